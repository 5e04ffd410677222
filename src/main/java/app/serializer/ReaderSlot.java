package app.serializer;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONObject;

import app.account.Account;
import app.invoice.TransactionRecord;
import app.tasks.MultiTaskHandler;

/**
 * One slot of work. For an e-invoice it checks the document type against the allowed codes and
 * hands the record to its handler (which builds and signs the document) or reports why not; its
 * static verifySignature checks a licence token against a public key. For a card reader it keeps
 * the reader's session and service.
 */
public final class ReaderSlot {
    public ArrayList<String> codes;
    public MultiTaskHandler handler;
    public Account account;
    public String label;
    public Object session;
    public Object service;
    public android.content.Context context;
    public android.os.Handler eventHandler;
    public app.mtlib.SessionState state;

    /** Card reader role: opens the service (an ApduSession) and keeps it as the slot's session. */
    public void start() {
        app.mtlib.ApduSession apduSession = (app.mtlib.ApduSession) service;
        apduSession.context = context;
        apduSession.handler = eventHandler;
        state = app.mtlib.SessionState.Connecting;
        session = apduSession;
        apduSession.open();
    }

    public void start(TransactionRecord order) {
        try {
            if (order == null) {
                throw new Exception("Documento vacío");
            }
            if (codes == null || !codes.contains(order.orderNumber)) {
                throw new Exception("Tipo de documento no permitido: " + order.orderNumber);
            }
        } catch (Exception e) {
            handler.onError(e);
            return;
        }
        handler.onSuccess(order);
    }

    /**
     * data is a JWS in compact form (header.payload.signature, base64url) signed with RS256/384/512
     * or PS256/384/512; publicKey is the Base64 X.509 (SubjectPublicKeyInfo) RSA key, PEM armour
     * allowed. Any malformed input gives false.
     */
    public static boolean verifySignature(String publicKey, String data) {
        try {
            String[] parts = data.trim().split("\\.");
            if (parts.length != 3) {
                return false;
            }
            int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
            String alg = new JSONObject(new String(Base64.decode(parts[0], flags), StandardCharsets.UTF_8)).getString("alg");
            String keyText = publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(keyText, Base64.DEFAULT)));
            String bits = alg.substring(2);
            Signature signature;
            if (alg.startsWith("RS")) {
                signature = Signature.getInstance("SHA" + bits + "withRSA");
            } else if (alg.startsWith("PS")) {
                signature = Signature.getInstance("RSASSA-PSS");
                MGF1ParameterSpec mgf = new MGF1ParameterSpec("SHA-" + bits);
                signature.setParameter(new PSSParameterSpec("SHA-" + bits, "MGF1", mgf, Integer.parseInt(bits) / 8, 1));
            } else {
                return false;
            }
            signature.initVerify(key);
            signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            return signature.verify(Base64.decode(parts[2], flags));
        } catch (Exception e) {
            return false;
        }
    }
}
