/*
 * Runs RunForm.runForm against a LoopbackTerminal over TCP and checks both the parsed response and
 * the raw request. The terminal's reply joins request fields 2 and 3 with a colon, so the form
 * name and the timeout the request carried come back as the result.
 */
package com.pax.poslink.customFormManage;

import static org.junit.Assert.assertEquals;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.ProcessTransResult;
import com.pax.terminal.LoopbackTerminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Terminal custom forms: a form run on a terminal (a loopback stand-in) over TCP. */
@RunWith(RobolectricTestRunner.class)
public class RunFormTest {

    @Test
    public void theFormsResultComesBack() throws Exception {
        // the stand-in answers with the form name and its timeout as the "filled" form
        try (LoopbackTerminal terminal = new LoopbackTerminal(
                req -> LoopbackTerminal.ok(req, req[2] + ":" + req[3]))) {
            CommSetting setting = new CommSetting();
            setting.setType(CommSetting.TCP);
            setting.setDestIP(terminal.getHost());
            setting.setDestPort(String.valueOf(terminal.getPort()));
            // This 5000 is the link timeout; the request sets only the form name, yet field 3
            // comes back as 300, so RunFormRequest supplies that value itself.
            setting.setTimeOut("5000");
            RunFormRequest request = new RunFormRequest();
            request.setFormName("survey");

            RunFormResponse response = RunForm.runForm(RuntimeEnvironment.getApplication(), request, setting);

            assertEquals(ProcessTransResult.ProcessTransResultCode.OK, response.getProcessTransResult().Code);
            assertEquals("000000", response.resultCode);
            assertEquals("survey:300", response.getRunFormResult());
            assertEquals("A98", terminal.requests.get(0).split("\u001c")[0]);
        }
    }
}
