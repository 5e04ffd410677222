package app.tasks;

import app.dynamite.DynamiteLoader;
import app.invoice.ContactInfo;
import app.license2.DeviceSdk;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import listener.ResultListener;

/**
 * Last step of an offline emission: stores the signed document as xml/<accessKey>.xml in the SDK's data directory
 * and reports it (access key, QR URL, XML) as JSON to the session's current callback. A failure to store is reported
 * through the same callback.
 */
public final class PrintBitmapTask {
    public final DeviceSdk owner;

    public PrintBitmapTask(DeviceSdk owner) {
        this.owner = owner;
    }

    public void submit(String xml, String accessKey, ContactInfo contact) {
        ResultListener listener = (ResultListener) owner.callback;
        try {
            File dir = new File(DynamiteLoader.getDataFilePath("xml"));
            dir.mkdirs();
            Files.write(new File(dir, accessKey + ".xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("accessKey", accessKey);
            result.put("qrCode", contact.email);
            result.put("xml", xml);
            listener.onSuccess(new Gson().toJson(result));
        } catch (Exception e) {
            listener.onFailure(new Exception("Error al guardar el documento: " + e.getMessage(), e));
        }
    }
}
