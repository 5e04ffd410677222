package com.pax.poslink.formManage;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pax.renvanix.CommSetting;
import com.pax.terminal.LoopbackTerminal;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A signature taken in a text box on the terminal (a loopback stand-in) is kept even when no folder is named. */
@RunWith(RobolectricTestRunner.class)
public class ShowTextBoxTest {

    @Test
    public void withNoSignaturePathTheSignatureIsKeptInTheAppsFolder() throws Exception {
        // the stand-in answers A57: button 1 pressed, the signature (Base64) in the seventh field
        try (LoopbackTerminal terminal = new LoopbackTerminal(req -> LoopbackTerminal.ok(req, "1", "", "c2lnbg=="))) {
            CommSetting setting = new CommSetting();
            setting.setDestIP(terminal.getHost());
            setting.setDestPort(String.valueOf(terminal.getPort()));
            setting.setTimeOut("5000");
            ShowTextBoxRequest request = new ShowTextBoxRequest();
            request.setTitle("Sign here");
            request.setSignatureBox("1");
            Context app = RuntimeEnvironment.getApplication();

            ShowTextBoxResponse response = ShowTextBox.showTextBox(app, request, setting);

            assertEquals("000000", response.resultCode);
            File sig = new File(response.getSigFileName());
            assertEquals(new File(app.getFilesDir(), "sig/img/receipt"), sig.getParentFile());
            assertEquals("c2lnbg==", new String(Files.readAllBytes(sig.toPath())));
        }
    }
}
