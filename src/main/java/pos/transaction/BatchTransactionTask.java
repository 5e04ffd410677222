package pos.transaction;

import com.pax.renvanix.BatchRequest;
import com.pax.renvanix.RenvaNix;
import com.pax.renvanix.ProcessTransResult;

import payment.json.BatchResponseJson;
import callbacks.Listener;

/**
 * Runs a batch request on the POS link inside run(), then turns the stored result into a
 * BatchResponseJson for the callback in onComplete.
 */
public final class BatchTransactionTask extends Listener {

  public final RenvaNix renvaNix;
  public final BatchRequest request;
  public ProcessTransResult result;

  public BatchTransactionTask(RenvaNix renvaNix, BatchRequest request) {
    this.renvaNix = renvaNix;
    this.request = request;
  }

  @Override public void run() {
    renvaNix.BatchRequest = request;
    try {
      // If interrupted during this pause, ProcessTrans is never called, result stays null and the
      // thread's interrupt flag is restored.
      Thread.sleep(100L);
      result = renvaNix.ProcessTrans();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  @Override public void onComplete() {
    BatchResponseJson resp;
    // Status 1 is success and carries the batch response, 2 is timeout, 3 is any other failure.
    if (result != null && result.Code == ProcessTransResult.ProcessTransResultCode.OK) {
      resp = new BatchResponseJson(renvaNix.BatchResponse, "Transaction succeed!", 1);
    } else if (result == null || result.Code != ProcessTransResult.ProcessTransResultCode.TimeOut) {
      // An interrupted run() leaves result null: that counts as a failure.
      resp = new BatchResponseJson(null, result == null ? "Transaction interrupted" : result.Msg, 3);
    } else {
      resp = new BatchResponseJson(null, result.Msg, 2);
    }

    if (callback != null) callback.onResponse(resp);
  }
}
