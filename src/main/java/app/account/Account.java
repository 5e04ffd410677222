package app.account;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import signature.SignatureAlgorithm;
import signing.HmacSigner;

/**
 * The SDK's account record (data, owner) and, for a document, the unsigned QR block: environment,
 * access key (CUFE), digest value and the QR secret (reference). toElement writes gNoFirm with the
 * dQRCode URL and leaves that URL in outputValue.
 */
public final class Account {
    /** Base of the QR consultation URL; a setting (system property "einvoice.qr.url"). */
    public static String qrBaseUrl = System.getProperty("einvoice.qr.url", "https://dgi-fep.mef.gob.pa/Consultas/FacturasPorQR");

    public final int kind;
    public Object data;
    public Object owner;
    public String environment;
    public String accessKey;
    public String digestValue;
    public String reference;
    public Object outputValue;

    public Account(int kind) {
        this.kind = kind;
    }

    /**
     * gNoFirm/dQRCode: qrBaseUrl?chFE=..&iAmb=..&digestValue=..&jwt=.. where the JWT (HS256, keyed
     * with the QR secret) carries the same three values.
     */
    public Element toElement(Document document) {
        String jwt;
        try {
            JSONObject claims = new JSONObject();
            claims.put("chFE", accessKey);
            claims.put("iAmb", environment);
            claims.put("digestValue", digestValue);
            String signingInput = base64Url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                    + "." + base64Url(claims.toString().getBytes(StandardCharsets.UTF_8));
            byte[] mac = new HmacSigner(SignatureAlgorithm.HS256, new SecretKeySpec(reference.getBytes(StandardCharsets.UTF_8), "HmacSHA256"))
                    .sign(signingInput.getBytes(StandardCharsets.US_ASCII));
            jwt = signingInput + "." + base64Url(mac);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        String url;
        try {
            url = qrBaseUrl + "?chFE=" + accessKey + "&iAmb=" + environment
                    + "&digestValue=" + java.net.URLEncoder.encode(digestValue, "UTF-8") + "&jwt=" + jwt;
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        outputValue = url;
        Element element = document.createElement("gNoFirm");
        Element qr = document.createElement("dQRCode");
        qr.appendChild(document.createTextNode(url));
        element.appendChild(qr);
        return element;
    }

    private static String base64Url(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
