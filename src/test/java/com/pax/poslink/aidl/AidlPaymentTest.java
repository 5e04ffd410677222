package com.pax.poslink.aidl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.PaymentRequest;
import com.pax.renvanix.ProcessTransResult;
import com.pax.renvanix.RenvaNix;
import com.pax.terminal.LoopbackTerminal;
import com.pax.us.pay.std.ecr.POSLinkBridge;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A session whose link is "AIDL" pays through the payment app's ECR service (here the loopback terminal's logic). */
@RunWith(RobolectricTestRunner.class)
public class AidlPaymentTest {

    @Test
    public void aDebitSaleIsPaidOverTheAidlLink() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo paymentApp = new PackageInfo();
        paymentApp.packageName = "com.pax.us.pay.std.demo";
        shadowOf(app.getPackageManager()).installPackage(paymentApp);
        LoopbackTerminal.Payments terminal = new LoopbackTerminal.Payments();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(paymentApp.packageName, "Ecr"),
                new POSLinkBridge.Stub() {
                    @Override
                    public String doTrans(String frame) {
                        String[] request = frame.substring(1, frame.length() - 2).split("\u001c", -1);
                        String body = "0\u001c" + String.join("\u001c", terminal.reply(request)) + "\u0003";
                        byte[] data = body.getBytes(StandardCharsets.UTF_8);
                        return "\u0002" + body + (char) (LoopbackTerminal.lrc(data, 0, data.length) & 0xFF);
                    }

                    @Override
                    public void abortTrans() {
                    }
                });
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        RenvaNix renvaNix = new RenvaNix(app);
        CommSetting setting = new CommSetting();
        setting.setType(CommSetting.AIDL);
        renvaNix.SetCommSetting(setting);
        PaymentRequest sale = new PaymentRequest();
        sale.TenderType = sale.ParseTenderType("DEBIT");
        sale.TransType = sale.ParseTransType("SALE");
        sale.Amount = "725";
        sale.ECRRefNum = "1";
        renvaNix.PaymentRequest = sale;

        ProcessTransResult result = renvaNix.ProcessTrans();

        assertEquals(result.Msg, ProcessTransResult.ProcessTransResultCode.OK, result.Code);
        assertEquals("000000", renvaNix.PaymentResponse.ResultCode);
        assertEquals("725", renvaNix.PaymentResponse.ApprovedAmount);
        assertEquals("000001", renvaNix.PaymentResponse.RefNum);
    }
}
