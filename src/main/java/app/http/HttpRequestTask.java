/*
 * Runs one HTTP call to baseUrl plus a path on the AsyncTask worker thread and reports the outcome
 * on the main thread through a ResponseCallback. doInBackground builds a JSON POST or a GET, runs
 * it synchronously and reads a successful body into memory. onPostExecute passes on the server
 * Date header, parses the body with Gson into responseType and calls onSuccess, or calls onError
 * with a message. A failed connection or request becomes a null response, reported with the fixed
 * no-connection message.
 */
package app.http;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import app.license.LicenseUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpRequestTask extends AsyncTask<Void, Void, Response> {
    /** Base URL of the e-invoice web service; a setting (system property "einvoice.base.url"), this machine by default. */
    public static String baseUrl = System.getProperty("einvoice.base.url", "http://127.0.0.1:8080");

    public final String authorization;
    public final ResponseCallback callback;
    public final Class<?> responseType;
    public final Object objectData;
    /**
     * 1 posts objectData as JSON, 2 sends a GET, and any other value sends nothing and is reported
     * as no connection.
     */
    public final int requestType;
    public final String pathSuffix;
    public final OkHttpClient client;

    public HttpRequestTask(String pathSuffix, String authorization, Object objectData, Class<?> responseType, int requestType, ResponseCallback callback) {
        this.pathSuffix = pathSuffix;
        this.authorization = authorization;
        this.objectData = objectData;
        this.responseType = responseType;
        this.callback = callback;
        this.requestType = requestType;

        // Each task builds its own client; connect, read and whole-call limits are 60 seconds
        // each, so a call fails within a minute.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.callTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        client = builder.build();
    }

    @Override
    public final Response doInBackground(Void... voids) {
        Gson gson = new Gson();
        try {
            Response response;
            switch (requestType) {
                case 1:
                    // A null objectData is serialized by Gson as the JSON text null.
                    String jsonData = gson.toJson(objectData);
                    MediaType JSON = MediaType.get("application/json; charset=utf-8");
                    RequestBody body = RequestBody.create(jsonData, JSON);
                    // use data to set request body
                    Request.Builder rb = new Request.Builder();
                    rb.url(baseUrl + pathSuffix);
                    rb.method("POST", body);
                    // Authorization is optional for a body request; type 2 likewise sends it only
                    // when set.
                    if (authorization != null) {
                        rb.header("Authorization", authorization);
                    }
                    Request gr = rb.build();
                    response = client.newCall(gr).execute();
                    break;
                case 2:
                    // Request.Builder defaults to GET, so no method is set here.
                    Request.Builder rb_2 = new Request.Builder();
                    rb_2.url(baseUrl + pathSuffix);
                    if (authorization != null) {
                        rb_2.header("Authorization", authorization);
                    }
                    Request gr_2 = rb_2.build();
                    response = client.newCall(gr_2).execute();
                    break;
                default:
                    response = null;
                    break;
            }
            // A response without a body is returned unchanged.
            ResponseBody raw = response != null ? response.body() : null;
            if (raw != null) {
                if (response.isSuccessful()) {
                    // Read here so onPostExecute does no network I/O on the main thread.
                    String content = raw.string();
                    // The body is rebuilt from the read string with its content type, so
                    // onPostExecute can read it again after the one-shot network stream is
                    // consumed.
                    response = response.newBuilder().body(ResponseBody.create(content, raw.contentType())).build();
                } else {
                    // Error bodies are closed unread; onPostExecute reports only the status
                    // message for them.
                    raw.close();
                }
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
        Gson gson = new Gson();
        if (response != null) {
            try {
                // The Date header is passed on even for error statuses, and anything
                // syncServerDate throws is ignored so the callback still runs.
                String bu = response.header("Date");
                LicenseUtils.syncServerDate(bu);
            } catch (Exception ignored) {
            }
            if (response.isSuccessful()) {
                ResponseBody o1 = response.body();
                if (o1 != null) {
                    try {
                        String json = o1.string();
                        // The body parsed as responseType is handed on.
                        Object parsed = gson.fromJson(json, responseType);
                        callback.onSuccess(parsed);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that does not parse as responseType gets a generic parse message
                        // instead of the status message.
                        callback.onError("Error parsing JSON response");
                    }
                } else {
                    callback.onError(response.message());
                }
            } else {
                callback.onError(response.message());
            }
        } else {
            callback.onError("Sin conexión a internet - No se logró conectar con el servidor");
        }
    }
}
