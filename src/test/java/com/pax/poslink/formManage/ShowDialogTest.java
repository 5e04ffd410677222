/*
 * Sends ShowDialog requests over TCP to a LoopbackTerminal whose reply function each test sets,
 * and checks the button, the result codes and the raw request text. tcp reads the host and port
 * from terminal, so a test must assign terminal before calling it, and tearDown closes whatever
 * terminal was created. The cases are a normal answer, a non-ASCII title, one corrupted reply, no
 * reply, and a reply to a different command.
 */
package com.pax.poslink.formManage;

import static org.junit.Assert.assertEquals;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.ProcessTransResult;
import com.pax.terminal.LoopbackTerminal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Terminal form screens: a dialog shown on a terminal (a loopback stand-in) over TCP. */
@RunWith(RobolectricTestRunner.class)
public class ShowDialogTest {
    private LoopbackTerminal terminal;

    @After
    public void tearDown() throws Exception {
        if (terminal != null) {
            terminal.close();
        }
    }

    private CommSetting tcp(int timeOut) {
        CommSetting setting = new CommSetting();
        setting.setType(CommSetting.TCP);
        setting.setDestIP(terminal.getHost());
        setting.setDestPort(String.valueOf(terminal.getPort()));
        setting.setTimeOut(String.valueOf(timeOut));
        return setting;
    }

    private static ShowDialogRequest twoButtons() {
        ShowDialogRequest request = new ShowDialogRequest();
        request.setTitle("Pay now?");
        request.setButton1("Yes");
        request.setButton2("No");
        // 30 is the dialog's own timeout, sent as the last field, and is separate from the link
        // timeout passed to tcp.
        request.setTimeOut(30);
        return request;
    }

    @Test
    public void theButtonChosenOnTheTerminalComesBack() throws Exception {
        // the stand-in "presses" the last non-empty button it was shown
        terminal = new LoopbackTerminal(req -> {
            int button = 0;
            // Request fields 3 to 6 hold buttons 1 to 4, so field i maps to button i - 2; with Yes
            // and No, only fields 3 and 4 are set and the answer is 2.
            for (int i = 3; i <= 6; i++) {
                if (!req[i].isEmpty()) {
                    button = i - 2;
                }
            }
            return LoopbackTerminal.ok(req, String.valueOf(button));
        });

        ShowDialogResponse response = ShowDialog.showDialog(RuntimeEnvironment.getApplication(), twoButtons(), tcp(5000));

        assertEquals(ProcessTransResult.ProcessTransResultCode.OK, response.getProcessTransResult().Code);
        assertEquals("000000", response.resultCode);
        assertEquals("2", response.getButtonNum());
        // Empty buttons 3 and 4 still get their separators, so after No come two empty fields and
        // then the timeout 30.
        assertEquals("A06\u001c1.64\u001cPay now?\u001cYes\u001cNo\u001c\u001c\u001c30", terminal.requests.get(0));
    }

    @Test
    public void aTitleWhoseLrcHasTheHighBitSetIsAccepted() throws Exception {
        terminal = new LoopbackTerminal(req -> LoopbackTerminal.ok(req, "1"));
        ShowDialogRequest request = twoButtons();
        // The euro sign encodes as three UTF-8 bytes with the high bit set; the exchange must
        // still succeed and the title must arrive unchanged.
        request.setTitle("Pay 5\u20ac?");

        ShowDialogResponse response = ShowDialog.showDialog(RuntimeEnvironment.getApplication(), request, tcp(5000));

        assertEquals(ProcessTransResult.ProcessTransResultCode.OK, response.getProcessTransResult().Code);
        assertEquals("Pay 5\u20ac?", terminal.requests.get(0).split("\u001c")[2]);
    }

    @Test
    public void aReplyWithAWrongLrcIsAskedForAgain() throws Exception {
        terminal = new LoopbackTerminal(req -> LoopbackTerminal.ok(req, "1"));
        // After one corrupted reply the call still ends OK with button 1, so the bad reply must be
        // rejected and the next one used.
        terminal.corruptReplies = 1;

        ShowDialogResponse response = ShowDialog.showDialog(RuntimeEnvironment.getApplication(), twoButtons(), tcp(5000));

        assertEquals(ProcessTransResult.ProcessTransResultCode.OK, response.getProcessTransResult().Code);
        assertEquals("1", response.getButtonNum());
    }

    @Test
    public void aTerminalThatNeverAnswersTimesOut() throws Exception {
        // A null reply means the terminal stays silent, and the short 700 timeout makes the call
        // end with TimeOut and an empty button.
        terminal = new LoopbackTerminal(req -> null);

        ShowDialogResponse response = ShowDialog.showDialog(RuntimeEnvironment.getApplication(), twoButtons(), tcp(700));

        assertEquals(ProcessTransResult.ProcessTransResultCode.TimeOut, response.getProcessTransResult().Code);
        assertEquals("", response.getButtonNum());
    }

    @Test
    public void aReplyToAnotherCommandIsNotTakenAsTheAnswer() throws Exception {
        // An A11 reply does not answer the A06 request, so the result is ERROR and no button is
        // set.
        terminal = new LoopbackTerminal(req -> new String[]{"A11", "1.64", "000000", "OK"});

        ShowDialogResponse response = ShowDialog.showDialog(RuntimeEnvironment.getApplication(), twoButtons(), tcp(5000));

        assertEquals(ProcessTransResult.ProcessTransResultCode.ERROR, response.getProcessTransResult().Code);
        assertEquals("", response.getButtonNum());
    }
}
