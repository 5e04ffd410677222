/*
 * Turns a Flutter method call into a terminal request, with the branch chosen by the constructor's
 * action: 0 closes a batch, 1 and 2 send payment data with a parsed amount, and any other value
 * sends a zero amount with the original reference numbers. Each branch reads the "config" and
 * "request" maps from call.arguments and checks the request fields in a fixed order. It answers
 * the first failure through result.success with a JSON text of code 1 and a message. When all
 * checks pass, it builds a RenvaNixClient from the config and sends the request with a
 * ResponseForwarder that wraps the same result and carries the branch's type.
 */
package app.payment;

import android.content.Context;
import android.util.Log;

import app.plugin.PluginHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import app.request.PaymentData;
import pos.transaction.BatchTransactionTask;
import callbacks.Listener;
import kotlin.text.StringsKt;
import payment.json.PaymentResponseJson;

import com.google.android.gms.internal.clearcut.s_2;
import com.pax.renvanix.BatchRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Validates a terminal request taken from the call arguments and sends it to the terminal
public final class PaymentRequestHandler {

    public final Context context;
    public final MethodCall call;
    /**
     * Selects the branch in handleRequest: 0, 1 and 2 each have their own branch, and every other
     * value, for example 3 or -1, takes the default branch, which forwards with type 3.
     */
    public final int action;
    /**
     * Handed to the ResponseForwarder when a request is sent. On every validation failure
     * handleRequest replies on it with success, not error, so a rejected request reaches Dart as
     * an ordinary JSON string.
     */
    public final MethodChannel.Result result;
    /**
     * Not set by the constructor: handleRequest copies it from config "address" before any check,
     * so it stays null until then and is null when the config has no address.
     */
    public String terminalAddress;

    public PaymentRequestHandler(Context context, MethodCall call, MethodChannel.Result result, int action) {
        this.action = action;
        // Calling getClass() on call makes a null call fail here with NullPointerException;
        // context and result get no such check.
        call.getClass();
        this.context = context;
        this.call = call;
        this.result = result;
    }

