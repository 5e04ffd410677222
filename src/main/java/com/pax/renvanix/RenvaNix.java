package com.pax.renvanix;

import android.content.Context;

import com.pax.poslink.ProcessBase;
import com.pax.poslink.aidl.AIDLCallbackConnection;
import com.pax.poslink.aidl.ProcessFactoryAIDLCallback;
import com.pax.poslink.proxy.ProxyUtil;
import com.pax.poslink.setting.POSLinkCommSettingListenerManager;
import com.pax.posmodel.internal.BaseRenvaNixCommon;
import com.pax.renvanix.proxy.POSListenerLauncher;
import com.pax.renvanix.util.LogStaticWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One terminal session. Set one request field (manage, custom form, payment or batch) and call
 * ProcessTrans: it packs that request into frames, opens the link CommSetting names, exchanges the
 * frames and unpacks the reply into the matching response field. The request is consumed.
 */
public class RenvaNix {
    public ManageRequest ManageRequest;
    public ManageResponse ManageResponse;
    public CustomFormRequest CustomFormRequest;
    public CustomFormResponse CustomFormResponse;
    public PaymentRequest PaymentRequest;
    public PaymentResponse PaymentResponse;
    public BatchRequest BatchRequest;
    public BatchResponse BatchResponse;

    public final Context context;
    public CommSetting commSetting;
    public volatile ProcessBase process;

    public RenvaNix(Context context) {
        this.context = context;
    }

    /**
     * The new setting is also handed to the setting listeners (proxy mode starts or stops on it); proxy mode
     * listens on the POS link of the setting's type.
     */
    public void SetCommSetting(CommSetting commSetting) {
        this.commSetting = commSetting;
        if (commSetting != null && commSetting.isEnableProxy()
                && ProxyUtil.SUPPORT_COMM_TYPE.contains(commSetting.getType())) {
            POSListenerLauncher.getInstance().setPosConnection(ProxyUtil.createPosConnection(context, commSetting));
        }
        POSLinkCommSettingListenerManager.notifySet(commSetting);
    }

    public CommSetting GetCommSetting() {
        return commSetting;
    }

    /**
     * Stops the exchange in progress, if any.
     */
    public void CancelTrans() {
        ProcessBase p = process;
        if (p != null) {
            p.CancelTrans();
        }
    }

    public ProcessTransResult ProcessTrans() {
        ProcessTransResult result = new ProcessTransResult();
        ArrayList<String> frames = new ArrayList<>();
        int ret;
        Object request;
        if (ManageRequest != null) {
            request = ManageRequest;
            ret = addFrame(ManageRequest.pack(), frames);
        } else if (CustomFormRequest != null) {
            request = CustomFormRequest;
            ret = addFrame(CustomFormRequest.pack(), frames);
        } else if (PaymentRequest != null) {
            request = PaymentRequest;
            ret = PaymentPacker.packPayment(PaymentRequest, frames);
        } else if (BatchRequest != null) {
            request = BatchRequest;
            ret = BatchPacker.packBatch(BatchRequest, frames);
        } else {
            result.Msg = "NO REQUEST";
            return result;
        }
        ManageRequest manageRequest = ManageRequest;
        ManageRequest = null;
        CustomFormRequest = null;
        PaymentRequest = null;
        BatchRequest = null;
        if (ret != 0 || frames.isEmpty()) {
            result.Msg = "PACK ERROR";
            LogStaticWrapper.getLog().e(result.Msg + " " + ret);
            return result;
        }
        if (commSetting == null) {
            result.Msg = "COMM SETTING ERROR";
            return result;
        }
        ProcessBase p = new ProcessFactoryAIDLCallback(context, new AIDLCallbackConnection.ConnectParam(), null)
                .create(commSetting.getType(), commSetting, LogStaticWrapper.getLog());
        if (p == null) {
            result.Msg = "COMM TYPE ERROR";
            return result;
        }
        p.requestsList.addAll(frames);
        process = p;
        try {
            result = p.process();
        } catch (Exception e) {
            Log.exceptionLog(e);
            result.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            result.Msg = String.valueOf(e.getMessage());
        } finally {
            process = null;
            try {
                p.close();
            } catch (IOException e) {
                Log.exceptionLog(e);
            }
        }
        if (result.Code != ProcessTransResult.ProcessTransResultCode.OK) {
            return result;
        }
        String[] fields = replyFields(p.response);
        int unpacked;
        if (request instanceof ManageRequest) {
            ManageResponse = new ManageResponse();
            String sigPath = context == null ? "" : new File(context.getFilesDir(), "sig").getPath();
            new File(sigPath).mkdirs();
            unpacked = -1;
            if (fields.length > 0 && String.format("A%02d", manageRequest.replyId()).equals(fields[0])) {
                // a signature that cannot be saved is logged by the unpacker; the reply stays read
                new ManageResponseUnpacker().unpackManage(manageRequest.replyId(), fields, ManageResponse, sigPath,
                        manageRequest.SigSavePath == null ? "" : manageRequest.SigSavePath);
                unpacked = 0;
            }
        } else if (request instanceof CustomFormRequest) {
            CustomFormResponse = new CustomFormResponse();
            unpacked = CustomFormResponse.unpack(fields);
        } else if (request instanceof PaymentRequest) {
            PaymentResponse = new PaymentResponse();
            // the reply to the command sent: its number plus one (T00 -> T01, T02 -> T03 ...)
            int sent = Integer.parseInt(frames.get(0).substring(2, 4));
            unpacked = PaymentResponse.unpack(fields, String.format("T%02d", sent + 1));
        } else {
            BatchResponse = new BatchResponse();
            unpacked = BatchResponse.unpack(fields);
        }
        if (unpacked != 0) {
            result.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
            result.Msg = "UNPACK ERROR";
        }
        return result;
    }

    /**
     * Frames one body: STX body ETX LRC. A null body is a pack error.
     */
    public static int addFrame(String body, ArrayList<String> frames) {
        if (body == null) {
            return -1;
        }
        String data = body + BaseRenvaNixCommon.S_ETX;
        frames.add(BaseRenvaNixCommon.S_STX + data + BaseRenvaNixCommon.lrc(data));
        return 0;
    }

    /**
     * A reply "CMD FS version FS ..." (a trailing ETX allowed) split on FS, empty fields kept.
     */
    public static String[] replyFields(String reply) {
        if (reply == null || reply.isEmpty()) {
            return new String[0];
        }
        if (reply.charAt(reply.length() - 1) == BaseRenvaNixCommon.CH_ETX) {
            reply = reply.substring(0, reply.length() - 1);
        }
        return reply.split(BaseRenvaNixCommon.S_FS, -1);
    }
}
