/*
 * Runnable whose job is chosen by the constructor that built it; the untyped fields config,
 * service, request and target change meaning with state. State 0 builds a ReaderSlot wired to a
 * MultiTaskHandler and starts it on the transaction. State 1 parses a license string and checks
 * its content, signature and date. It then posts either a success notifier or an error object to
 * the handler, so the outcome is delivered through the handler rather than returned from run.
 */
package app.license2;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import app.account.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import app.bridge.TypedBridge;
import app.license.LicenseUtils;
import io.flutter.plugin.common.MethodCall;
import app.invoice.TransactionRecord;
import app.serializer.ReaderSlot;
import app.tasks.MultiTaskHandler;
import licensing.LicenseParser;
import invoice.Invoice;
import status.ErrorStatus;
import results.ResultNotifier;

public final class LicenseTask implements Runnable {
    /**
     * Set only by the constructors, to 0 or 1; run casts the other fields according to this value.
     */
    public final int state;
    public final Object service;
    public final Object config;
    public final Object request;
    public final Object target;
    public final Handler handler;

    @Override
    public final void run() {
        // state 0 starts the reader task, state 1 verifies a license
        switch(state) {
            case 0: {
                DeviceSdk _config = (DeviceSdk)config;
                TransactionRecord _service = (TransactionRecord)service;
                TypedBridge _request = (TypedBridge)request;
                ExecutorService _target = (ExecutorService)target;
                Account account = (Account) _config.account;
                String shift = _config.label;
                Handler currentHandler = handler;
                MultiTaskHandler multiHandler = new MultiTaskHandler(_request, currentHandler, _target, _service, _config);
                ReaderSlot task = new ReaderSlot();
                // The six codes are copied into an ArrayList, so unlike the fixed-size
                // Arrays.asList view the list supports add and remove.
                task.codes = new ArrayList<>(Arrays.asList("01", "04", "05", "06", "07", "08"));
                task.handler = multiHandler;
                task.account = account;
                task.label = shift;
                // start is called only after codes, handler, account and label have all been set
                // on the slot.
                task.start(_service);
                return;
            }
            case 1: {
                MethodCall config_ = (MethodCall)config;
                String service_ = (String)service;
                String request_ = (String)request;
                Handler resultHandler = handler;
                TypedBridge controller = (TypedBridge)target;
                try {
                    Invoice license = (new LicenseParser()).parse(service_);
                    String details = (String) license.details;
                    // An empty or whitespace-only details string or establishment code fails
                    // before any signature work. A null establishmentCode instead makes trim throw
                    // NullPointerException, which the catch below also reports.
                    if (details == null || details.trim().isEmpty() || license.establishmentCode.trim().isEmpty())
                        throw new Exception("Ocurrió un error obteniendo la licencia");

                    // The signature is checked against the license details using the public key
                    // passed as the third constructor argument.
                    if (!ReaderSlot.verifySignature(request_, (String) license.details))
                        throw new Exception("Error en verificación de licencia (clave pública inválida)");

                    // The licence's day is checked against the server date stored by the last request,
                    // or the device's date while none is stored.
                    Pair date = LicenseUtils.validateLicenseDate(license, LicenseUtils.readServerDate());
                    // The pair's first element is the pass flag; its second is the message used as
                    // the exception text on failure.
                    if (!(Boolean) date.first)
                        throw new Exception((String) date.second);

                    if (TextUtils.isEmpty(license.establishmentCode))
                        throw new Exception("Error en el formato de la licencia");

                    // Success is posted with an ErrorStatus built from 6, together with the
                    // original call, the license text and the bridge.
                    ErrorStatus success = new ErrorStatus(6);
                    resultHandler.post(new ResultNotifier(config_, success, service_, controller));
                }
                catch (Throwable th) {
                    th.printStackTrace();
                    resultHandler.post(new androidx.core.content.res.a_2(15, controller, th));
                }
            }
        }
    }

    /**
     * State 0: config holds the DeviceSdk, service the transaction, request the bridge and target
     * the executor.
     */
    public LicenseTask(TypedBridge response, Handler handler, ExecutorService executorService, TransactionRecord transaction, DeviceSdk taskCallback) {
        state = 0;
        this.config = taskCallback;
        this.service = transaction;
        this.handler = handler;
        this.request = response;
        this.target = executorService;
    }

    /**
     * State 1: config holds the method call, service the license text, request the public key and
     * target the bridge.
     */
    public LicenseTask(MethodCall methodCall, String licenseText, String publicKey,
                       Handler handler, TypedBridge bridge) {
        this.state = 1;
        this.config = methodCall;
        this.service = licenseText;
        this.request = publicKey;
        this.handler = handler;
        this.target = bridge;
    }
}
