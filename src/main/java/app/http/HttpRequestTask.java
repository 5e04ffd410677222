package app.http;

import android.os.AsyncTask;

import call.RealCall;

import com.google.gson.c;

import util.ObfuscatedUtils;

import app.license2.DeviceSdk;

import httpclient.ClientBuilder;
import httpclient.HttpClient;
import httpclient.MediaType;
import httpclient.RequestBody;
import httpclient.Response;
import httpclient.ValueRecord;

import httputil.Timeouts;

import java.util.concurrent.TimeUnit;

import app.license.LicenseUtils;

import requests.ApduFactory;

import app.tasks.MultiTaskHandler;

/**
 * Runs one request off the main thread. requestType 1 sends objectData as a JSON body, 2 sends no
 * body; any other value yields a null response, reported as a connection error.
 */
public final class HttpRequestTask extends AsyncTask<Void, Void, Response> {
    public final String authorization;
    public final ResponseCallback callback;
    public final Class<?> responseType;
    public final Object objectData;
    public final int requestType;
    public final String pathSuffix;
    public final HttpClient client;

    public HttpRequestTask(String pathSuffix, String authorization, Object objectData, Class<?> responseType, int requestType, ResponseCallback callback) {
        this.pathSuffix = pathSuffix;
        this.authorization = authorization;
        this.objectData = objectData;
        this.responseType = responseType;
        this.callback = callback;
        this.requestType = requestType;

        ClientBuilder builder = new ClientBuilder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        // Caps the whole call, including retries and redirects, at 60 s on top of the connect and
        // read limits.
        builder.callTimeout = Timeouts.checkDuration("timeout", 60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        // Each task builds its own client.
        client = new HttpClient(builder);
    }

    @Override
    public final Response doInBackground(Void... voids) {
        c gson = new c();
        try {
            Response response;
            switch (requestType) {
                case 1:
                    String jsonData = gson.f(objectData);
                    MediaType JSON = ObfuscatedUtils.jsonMediaType();
                    RequestBody body = ApduFactory.createBody(jsonData, JSON);
                    // use data to set request body
                    MultiTaskHandler rb = new MultiTaskHandler(8);
                    rb.setUrl("https://demointegracion.thefactoryhka.com.pa" + pathSuffix);
                    rb.setMethod("POST", body);
                    // Authorization is optional for a body request; type 2 always passes it, even
                    // when null.
                    if (authorization != null) {
                        rb.declareNamespace("Authorization", authorization);
                    }
                    DeviceSdk gr = new DeviceSdk(rb);
                    response = new RealCall(client, gr).execute();
                    break;
                case 2:
                    MultiTaskHandler rb_2 = new MultiTaskHandler(8);
                    rb_2.setUrl("https://demointegracion.thefactoryhka.com.pa" + pathSuffix);
                    rb_2.declareNamespace("Authorization", authorization);
                    DeviceSdk gr_2 = new DeviceSdk(rb_2);
                    response = new RealCall(client, gr_2).execute();
                    break;
                default:
                    response = null;
                    break;
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onPostExecute(Response response) {
        super.onPostExecute(response);
        c gson = new c();
        if (response != null) {
            try {
                // The server Date header keeps the license clock in step; a missing or bad header
                // is ignored so the callback still runs.
                String bu = Response.header("Date", response);
                LicenseUtils.syncServerDate(bu);
            } catch (Exception ignored) {
            }
            if (response.successful) {
                ValueRecord o1 = response.body;
                if (o1 != null) {
                    try {
                        String json = o1.readString();
                        // The parsed object is discarded; only whether the body parses as
                        // responseType decides success.
                        gson.b(responseType, json);
                        callback.onSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("Error parsing JSON response");
                    }
                } else {
                    callback.onError(response.message);
                }
            } else {
                callback.onError(response.message);
            }
        } else {
            // Also reached for an unsupported requestType or any exception in doInBackground.
            callback.onError("Sin conexión a internet - No se logró conectar con el servidor");
        }
    }
}
