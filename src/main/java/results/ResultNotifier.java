package results;

import app.bridge.TypedBridge;

import crypto.AesKeyProvider;

import io.flutter.plugin.common.MethodCall;

import status.ErrorStatus;

/**
 * Posted once a licence has passed its checks: hands the caller the access token, the licence encrypted with the
 * app's key (the SDK decrypts it again as the bearer of its web-service calls). A licence that cannot be encrypted
 * is reported as an error.
 */
public final class ResultNotifier implements Runnable {
    public final MethodCall call;
    public final ErrorStatus status;
    public final String license;
    public final TypedBridge controller;

    public ResultNotifier(MethodCall call, ErrorStatus status, String license, TypedBridge controller) {
        this.call = call;
        this.status = status;
        this.license = license;
        this.controller = controller;
    }

    @Override
    public void run() {
        String token = AesKeyProvider.encrypt(license);
        if (token == null || token.isEmpty()) {
            controller.onError(new Exception("Error al generar el token de acceso"));
            return;
        }
        controller.onSuccess(token);
    }
}
