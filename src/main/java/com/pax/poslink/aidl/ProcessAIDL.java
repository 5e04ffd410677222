package com.pax.poslink.aidl;

import com.google.gson.Gson;
import com.pax.poslink.BASE64Encoder;
import com.pax.renvanix.Log;
import com.pax.posmodel.internal.BaseRenvaNixCommon;
import com.pax.poslink.ProcessBase;
import com.pax.renvanix.ProcessTransResult;
import com.pax.renvanix.device.ProtocolType;
import com.pax.renvanix.device.TaskExecutor;
import com.pax.posmodel.internal.model.UpdateResourceJsonEntity;
import com.pax.renvanix.aidl.IAIDLConnection;
import com.pax.renvanix.util.LogStaticWrapper;

import common.EmptyChecks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import tasks.SetGrayTask;

public class ProcessAIDL extends ProcessBase
{
    public volatile boolean running = false;
    public final IAIDLConnection connection;

    public ProcessAIDL(IAIDLConnection connection)
    {
        this.connection = connection;
    }

    @Override
    public void close() throws IOException
    {
        running = false;
        this.connection.disconnect();
    }

    @Override
    public void CancelTrans()
    {
        if (!running)
            return;
        TaskExecutor.getInstance().executeSecondary(new SetGrayTask(this));
    }

    @Override
    public ProcessTransResult process() throws Exception
    {
        this.initTran();
        this.running = true;
        String status = connection.connect(15000);
        clearResponses();
        FileInputStream fis = null;
        try
        {
            File file = null;
            for (int i = 0; i < this.requestsList.size(); i++)
            {
                if (status.equals("SUCC")) {
                    String buffer = this.requestsList.get(i);
                    String[] params = buffer.split(",");
                    if ("A18".equals(params[0]))
                    {
                        if (params.length < (this.protocolType == ProtocolType.PROTOCOL_TYPE_PJ ? 4 : 5))
                        {
                            this.transResult.Msg = "PACK ERROR ";
                            LogStaticWrapper.getLog().v(this.transResult.Msg);
                            return this.transResult;
                        }
                        if (null == file)
                            file = new File(params[1]);
                        if (null == fis)
                            fis = new FileInputStream(file);
                        boolean flag = i == this.requestsList.size() - 1;
                        String request = packTransRequest(i, fis, flag ? "0" : "1", params);
                        if (null != request)
                            buffer = request;
                        else
                        {
                            this.transResult.Msg = "PACK ERROR ";
                            LogStaticWrapper.getLog().v(this.transResult.Msg);
                            return this.transResult;
                        }
                    }

                    LogStaticWrapper.getLog().v(Log.convert2Hex(buffer, 0));
                    String received = this.connection.doCommunication(buffer);
                    LogStaticWrapper.getLog().v(Log.convert2Hex(received, 1));


                    // 如果交易过程中发生错误，则发送信息
                    if (IAIDLConnection.ERROR_MSGS.contains(received))
                    {
                        this.transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                        this.transResult.Msg = received;
                        return this.transResult;
                    }
                    if (this.protocolType == ProtocolType.PROTOCOL_TYPE_PJ) {
                        this.response = received;
                    } else
                        this.response = received.substring(3,
                                received.length() - 1);
                    addResponse(received);
                    if (checkNeedAbort(this.response)) {
                        break;
                    }
                    cancelFlag = 0;
                }else{
                    //connect error
                    this.transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                    this.transResult.Msg = status;
                    return this.transResult;

                }
            } // 请求循环结束
            this.transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
            this.transResult.Msg = "SUCC";
            return this.transResult;

        } catch (Exception e)
        {

            Log.exceptionLog(e);
            this.transResult.Msg = "PACK ERROR ";
            LogStaticWrapper.getLog().v(this.transResult.Msg);
            return this.transResult;

        } finally
        {
            if (null != fis)
            {
                try
                {
                    fis.close();
                } catch (Exception e)
                {
                    Log.exceptionLog(e);
                }
            }

        }

    }


    public final String packTransRequest(int index, FileInputStream fis, String delFlag, String[] params) throws IOException
    {
        String requestStr;
        if (this.protocolType == ProtocolType.PROTOCOL_TYPE_PJ)
        {
            int off = index * ProcessBase.PJ_DATA_SIZE;
            String offStr = "" + off;
            byte[] data = new byte[ProcessBase.PJ_DATA_SIZE];
            Arrays.fill(data, 0, data.length, (byte) 0);
            int len = fis.read(data, 0, data.length);
            String dataStr = BASE64Encoder.encode(data, 0, len);
            requestStr = packUpdateResourceJson(params[2], offStr, delFlag, dataStr, params[3]);
            return requestStr;
        } else
        {
            int dataSize = 0;
            try
            {
                dataSize = Integer.parseInt(params[4]);
            } catch (NumberFormatException ignored)
            {
            }
            byte[] data = new byte[dataSize];
            Arrays.fill(data, 0, data.length, (byte) 0);
            int len = fis.read(data, 0, data.length);
            String dataStr = BASE64Encoder.encode(data, 0, len);

            int off;
            try
            {
                off = index * Integer.parseInt(params[4]);
            } catch (NumberFormatException e)
            {
                off = 0;
            }
            String offStr = off + "";


            String oriData = "A18" + "\u001c"
                    + "1.64" + "\u001c"
                    + offStr + "\u001c"
                    + dataStr + "\u001c"
                    + delFlag + "\u001c"
                    + params[2] + "\u001c"
                    + (EmptyChecks.isEmpty(params[3]) ? "0" : params[3]);
            char checkCode = BaseRenvaNixCommon.lrc(oriData + "\u0003");
            requestStr = "\u0002" + oriData + "\u0003" + checkCode;
            return requestStr;
        }
    }

    /**
     * 打包updateResourceJson
     */
    public static String packUpdateResourceJson(String fileType, String offset,String deleteflag, String fileData, String targetDevice)
    {
        try
        {
            Gson gson = EmptyChecks.getGson();
            UpdateResourceJsonEntity jsonEntity = new UpdateResourceJsonEntity();
            jsonEntity.setVersion("1.64");
            UpdateResourceJsonEntity.Request request = new UpdateResourceJsonEntity.Request();
            request.setCommand("UploadResourceFile");
            UpdateResourceJsonEntity.Properties properties = new UpdateResourceJsonEntity.Properties();
            properties.setData(fileData);
            properties.setOffset(offset);
            properties.setFlag(deleteflag);
            properties.setPackageType(fileType);
            properties.setTargetDevice(EmptyChecks.isEmpty(targetDevice)?"0":targetDevice);
            request.setProperties(properties);
            ArrayList<UpdateResourceJsonEntity.Request> requests = new ArrayList<>();
            requests.add(request);
            jsonEntity.setRequest(requests);

            return gson.toJson(jsonEntity);
        } catch (Exception e)
        {
            Log.exceptionLog(e);
        }
        return "";
    }

}