    /**
     * Replies directly only when a check fails; otherwise the answer comes through the
     * ResponseForwarder, so returning from this method says nothing about the outcome. Exceptions
     * from the casts and getClass() checks outside the try blocks propagate to the caller.
     */
    public final void handleRequest() {
        switch (action) {
            case 0:
                Object object = call.arguments;
                // call.arguments must be a non-null HashMap: getClass() turns null into a
                // NullPointerException, and any other type fails the cast with ClassCastException.
                object.getClass();
                HashMap<String, ?> args = (HashMap<String, Object>) object;
                Object object2 = args.get("config");
                // config is required in the same way, while a null request passes here and is
                // answered below with "Request must be provided".
                object2.getClass();
                HashMap<String, ?> config = (HashMap<String, Object>) object2;
                HashMap<String, ?> request = (HashMap<String, Object>) args.get("request");
                String dataDir = (String) config.get("dataDir");
                // The casts require dataDir to be a String and timeout an Integer; any other type
                // throws ClassCastException outside any try block.
                Integer timeout = (Integer) config.get("timeout");
                this.terminalAddress = (String) config.get("address");

                if (request != null) {
                    Object ecrRefNumObj = request.get("ecrRefNum");
                    // ecrRefNum must be a non-empty String, so an Integer such as 12 gets the same
                    // "must be provided" reply as an absent key.
                    if (ecrRefNumObj != null && ecrRefNumObj instanceof String && ecrRefNumObj.toString().length() != 0) {
                        List<String> errorsList = new ArrayList<>();
                        String ecrRefNum;
                        String refNum;
                        try {
                            ecrRefNum = ecrRefNumObj.toString();
                            // refNum is optional: any non-null value is turned into text with
                            // toString, so an Integer 42 becomes "42", and an absent key gives "".
                            Object refNumObj = request.get("refNum");
                            if (refNumObj != null) {
                                refNum = refNumObj.toString();
                                if (refNum == null) {
                                    refNum = "";
                                }
                            } else {
                                refNum = "";
                            }
                        } catch (Exception ex) {
                            result.success("{\"code\": 1, \"message\": \"Invalid request. " + PaymentResponseJson.escapeJson(ex.getMessage()) + "\"}");
                            return;
                        }

                        if (ecrRefNum == null || ecrRefNum.equals("")) {
                            errorsList.add("ECRRefNum is required");
                            // Entries are joined with a period and newline; with one entry the
                            // message is "Invalid request. ECRRefNum is required".
                            result.success("{\"code\": 1, \"message\": \"Invalid request. " + String.join(".\n", errorsList) + "\"}");
                            return;
                        }

                        Context appContext = context;
                        // Without a config dataDir, the absolute path of the app's internal files
                        // directory is used.
                        dataDir = dataDir == null ? appContext.getFilesDir().getAbsolutePath() : dataDir;
                        dataDir.getClass();
                        // An absent timeout becomes 60000; a supplied value, including 0 or a
                        // negative one, is passed on unchanged.
                        int timeoutValue = timeout != null ? timeout.intValue() : 60000;
                        // A new client is built for every call from the resolved directory, the
                        // address and the timeout.
                        app.renvanix.RenvaNixClient client = new app.renvanix.RenvaNixClient(appContext, dataDir, terminalAddress, timeoutValue);

                        ResponseForwarder callback = new ResponseForwarder(result, 0);
                        BatchRequest batchRequest = new BatchRequest();
                        // The transaction type comes from parsing the fixed name "BATCHCLOSE", not
                        // from the request; only ECRRefNum and RefNum are taken from the request.
                        batchRequest.TransType = batchRequest.ParseTransType("BATCHCLOSE");
                        batchRequest.ECRRefNum = ecrRefNum;
                        batchRequest.RefNum = refNum;
                        // The response comes back through ResponseForwarder type 0, so the reply
                        // is the BatchResponseJson text.
                        Listener transactionTask = new BatchTransactionTask(client.renvaNix, batchRequest);
                        transactionTask.callback = callback;
                        // Unlike the other branches, which call startPayment on the client, this
                        // one wraps client.renvaNix in a BatchTransactionTask and schedules it
                        // through PluginHandler, with the callback attached before scheduling.
                        new PluginHandler(transactionTask, 2).scheduleTask();
                    } else {
                        result.success("{\"code\": 1, \"message\": \"Invalid request. ecrRefNum must be provided\"}");
                    }
                } else {
                    result.success("{\"code\": 1, \"message\": \"Invalid request. Request must be provided\"}");
                }
                break;
            case 1:
                Object object3 = call.arguments;
                object3.getClass();
                HashMap<String, ?> args2 = (HashMap<String, Object>) object3;
                Object object4 = args2.get("config");
                object4.getClass();
                HashMap<String, ?> config2 = (HashMap<String, Object>) object4;
                HashMap<String, ?> request2 = (HashMap<String, Object>) args2.get("request");
                String dataDir2 = (String) config2.get("dataDir");
                Integer timeout2 = (Integer) config2.get("timeout");
                this.terminalAddress = (String) config2.get("address");
                // Logs the whole config map, address and dataDir included, at info level under the
                // tag "Renvanix"; no other branch logs.
                Log.i("Renvanix", "PaymentHandler - config: " + config2);
                if (request2 != null) {
                    // Each amount goes through String.valueOf and toFloatOrNull: an Integer 12
                    // gives 12.0f and a Double 12.5 gives 12.5f. An absent key gives the text
                    // "null", which does not parse and is reported as not a valid value.
                    Float amount = StringsKt.toFloatOrNull(String.valueOf(request2.get("amount")));
                    if (amount == null) {
                        result.success("{\"code\": 1, \"message\": \"Invalid request. amount is not valid value\"}");
                        return;
                    }
                    // Zero and negative amounts are rejected, so 0.01 passes while 0 and -5 do
                    // not.
                    if (amount.floatValue() <= 0.0) {
                        result.success("{\"code\": 1, \"message\": \"Invalid request. The amount must be greater than 0\"}");
                        return;
                    }
                    // tipAmount and taxAmount must parse but may be zero or negative, so a caller
                    // with no tip or tax still has to send 0.
                    Float tipAmount = StringsKt.toFloatOrNull(String.valueOf(request2.get("tipAmount")));
                    if (tipAmount == null) {
                        result.success("{\"code\": 1, \"message\": \"Invalid request. tipAmount is not valid value\"}");
                        return;
                    }
                    Float taxAmount = StringsKt.toFloatOrNull(String.valueOf(request2.get("taxAmount")));
                    if (taxAmount == null) {
                        result.success("{\"code\": 1, \"message\": \"Invalid request. taxAmount is not valid value\"}");
                        return;
                    }
                    Object invNumObj = request2.get("invNum");
                    // invNum is checked before ecrRefNum, each as a non-empty String, and only the
                    // first failure is reported.
                    if (invNumObj != null && invNumObj instanceof String && invNumObj.toString().length() != 0) {
                        Object ecrRefNumObj = request2.get("ecrRefNum");
                        if (ecrRefNumObj != null && ecrRefNumObj instanceof String && ecrRefNumObj.toString().length() != 0) {
                            PaymentData paymentData = new PaymentData();
                            try {
                                Object tenderTypeObj = request2.get("tenderType");
                                // tenderType and transType must be non-null Integers: a null
                                // throws NullPointerException from getClass() and another type
                                // throws ClassCastException. These, and anything thrown by s_2.a
                                // or s_2.b, are caught below and returned with the exception's
                                // message.
                                tenderTypeObj.getClass();
                                paymentData.tenderType = s_2.a((Integer) tenderTypeObj);
                                Object transTypeObj = request2.get("transType");
                                transTypeObj.getClass();
                                paymentData.transType = s_2.b((Integer) transTypeObj);
                                paymentData.amount = amount;
                                paymentData.tipAmount = tipAmount;
                                paymentData.taxAmount = taxAmount;
                                paymentData.invNum = invNumObj.toString();
                                paymentData.ecrRefNum = ecrRefNumObj.toString();
                            } catch (Exception ex) {
                                result.success("{\"code\": 1, \"message\": \"Invalid request. " + PaymentResponseJson.escapeJson(ex.getMessage()) + "\"}");
                                return;
                            }

                            // When isValid() returns false, the entries of paymentData.errors are
                            // joined with a period and newline, the same format the batch branch
                            // uses.
                            if (!paymentData.isValid()) {
                                ArrayList<String> errorsList = paymentData.errors;
                                // getClass() makes a null errors list throw NullPointerException,
                                // which nothing here catches.
                                errorsList.getClass();
                                result.success("{\"code\": 1, \"message\": \"Invalid request. " + String.join(".\n", errorsList) + "\"}");
                                return;
                            }

                            Context appContext = context;
                            dataDir2 = dataDir2 == null ? appContext.getFilesDir().getAbsolutePath() : dataDir2;
                            dataDir2.getClass();
                            int timeoutValue = timeout2 != null ? timeout2.intValue() : 60000;
                            // The forwarder gets type 1, so the reply is the PaymentResponseJson
                            // text.
                            new app.renvanix.RenvaNixClient(appContext, dataDir2, terminalAddress, timeoutValue)
                                    .startPayment(paymentData, new ResponseForwarder(result, 1));
                        } else {
                            result.success("{\"code\": 1, \"message\": \"Invalid request. ecrRefNum must be provided\"}");
                        }
                    } else {
                        result.success("{\"code\": 1, \"message\": \"Invalid request. invNum must be provided\"}");
                    }
                } else {
                    result.success("{\"code\": 1, \"message\": \"Invalid request. Request must be provided\"}");
                }
                break;
            // Reads amount but no tip or tax, and also requires origRefNum and origECRRefNum as
            // non-empty Strings after invNum and ecrRefNum.
            case 2:
                Object object5 = call.arguments;
                object5.getClass();
                HashMap<String, ?> args3 = (HashMap<String, Object>) object5;
                Object object6 = args3.get("config");
                object6.getClass();
                HashMap<String, ?> config3 = (HashMap<String, Object>) object6;
                HashMap<String, ?> request3 = (HashMap<String, Object>) args3.get("request");
                String dataDir3 = (String) config3.get("dataDir");
                Integer timeout3 = (Integer) config3.get("timeout");
                this.terminalAddress = (String) config3.get("address");
                if (request3 != null) {
                    Float amount2 = StringsKt.toFloatOrNull(String.valueOf(request3.get("amount")));
                    if (amount2 == null) {
                        result.success("{\"code\": 1, \"message\": \"Invalid request. amount is not valid value\"}");
                        return;
                    }
                    // Same amount rule as action 1: the value must parse and be greater than 0.
                    if (amount2.floatValue() <= 0.0) {
                        result.success("{\"code\": 1, \"message\": \"Invalid request. The amount must be greater than 0\"}");
                        return;
                    }
                    Object invNumObj = request3.get("invNum");
                    if (invNumObj != null && invNumObj instanceof String && invNumObj.toString().length() != 0) {
                        Object ecrRefNumObj = request3.get("ecrRefNum");
                        if (ecrRefNumObj != null && ecrRefNumObj instanceof String && ecrRefNumObj.toString().length() != 0) {
                            Object origRefNumObj = request3.get("origRefNum");
                            if (origRefNumObj != null && origRefNumObj instanceof String && origRefNumObj.toString().length() != 0) {
                                // The request key is spelled "origECRRefNum".
                                Object origEcrRefNumObj = request3.get("origECRRefNum");
                                if (origEcrRefNumObj != null && origEcrRefNumObj instanceof String && origEcrRefNumObj.toString().length() != 0) {
                                    PaymentData paymentData = new PaymentData();
                                    try {
                                        Object tenderTypeObj = request3.get("tenderType");
                                        tenderTypeObj.getClass();
                                        paymentData.tenderType = s_2.a((Integer) tenderTypeObj);
                                        Object transTypeObj = request3.get("transType");
                                        transTypeObj.getClass();
                                        paymentData.transType = s_2.b((Integer) transTypeObj);
                                        paymentData.amount = amount2;
                                        paymentData.invNum = invNumObj.toString();
                                        paymentData.ecrRefNum = ecrRefNumObj.toString();
                                        paymentData.origRefNum = origRefNumObj.toString();
                                        // tipAmount and taxAmount are not set in this branch.
                                        paymentData.origEcrRefNum = origEcrRefNumObj.toString();
                                    } catch (Exception ex) {
                                        result.success("{\"code\": 1, \"message\": \"Invalid request. " + PaymentResponseJson.escapeJson(ex.getMessage()) + "\"}");
                                        return;
                                    }

                                    if (!paymentData.isValid()) {
                                        ArrayList<String> errorsList = paymentData.errors;
                                        errorsList.getClass();
                                        result.success("{\"code\": 1, \"message\": \"Invalid request. " + String.join(".\n", errorsList) + "\"}");
                                        return;
                                    }

                                    Context appContext = context;
                                    dataDir3 = dataDir3 == null ? appContext.getFilesDir().getAbsolutePath() : dataDir3;
                                    dataDir3.getClass();
                                    int timeoutValue = timeout3 != null ? timeout3.intValue() : 60000;
                                    new app.renvanix.RenvaNixClient(appContext, dataDir3, terminalAddress, timeoutValue)
                                            .startPayment(paymentData, new ResponseForwarder(result, 2));
                                } else {
                                    result.success("{\"code\": 1, \"message\": \"Invalid request. origEcrRefNum must be provided\"}");
                                }
                            } else {
                                result.success("{\"code\": 1, \"message\": \"Invalid request. origRefNum must be provided\"}");
                            }
                        } else {
                            result.success("{\"code\": 1, \"message\": \"Invalid request. ecrRefNum must be provided\"}");
                        }
                    } else {
                        result.success("{\"code\": 1, \"message\": \"Invalid request. invNum must be provided\"}");
                    }
                } else {
                    result.success("{\"code\": 1, \"message\": \"Invalid request. Request must be provided\"}");
                }
                break;
            // Handles every action other than 0, 1 and 2; it checks the same four reference fields
            // as action 2 but reads no amount from the request.
            default:
                Object object7 = call.arguments;
                object7.getClass();
                HashMap<String, ?> args4 = (HashMap<String, Object>) object7;
                Object object8 = args4.get("config");
                object8.getClass();
                HashMap<String, ?> config4 = (HashMap<String, Object>) object8;
                HashMap<String, ?> request4 = (HashMap<String, Object>) args4.get("request");
                String dataDir4 = (String) config4.get("dataDir");
                Integer timeout4 = (Integer) config4.get("timeout");
                this.terminalAddress = (String) config4.get("address");
                if (request4 != null) {
                    Object invNumObj = request4.get("invNum");
                    if (invNumObj != null && invNumObj instanceof String && invNumObj.toString().length() != 0) {
                        Object ecrRefNumObj = request4.get("ecrRefNum");
                        if (ecrRefNumObj != null && ecrRefNumObj instanceof String && ecrRefNumObj.toString().length() != 0) {
                            Object origRefNumObj = request4.get("origRefNum");
                            if (origRefNumObj != null && origRefNumObj instanceof String && origRefNumObj.toString().length() != 0) {
                                Object origEcrRefNumObj = request4.get("origECRRefNum");
                                if (origEcrRefNumObj != null && origEcrRefNumObj instanceof String && origEcrRefNumObj.toString().length() != 0) {
                                    PaymentData paymentData = new PaymentData();
                                    try {
                                        Object tenderTypeObj = request4.get("tenderType");
                                        tenderTypeObj.getClass();
                                        paymentData.tenderType = s_2.a((Integer) tenderTypeObj);
                                        Object transTypeObj = request4.get("transType");
                                        transTypeObj.getClass();
                                        paymentData.transType = s_2.b((Integer) transTypeObj);
                                        // The amount is fixed at 0.0f whatever the request holds.
                                        paymentData.amount = 0.0f;
                                        paymentData.invNum = invNumObj.toString();
                                        paymentData.ecrRefNum = ecrRefNumObj.toString();
                                        paymentData.origRefNum = origRefNumObj.toString();
                                        paymentData.origEcrRefNum = origEcrRefNumObj.toString();
                                    } catch (Exception ex) {
                                        result.success("{\"code\": 1, \"message\": \"Invalid request. " + PaymentResponseJson.escapeJson(ex.getMessage()) + "\"}");
                                        return;
                                    }

                                    if (!paymentData.isValid()) {
                                        ArrayList<String> errorsList = paymentData.errors;
                                        errorsList.getClass();
                                        result.success("{\"code\": 1, \"message\": \"Invalid request. " + String.join(".\n", errorsList) + "\"}");
                                        return;
                                    }

                                    Context appContext = context;
                                    dataDir4 = dataDir4 == null ? appContext.getFilesDir().getAbsolutePath() : dataDir4;
                                    dataDir4.getClass();
                                    int timeoutValue = timeout4 != null ? timeout4.intValue() : 60000;
                                    new app.renvanix.RenvaNixClient(appContext, dataDir4, terminalAddress, timeoutValue)
                                            .startPayment(paymentData, new ResponseForwarder(result, 3));
                                } else {
                                    result.success("{\"code\": 1, \"message\": \"Invalid request. origECRRefNum must be provided\"}");
                                }
                            } else {
                                result.success("{\"code\": 1, \"message\": \"Invalid request. origRefNum must be provided\"}");
                            }
                        } else {
                            result.success("{\"code\": 1, \"message\": \"Invalid request. eCRRefNum must be provided\"}");
                        }
                    } else {
                        result.success("{\"code\": 1, \"message\": \"Invalid request. invNum must be provided\"}");
                    }
                } else {
                    result.success("{\"code\": 1, \"message\": \"Invalid request. Request must be provided\"}");
                }
                break;
        }
    }
}
