package pos.transaction;

import com.pax.renvanix.PaymentRequest;
import com.pax.renvanix.RenvaNix;
import com.pax.renvanix.ProcessTransResult;

import payment.json.PaymentResponseJson;
import callbacks.Listener;

/**
 * Runs a payment request on the POS link inside run(), then turns the stored result into a
 * PaymentResponseJson for the callback in onComplete.
 */
public final class PaymentTransactionTask extends Listener {

  public final RenvaNix renvaNix;
  public final PaymentRequest request;
  public ProcessTransResult result;

  public PaymentTransactionTask(RenvaNix renvaNix, PaymentRequest request) {
    this.renvaNix = renvaNix;
    this.request = request;
  }

  @Override public void run() {
    renvaNix.PaymentRequest = request;
    try {
      // If interrupted during this pause, ProcessTrans is never called, result stays null and the
      // interrupt flag is restored.
      Thread.sleep(100L);
      result = renvaNix.ProcessTrans();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  @Override public void onComplete() {
    PaymentResponseJson resp;
    // Status 1 is success with the payment response, 2 is timeout, 3 is any other failure.
    if (result != null && result.Code == ProcessTransResult.ProcessTransResultCode.OK) {
      resp = new PaymentResponseJson(renvaNix.PaymentResponse, "Transaction succeed!", 1);
    } else if (result == null || result.Code != ProcessTransResult.ProcessTransResultCode.TimeOut) {
      // An interrupted run() leaves result null: that counts as a failure.
      resp = new PaymentResponseJson(null, result == null ? "Transaction interrupted" : result.Msg, 3);
    } else {
      resp = new PaymentResponseJson(null, result.Msg, 2);
    }

    if (callback != null) callback.onResponse(resp);
  }
}
