package app.renvanix;

import android.content.Context;

import app.bluetooth.RenvaNixHelper;
import app.plugin.PluginHandler;
import app.request.PaymentData;
import app.transaction.PaymentCallback;

import com.pax.log.LogLevel;
import com.pax.poscomm.POSComm;
import com.pax.renvanix.CommSetting;
import com.pax.renvanix.PaymentRequest;
import com.pax.renvanix.RenvaNix;
import com.pax.renvanix.log.FileLogger;

import pos.transaction.PaymentTransactionTask;

/**
 * One terminal at address ("host:port", over TCP) with a timeout in milliseconds. The SDK's log
 * files go to dataDir (comm_yyyyMMdd.log: the frames sent and received, card data masked).
 * Transactions run on PluginHandler's single scheduler thread.
 */
public final class RenvaNixClient {
    private static String commLogDir;

    public final RenvaNix renvaNix;
    public final String dataDir;

    public RenvaNixClient(Context context, String dataDir, String address, int timeout) {
        this.dataDir = dataDir;
        FileLogger.logDir = dataDir;
        if (!dataDir.equals(commLogDir)) {
            POSComm.setLogDirFile(dataDir, "comm_");
            POSComm.setLogLevel(LogLevel.ERROR, LogLevel.VERBOSE);
            commLogDir = dataDir;
        }
        CommSetting commSetting = new CommSetting();
        commSetting.setType(CommSetting.TCP);
        String host = address == null ? "" : address;
        String port = "";
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            port = host.substring(colon + 1);
            host = host.substring(0, colon);
        }
        commSetting.setDestIP(host);
        commSetting.setDestPort(port);
        commSetting.setTimeOut(Integer.toString(timeout));
        this.renvaNix = RenvaNixHelper.createRenvaNix(context, commSetting);
    }

    /** Builds the PaymentRequest from data and schedules it; the outcome reaches callback on the main thread. */
    public void startPayment(PaymentData data, PaymentCallback callback) {
        PaymentRequest request = new PaymentRequest();
        request.TenderType = request.ParseTenderType(data.tenderType);
        request.TransType = request.ParseTransType(data.transType);
        request.Amount = PaymentData.toCents(data.amount);
        request.TipAmt = PaymentData.toCents(data.tipAmount);
        request.TaxAmt = PaymentData.toCents(data.taxAmount);
        request.InvNum = data.invNum;
        request.ECRRefNum = data.ecrRefNum;
        request.OrigRefNum = data.origRefNum == null ? "" : data.origRefNum;
        request.OrigECRRefNum = data.origEcrRefNum == null ? "" : data.origEcrRefNum;
        PaymentTransactionTask task = new PaymentTransactionTask(renvaNix, request);
        task.callback = callback;
        new PluginHandler(task, 2).scheduleTask();
    }
}
