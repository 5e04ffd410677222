/*
 * Bundles many unrelated roles into one class, picking the role by the kind set at construction
 * and keeping that role's object in data, which each method casts to the type it needs without
 * checking. Kinds 8 to 13 and the fallback branch answer Flutter method-channel calls. Kind 20
 * holds an annotation map that merge builds. construct serves Gson, for kind 5 or for EnumSet
 * types. The license, session, token, certificate, QR and RUC calls read services out of a
 * CardMessage in data and reply through wrapped listeners, often on background executors, while
 * encryptRsa reads the context that the MainActivity constructor stores.
 */
package app.plugin;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.util.ObjectsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.account.Account;
import annotations.AnnotationLookup;
import app.bridge.BoundedQueue;
import app.bridge.CardMessage;
import app.bridge.TypedBridge;
import app.invoice.TransactionRecord;
import codec.Base64Codec;
import crypto.AesKeyProvider;
import app.license2.DeviceSdk;
import app.license2.LicenseTask;
import errors.ErrorResult;
import app.http.HttpRequestTask;
import keys.KeyParams;
import app.kiosk.bridge.ResultDispatcher;
import app.kiosk.bridge.TlvResponseHandler;
import layout.ResizeCallback;
import listener.ResultListener;
import app.locale.LocaleUpdater;
import shapecorner.Buffer2;
import app.serializer.ReaderSlot;
import model.TupleCodec;
import app.invoice.RucData;
import response.ResponseWriter;
import app.bluetooth.RenvaNixHelper;
import app.bluetooth.TaskRunner;
import scheduling.Scheduler;
import scheduling.SchedulerThreadFactory;
import serializer.TlvHandler;
import invoice.SdkHolder;
import status.ErrorStatus;
import app.dynamite.DynamiteLoader;
import tasks.Buffer3;
import app.tasks.MultiTaskHandler;
import app.parse.BarcodeTracker;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.KeyboardChannel;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel.PlatformViewCreationRequest;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel.PlatformViewResizeRequest;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel.PlatformViewTouch;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel.PlatformViewsHandler;
import io.flutter.embedding.engine.systemchannels.ProcessTextChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.editing.SpellCheckPlugin;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.c0_2;
import com.google.android.material.internal.d0_2;
import com.tfhka.emiterlibrary.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import us.onehive.kiosk.MainActivity;

/**
 * A method called on an instance built for another role fails with a ClassCastException, so
 * callers must pair each method with an instance of the matching kind; get, size and toString
 * expect a HashMap or null in data.
 */
public final class PluginHandler
      implements
        OnApplyWindowInsetsListener,
        ObjectConstructor,
        c0_2,
        MethodChannel.MethodCallHandler,
        AnnotationLookup {
    // Selects which of the merged roles this instance plays.
    public final int kind;
    /**
     * Role object: a HashMap of annotation types to annotations for kind 20, a Class or Type for
     * construct, a CardMessage for the service calls, or a channel or target wrapper for the
     * channel kinds; the kind-20 and keyboard constructors leave it null.
     */
    public Object data;

    /**
     * Validates a set of public keys against params before wrapping them: params must be non-null,
     * no entry may be null, the count must equal keyCount and every entry must be exactly
     * keyLength bytes. Each failure makes an a_2 call and then throw null, which raises a
     * NullPointerException if that call returns.
     */
    public PluginHandler(KeyParams m_, byte[][] bs) {
        this.kind = 18;
        if (m_ == null) {
            com.google.android.material.slider.a_2.A("params == null");
            throw null;
        } else {
            // i is declared here but first used by the length loop below, which starts from 0
            // because the null loop uses its own counter.
            int i = 0;
            // All entries are checked for null before the count, so a null entry is reported even
            // when the count is also wrong.
            for (int i1 = 0; i1 < bs.length; i1++) {
                if (bs[i1] == null) {
                    com.google.android.material.slider.a_2.A(
                            "publicKey byte array == null");
                    throw null;
                }
            }
            if (bs.length != m_.keyCount) {
                com.google.android.material.slider.a_2.s("wrong publicKey size");
                throw null;
            } else {
                // For example, with keyCount 2 and keyLength 32, two 32-byte arrays pass, while a
                // 31-byte second array fails here at i equal to 1.
                for (; i < bs.length; i++) {
                    if (bs[i].length != m_.keyLength) {
                        com.google.android.material.slider.a_2.s(
                                "wrong publicKey format");
                        throw null;
                    }
                }
                // Reached only when every check passed; the wrapped arrays become data.
                this.data = TupleCodec.wrap(bs);
            }
        }
    }

    /**
     * Combines two annotation maps into a new kind-20 instance keyed by annotation type. If
     * primary is null or has a null or empty map, secondary is returned as it is; if only
     * secondary is empty, primary is returned unchanged, so a new object is made only when both
     * hold entries.
     */
    public static PluginHandler merge(
            PluginHandler primary, PluginHandler secondary) {
        if (primary != null
                && ((HashMap) primary.data) != null
                && !((HashMap) primary.data).isEmpty()) {
            if (secondary != null
                    && ((HashMap) secondary.data) != null
                    && !((HashMap) secondary.data).isEmpty()) {
                // Keys are taken from each annotation's annotationType, not from the source maps'
                // keys, so the result holds at most one annotation per type.
                HashMap hashMap = new HashMap();
                for (Annotation annotation :
                        (Collection<Annotation>) ((HashMap) secondary.data).values()) {
                    hashMap.put(annotation.annotationType(), annotation);
                }
                // Entries of the primary map win over the secondary ones.
                for (Annotation annotation :
                        (Collection<Annotation>) ((HashMap) primary.data).values()) {
                    hashMap.put(annotation.annotationType(), annotation);
                }
                // For example, primary {A: a1} and secondary {A: a2, B: b} give {A: a1, B: b};
                // kind 20 makes toString print the map.
                primary = new PluginHandler(hashMap, 20);
            }
        } else {
            // Also covers primary being null, so merging two empty sides can return null.
            primary = secondary;
        }
        return primary;
    }

    @Override
    public Annotation get(Class cls) {
        if (this.data == null) {
            return null;
        }
        return (Annotation) ((HashMap) this.data).get(cls);
    }

    /**
     * Reads the license handler from the primary TlvHandler of the CardMessage in data and wraps
     * responseHandler before any check. An empty or null key fails at once on the caller's thread.
     * Otherwise the check runs as a LicenseTask on a fresh single-thread executor, taking the
     * MethodCall held in the license holder, the key, the name, a main-looper Handler and a bridge
     * around the wrapped response handler.
     */
    public void validateLicense(
            String key,
            String licenseName,
            TlvResponseHandler responseHandler) {
        BoundedQueue licenseHolder =
                (BoundedQueue) ((TlvHandler) ((CardMessage) this.data).primary).licenseHandler;
        BoundedQueue callback =
                new BoundedQueue(responseHandler, 16);
        // TextUtils.isEmpty counts both null and the empty string as empty, so neither reaches the
        // executor.
        if (TextUtils.isEmpty(key)) {
            responseHandler.onError(
                    new Exception("Licencia vac\u00eda"));
        } else {
            MethodCall call =
                    (MethodCall) licenseHolder.value;
            TypedBridge typedBridge =
                    new TypedBridge(callback, 13);
            // Each call builds its own executor, so two validations do not wait on each other.
            Executor executor =
                    Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(
                    new LicenseTask(call, key, licenseName, handler, typedBridge));
        }
    }

    @Override
    public WindowInsetsCompat c(
            View view, WindowInsetsCompat windowInsetsCompat, d0_2 viewPadding) {
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.data;
        bottomSheetBehavior.j =
                windowInsetsCompat.getMandatorySystemGestureInsets().bottom;
        bottomSheetBehavior.p();
        return windowInsetsCompat;
    }

    /**
     * Ends the session held by the session service in data. An empty or null key gets the
     * not-authorized error straight on helper. Otherwise the sdk's callback is replaced by a chain
     * that leads back to helper, the token stored under sdk.tokenKey is removed, the sdk is
     * cleared and the session-expired error is sent through the callback. Exceptions on that path
     * are only printed, so helper then gets no reply.
     */
    public void authorizeAndRun(String key, ResultDispatcher helper) {
        Buffer3 sessionService =
                (Buffer3) ((MultiTaskHandler) ((CardMessage) this.data).secondary).sessionService;
        BoundedQueue queue = new BoundedQueue(helper, 15);
        if (!TextUtils.isEmpty(key)) {
            AesKeyProvider.decrypt(key);
            DeviceSdk sdk = sessionService.sdk;
            BoundedQueue queue2 = new BoundedQueue(queue, 13);
            try {
                // The callback is set before clear, and the expired error is read back from
                // sdk.callback after it, so the error reaches helper only if clear leaves that
                // chain in place.
                sdk.callback = queue2;
                Object accountData = ((Account) sdk.account).data;
                DynamiteLoader.remove((String) sdk.tokenKey);
                sdk.clear();
                ((ResultListener) sdk.callback).onError(
                        new ErrorResult(new Exception("La sesi\u00f3n ha expirado.")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            helper.onError(
                    new Exception(
                            "Este token no esta autorizado para ejecutar esta función"));
        }
    }

    /**
     * Runs a transaction order with the sdk from the token service in data. An empty or null token
     * gets the not-authorized error on slot. Otherwise a bridge that leads back to slot becomes
     * the sdk callback, and a LicenseTask gets the bridge, a main-looper Handler, its own
     * executor, the order and the sdk.
     */
    public void runWithToken(
            String token,
            TransactionRecord order,
            ResultListener slot) {
        SdkHolder helper =
                (SdkHolder) ((MultiTaskHandler) ((CardMessage) this.data).secondary).tokenService;
        BoundedQueue queue = new BoundedQueue(slot, 17);
        if (!TextUtils.isEmpty(token)) {
            AesKeyProvider.decrypt(token);
            DeviceSdk sdk = helper.sdk;
            TypedBridge typedBridge =
                    new TypedBridge(queue, 12);
            // The bridge is installed before the task starts, so the failure path below can reach
            // slot through sdk.callback.
            sdk.callback = typedBridge;
            try {
                ExecutorService executor =
                        Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                executor.execute(
                        new LicenseTask(typedBridge, handler, executor, order, sdk));
            } catch (Exception e) {
                // Only failures while building or submitting the task land here; errors raised
                // inside the task run on the executor thread and do not pass through this catch.
                e.printStackTrace();
                ((ResultListener) sdk.callback).onError(e);
            }
        } else {
            slot.onError(
                    new Exception(
                            "Este token no esta autorizado para ejecutar esta función"));
        }
    }

    /**
     * Encrypts text with the public key of the certificate stored as a raw resource, using RSA
     * OAEP with SHA-1, and returns the Base64 of the concatenated blocks. It returns null when the
     * stored context is gone, when the certificate is null, or when anything throws, including a
     * null plainText.
     */
    public String encryptRsa(String plainText) {
        try {
            KeyStore.getInstance("PKCS12");

            Context context = null;
            // contextRef is set by the constructor taking MainActivity; before that, or once the
            // weak reference is cleared, there is no context and the method returns null.
            if (Base64Codec.contextRef != null) {
                context =
                        (Context) Base64Codec.contextRef.get();
            }
            if (context != null) {
                InputStream inputStream =
                        context.getResources().openRawResource(R.raw.certificate_release);
                CertificateFactory certFactory =
                        CertificateFactory.getInstance("X.509");
                Certificate certificate = certFactory.generateCertificate(inputStream);
                inputStream.close();
                if (certificate == null) {
                    return null;
                }
                PublicKey publicKey = certificate.getPublicKey();
                Cipher cipher =
                        Cipher.getInstance(
                                "RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE.
                cipher.init(1, publicKey);
                // Holds the plaintext bytes, encoded with the platform default charset, which is
                // UTF-8 on Android.
                byte[] decrypted = plainText.getBytes();
                // Plaintext chunk size encrypted per RSA block.
                int blockSize =
                        (((RSAPublicKey) publicKey).getModulus().bitLength() - 384) / 8;
                // OAEP with SHA-1 fits at most the modulus size in bytes minus 42 per block, and
                // the chunk size above is modulus bits minus 384, divided by 8, which stays 6
                // bytes below that limit; a 2048-bit key gives 208-byte chunks, each encrypting to
                // 256 bytes.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Example with a 2048-bit key and 500 plaintext bytes: chunks of 208, 208 and 84
                // bytes give three 256-byte blocks, 768 bytes in all; an empty text skips the loop
                // and returns an empty string.
                for (int offset = 0; offset < decrypted.length;
                        offset += blockSize) {
                    int len = Math.min(blockSize, decrypted.length - offset);
                    // doFinal resets the cipher to its initialised state, so the same instance
                    // encrypts every chunk with fresh padding.
                    byte[] block = cipher.doFinal(
                            Arrays.copyOfRange(decrypted, offset, offset + len));
                    baos.write(block);
                }
                // Flag 2 is Base64.NO_WRAP, so the result is a single line with no line breaks.
                return Base64.encodeToString(baos.toByteArray(), 2);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Kind 5 treats data as a Class and allocates it without calling any constructor; every other
     * kind treats data as a Type and builds an empty EnumSet for it.
     */
    @Override
    public Object construct() {
        switch (this.kind) {
            case 5:
                Class<?> cls = (Class) data;
                try {
                    // UnsafeAllocator skips constructors, so fields hold only their default values
                    // until Gson fills them.
                    return UnsafeAllocator.INSTANCE.newInstance(cls);
                } catch (Exception e2) {
                    StringBuilder obj = new StringBuilder(
                            "Unable to create instance of ");
                    obj.append(cls);
                    obj.append(
                            ". Registering an InstanceCreator"
                            + " or a TypeAdapter for this type, or adding a no-args "
                            + "constructor may fix this problem.");
                    // The allocator's failure is kept as the cause, under a message naming the
                    // class.
                    throw new RuntimeException(obj.toString(), e2);
                }
            default:
                Type type = (Type) this.data;
                // For example, EnumSet<Color> as a ParameterizedType has Color.class as its first
                // argument and yields EnumSet.noneOf(Color.class), an empty set; a raw EnumSet, or
                // a wildcard or type-variable argument, goes to a_2.z instead.
                if (type instanceof ParameterizedType) {
                    Type elementType =
                            ((ParameterizedType) type)
                                    .getActualTypeArguments()[0];
                    if (elementType instanceof Class) {
                        return EnumSet.noneOf((Class) elementType);
                    }
                    com.google.android.material.slider.a_2.z(
                            type, "Invalid EnumSet type: ");
                } else {
                    com.google.android.material.slider.a_2.z(
                            type, "Invalid EnumSet type: ");
                }
                // If a_2.z returns, the switch breaks and construct gives null.
                break;
        }
        return null;
    }

    /**
     * Handles a channel call according to kind: 8 keyboard state, 9 cursor, 10 platform views, 11
     * text processing, 12 stylus handwriting, 13 content sensitivity, and anything else spell
     * checking. In every other branch a null target makes the call return without any reply.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (this.kind) {
            case 8: {
                // The keyboard state is the map of pressed physical to logical keys that the
                // keyboard channel's key manager holds; without a channel no key is pressed.
                if (call.method.equals("getKeyboardState")) {
                    result.success(this.data == null ? new HashMap() : ((KeyboardChannel) this.data).getKeyboardState());
                } else {
                    result.notImplemented();
                }
                return;
            }
            case 9: {
                ResponseWriter sys = (ResponseWriter) this.data;
                // With no cursor target the call returns, and the caller gets no reply.
                if ((ResponseWriter) sys.target == null) {
                    return;
                }
                String action = (String) call.method;
                try {
                    // Only activateSystemCursor replies; any other method name on this channel
                    // leaves the call without a reply.
                    if (action.equals("activateSystemCursor")) {
                        // arguments must be a HashMap holding a String under kind; a different
                        // shape throws a ClassCastException, which the outer catch reports as an
                        // unhandled error.
                        String cursorKind = (String) ((HashMap) call.arguments).get("kind");
                        try {
                            ((ResponseWriter) sys.target).setCursor(cursorKind);
                        } catch (Exception e) {
                            // Failures from setCursor itself are reported here and the method
                            // returns, so success is never sent after an error.
                            result.error(
                                    "error",
                                    "Error when setting cursors: " + e.getMessage(),
                                    null);
                            return;
                        }
                        result.success(Boolean.TRUE);
                    }
                } catch (Exception e) {
                    result.error(
                            "error",
                            "Unhandled error: " + e.getMessage(),
                            null);
                }
                return;
            }
            case 10: {
                PlatformViewsChannel methodChannelSecondary = (PlatformViewsChannel) this.data;
                PlatformViewsHandler platformViewHost = methodChannelSecondary.handler;
                // A missing host makes every platform-views call return without a reply.
                if (platformViewHost == null) {
                    return;
                }
                String method = (String) call.method;
                Object arguments = call.arguments;
                switch (method) {
                    case "synchronizeToNativeViewHierarchy": {
                        // For this method, arguments is a bare Boolean, not a map.
                        boolean fab = (Boolean) arguments;
                        try {
                            ((PlatformViewsHandler) methodChannelSecondary.handler).synchronizeToNativeViewHierarchy(fab);
                            result.success(null);
                            return;
                        } catch (IllegalStateException e_1) {
                            result.error(
                                    "error",
                                    Log.getStackTraceString(e_1),
                                    null);
                            return;
                        }
                    }
                    case "touch": {
                        // The touch arguments form a 16-entry list in fixed order. Entries 9 and
                        // 10 must be Doubles and are narrowed to float, entry 15 may be any Number
                        // and becomes a long, and the rest are cast as listed. A shorter list
                        // throws IndexOutOfBoundsException, which no catch here handles.
                        List list = (List) arguments;
                        PlatformViewTouch touchEvent =
                                new PlatformViewTouch(
                                        (Integer) list.get(0),
                                        (Number) list.get(1),
                                        (Number) list.get(2),
                                        (Integer) list.get(3),
                                        (Integer) list.get(4),
                                        list.get(5),
                                        list.get(6),
                                        (Integer) list.get(7),
                                        (Integer) list.get(8),
                                        (float) ((Double) list.get(9)).doubleValue(),
                                        (float) ((Double) list.get(10)).doubleValue(),
                                        (Integer) list.get(11),
                                        (Integer) list.get(12),
                                        (Integer) list.get(13),
                                        (Integer) list.get(14),
                                        ((Number) list.get(15)).longValue());
                        try {
                            ((PlatformViewsHandler) methodChannelSecondary.handler).onTouch(touchEvent);
                            result.success(null);
                            return;
                        } catch (IllegalStateException e_2) {
                            result.error(
                                    "error",
                                    Log.getStackTraceString(e_2),
                                    null);
                            return;
                        }
                    }
                    case "setDirection": {
                        // Needs Integer values under id and direction.
                        Map dimensions = (Map) arguments;
                        int viewId =
                                (Integer) dimensions.get("id");
                        int viewFsGravity =
                                (Integer) dimensions.get("direction");
                        try {
                            ((PlatformViewsHandler) methodChannelSecondary.handler).setDirection(viewId, viewFsGravity);
                            result.success(null);
                            return;
                        } catch (IllegalStateException e_2) {
                            result.error(
                                    "error",
                                    Log.getStackTraceString(e_2),
                                    null);
                            return;
                        }
                    }
                    case "resize": {
                        Map dimensions2 = (Map) arguments;
                        // width and height must be Doubles; the request carries them together with
                        // the view id.
                        PlatformViewResizeRequest resizeViewSize =
                                new PlatformViewResizeRequest(
                                        (Integer) dimensions2.get("id"),
                                        (Double) dimensions2.get("width"),
                                        (Double) dimensions2.get("height"));
                        // No reply is sent here: the ResizeCallback holding result answers once
                        // the host finishes the resize.
                        try {
                            ((PlatformViewsHandler) methodChannelSecondary.handler).resize(
                                    resizeViewSize,
                                    new ResizeCallback(result));
                            return;
                        } catch (IllegalStateException e_2) {
                            result.error(
                                    "error",
                                    Log.getStackTraceString(e_2),
                                    null);
                            return;
                        }
                    }
                    case "offset": {
                        Map positionParams = (Map) arguments;
                        try {
                            // platformViewHost is the same handler read at the top of this case,
                            // so offset uses it directly.
                            platformViewHost.offset(
                                    (Integer) positionParams.get("id"),
                                    (Double) positionParams.get("top"),
                                    (Double) positionParams.get("left"));
                            result.success(null);
                            return;
                        } catch (IllegalStateException e_2) {
                            result.error(
                                    "error",
                                    Log.getStackTraceString(e_2),
                                    null);
                            return;
                        }
                    }
                    case "dispose": {
                        int viewId =
                                (Integer) ((Map) arguments).get("id");
                        try {
                            ((PlatformViewsHandler) methodChannelSecondary.handler).dispose(viewId);
                            result.success(null);
                            return;
                        } catch (IllegalStateException e_2) {
                            result.error(
                                    "error",
                                    Log.getStackTraceString(e_2),
                                    null);
                            return;
                        }
                    }
                    case "create": {
                        Map createParams =
                                (Map) arguments;
                        // hybrid is false when the key is missing, but a key that is present must
                        // hold a Boolean.
                        boolean hybrid =
                                createParams.containsKey("hybrid")
                                        && ((Boolean) createParams.get("hybrid")).booleanValue();
                        // Creation params are optional; without them the request carries null.
                        ByteBuffer creationParams =
                                createParams.containsKey("params")
                                        ? ByteBuffer.wrap((byte[]) createParams.get("params"))
                                        : null;
                        try {
                            // Three creation paths are tried in order: the platform view layer
                            // when the host uses it, then hybrid when asked, and otherwise a
                            // texture layer; the first two pass zero geometry and reply null.
                            if (((PlatformViewsHandler) methodChannelSecondary.handler).usesPlatformViewLayer()) {
                                int viewId =
                                        (Integer) createParams.get("id");
                                String viewType =
                                        (String) createParams.get("viewType");
                                int viewFsGravity =
                                        (Integer) createParams.get("direction");
                                PlatformViewCreationRequest lateConfig =
                                        new PlatformViewCreationRequest(
                                                viewId,
                                                viewType,
                                                0.0,
                                                0.0,
                                                0.0,
                                                0.0,
                                                viewFsGravity,
                                                0,
                                                creationParams);
                                ((PlatformViewsHandler) methodChannelSecondary.handler).createForPlatformViewLayer(lateConfig);
                                result.success(null);
                                return;
                            }
                            if (hybrid) {
                                int viewId =
                                        (Integer) createParams.get("id");
                                String viewType =
                                        (String) createParams.get("viewType");
                                int viewFsGravity =
                                        (Integer) createParams.get("direction");
                                PlatformViewCreationRequest hybridConfig =
                                        new PlatformViewCreationRequest(
                                                viewId,
                                                viewType,
                                                0.0,
                                                0.0,
                                                0.0,
                                                0.0,
                                                viewFsGravity,
                                                3,
                                                creationParams);
                                ((PlatformViewsHandler) methodChannelSecondary.handler).createForHybrid(hybridConfig);
                                result.success(null);
                                return;
                            }
                            // As with hybrid, a missing hybridFallback key means false.
                            boolean allowFallback =
                                    createParams.containsKey("hybridFallback")
                                            && ((Boolean) createParams.get("hybridFallback"))
                                                    .booleanValue();
                            int viewId =
                                    (Integer) createParams.get("id");
                            String viewType =
                                    (String) createParams.get("viewType");
                            // top and left default to 0.0 when absent, while width, height, id,
                            // viewType and direction are required.
                            double top =
                                    createParams.containsKey("top")
                                            ? ((Double) createParams.get("top")).doubleValue()
                                            : 0.0;
                            double left =
                                    createParams.containsKey("left")
                                            ? ((Double) createParams.get("left")).doubleValue()
                                            : 0.0;
                            double width = (Double) createParams.get("width");
                            double height =
                                    (Double) createParams.get("height");
                            int viewFsGravity =
                                    (Integer) createParams.get("direction");
                            // The request mode for the texture layer depends only on whether
                            // fallback is allowed.
                            int viewState =
                                    allowFallback ? 2 : 1;
                            PlatformViewCreationRequest fullConfig =
                                    new PlatformViewCreationRequest(
                                            viewId,
                                            viewType,
                                            top,
                                            left,
                                            width,
                                            height,
                                            viewFsGravity,
                                            viewState,
                                            creationParams);
                            // Any value other than the fallback signal is the texture id and goes
                            // back as a Long.
                            long textureId =
                                    ((PlatformViewsHandler) methodChannelSecondary.handler).createForTextureLayer(fullConfig);
                            // -2 signals that the view fell back to hybrid composition.
                            if (textureId == -2L) {
                                // A fallback that was allowed replies null; one that was not
                                // throws an AssertionError, which escapes the
                                // IllegalStateException catch below and leaves the call
                                // unanswered.
                                if (allowFallback) {
                                    result.success(null);
                                    return;
                                }
                                throw new AssertionError(
                                        "Platform view attempted to fall back to hybrid mode when not requested.");
                            }
                            result.success(Long.valueOf(textureId));
                            return;
                        } catch (IllegalStateException e_2) {
                            result.error(
                                    "error",
                                    Log.getStackTraceString(e_2),
                                    null);
                            return;
                        }
                    }
                    case "clearFocus": {
                        // For clearFocus, arguments is the bare view id.
                        int viewId =
                                (Integer) arguments;
                        try {
                            ((PlatformViewsHandler) methodChannelSecondary.handler).clearFocus(viewId);
                            result.success(null);
                            return;
                        } catch (IllegalStateException e_2) {
                            result.error(
                                    "error",
                                    Log.getStackTraceString(e_2),
                                    null);
                            return;
                        }
                    }
                    default:
                        // Unknown platform-views methods get notImplemented.
                        result.notImplemented();
                        return;
                }
            }
            case 11: {
                ProcessTextChannel processChannel = (ProcessTextChannel) this.data;
                ProcessTextChannel.ProcessTextMethodHandler processHandler = processChannel.processTextMethodHandler;
                // Without a text-processing handler the call returns with no reply.
                if (processHandler == null) {
                    return;
                }
                String processMethod = (String) call.method;
                Object processArgs = call.arguments;
                if (processMethod.equals("ProcessText.queryTextActions")) {
                    try {
                        // The list of available text actions is sent back as the handler returns
                        // it.
                        result.success(processHandler.queryTextActions());
                    } catch (IllegalStateException e_5) {
                        result.error(
                                "error",
                                e_5.getMessage(),
                                null);
                    }
                } else if (processMethod.equals("ProcessText.processTextAction")) {
                    try {
                        // Arguments are a list of action id, label and read-only flag; the handler
                        // replies through result itself, so no success is sent here.
                        ArrayList argList = (ArrayList) processArgs;
                        String actionId = (String) argList.get(0);
                        String actionLabel = (String) argList.get(1);
                        boolean readOnly =
                                (Boolean) argList.get(2);
                        ((ProcessTextChannel.ProcessTextMethodHandler) processChannel.processTextMethodHandler)
                                .processTextAction(actionId, actionLabel, readOnly, result);
                    } catch (IllegalStateException e_5) {
                        result.error(
                                "error",
                                e_5.getMessage(),
                                null);
                    }
                } else {
                    result.notImplemented();
                }
                return;
            }
            case 12: {
                CardMessage scribeState = (CardMessage) ((ResponseWriter) this.data).target;
                // A missing state object means no reply; otherwise primary is used as the
                // InputMethodManager and secondary as the View to write in.
                if (scribeState == null) {
                    return;
                }
                String scribeMethod = (String) call.method;
                switch (scribeMethod) {
                    case "Scribe.isFeatureAvailable":
                        try {
                            // Below API 34 this reports false instead of an error, unlike
                            // Scribe.isStylusHandwritingAvailable, which errors there.
                            boolean available = false;
                            if (Build.VERSION.SDK_INT >= 34) {
                                available =
                                        ((InputMethodManager) scribeState.primary).isStylusHandwritingAvailable();
                            }
                            result.success(
                                    Boolean.valueOf(available));
                        } catch (IllegalStateException e_6) {
                            result.error(
                                    "error",
                                    e_6.getMessage(),
                                    null);
                        }
                        break;
                    case "Scribe.startStylusHandwriting":
                        // startStylusHandwriting exists from API 33, so older devices get an error
                        // reply.
                        if (Build.VERSION.SDK_INT < 33) {
                            result.error(
                                    "error",
                                    "Requires API level 33 or higher.",
                                    null);
                        } else {
                            try {
                                ((InputMethodManager) scribeState.primary).startStylusHandwriting((View) scribeState.secondary);
                                result.success(null);
                            } catch (IllegalStateException e_6) {
                                result.error(
                                        "error",
                                        e_6.getMessage(),
                                        null);
                            }
                        }
                        break;
                    case "Scribe.isStylusHandwritingAvailable":
                        if (Build.VERSION.SDK_INT < 34) {
                            result.error(
                                    "error",
                                    "Requires API level 34 or higher.",
                                    null);
                        } else {
                            try {
                                result.success(((InputMethodManager) scribeState.primary).isStylusHandwritingAvailable());
                            } catch (IllegalStateException e_6) {
                                result.error(
                                        "error",
                                        e_6.getMessage(),
                                        null);
                            }
                        }
                        break;
                    default:
                        result.notImplemented();
                        break;
                }
                return;
            }
            case 13: {
                BarcodeTracker sensitive = (BarcodeTracker) ((ResponseWriter) this.data).target;
                // With no target the call returns with no reply.
                if (sensitive == null) {
                    return;
                }
                String sensitiveMethod = (String) call.method;
                switch (sensitiveMethod) {
                    case "SensitiveContent.setContentSensitivity": {
                        // The argument is a bare Integer index.
                        int sensitivityLevel =
                                (Integer) call.arguments;
                        try {
                            int mode = 0;
                            // Indexes 0, 1 and 2 pass through as the same mode; any other index
                            // goes to a_2.s with a message naming it, and if that call returns,
                            // mode stays 0.
                            if (sensitivityLevel == 0) {
                                mode = 0;
                            } else if (sensitivityLevel == 1) {
                                mode = 1;
                            } else if (sensitivityLevel == 2) {
                                mode = 2;
                            } else {
                                com.google.android.material.slider.a_2.s(
                                        RenvaNixHelper.appendIntAndSuffix(
                                                sensitivityLevel,
                                                "contentSensitivityIndex ",
                                                " not known to the SensitiveContentChannel."));
                            }
                            // An IllegalStateException or IllegalArgumentException from the target
                            // is sent back as an error.
                            sensitive.setContentSensitivity(mode);
                            result.success(null);
                        } catch (IllegalStateException | IllegalArgumentException e_7) {
                            result.error(
                                    "error",
                                    e_7.getMessage(),
                                    null);
                        }
                        break;
                    }
                    case "SensitiveContent.getContentSensitivity":
                        try {
                            int mode = sensitive.getContentSensitivity();
                            int sensitivityValue;
                            // Maps the target's mode back to an index: 0, 1 and 2 map to
                            // themselves and any other mode becomes 3, so a mode of 5 replies 3.
                            if (mode != 0) {
                                if (mode == 1) {
                                    sensitivityValue = 1;
                                } else if (mode != 2) {
                                    sensitivityValue = 3;
                                } else {
                                    sensitivityValue = 2;
                                }
                            } else {
                                sensitivityValue = 0;
                            }
                            result.success(sensitivityValue);
                        } catch (IllegalStateException | IllegalArgumentException e_7) {
                            result.error(
                                    "error",
                                    e_7.getMessage(),
                                    null);
                        }
                        break;
                    case "SensitiveContent.isSupported": {
                        // Supported only from API 35; this answer needs no call on the target.
                        boolean supported = Build.VERSION.SDK_INT >= 35;
                        result.success(
                                Boolean.valueOf(supported));
                        break;
                    }
                    default:
                        result.notImplemented();
                        break;
                }
                return;
            }
            default: {
                SpellCheckPlugin spellChecker =
                        (SpellCheckPlugin) ((ResponseWriter) this.data).target;
                // With no spell checker the call returns with no reply.
                if (spellChecker == null) {
                    return;
                }
                String spellMethod = (String) call.method;
                Object spellArgs = call.arguments;
                if (spellMethod.equals("SpellCheck.initiateSpellCheck")) {
                    try {
                        // Arguments are a list of locale, then text; the checker replies through
                        // result, so nothing is sent here on success.
                        ArrayList argList = (ArrayList) spellArgs;
                        String locale = (String) argList.get(0);
                        String text = (String) argList.get(1);
                        ((SpellCheckPlugin) ((ResponseWriter) this.data).target).initiateSpellCheck(locale, text, result);
                    } catch (IllegalStateException e_8) {
                        result.error(
                                "error",
                                e_8.getMessage(),
                                null);
                    }
                } else {
                    result.notImplemented();
                }
                return;
            }
        }
    }

    /**
     * Runs this object, wrapped in a TaskRunner, on the process-wide Scheduler's single background
     * thread, so queued tasks execute one at a time in submission order.
     */
    public void scheduleTask() {
        Scheduler scheduler;
        // The lock on Scheduler.class makes concurrent first calls create only one Scheduler,
        // provided any other code creating it takes the same lock.
        synchronized (Scheduler.class) {
            if (Scheduler.instance == null) {
                Scheduler scheduler2 = new Scheduler();
                scheduler2.executor =
                        Executors.newSingleThreadExecutor(
                                new SchedulerThreadFactory());
                // The executor is set before the instance is published, so no caller sees a
                // Scheduler without one.
                Scheduler.instance = scheduler2;
            }
            scheduler = Scheduler.instance;
        }
        TaskRunner helper = new TaskRunner(this, 14);
        scheduler.executor.execute(helper);
    }

    /**
     * Resolves a string resource by name, in the given language when one is passed. For example,
     * key app_title with es is looked up through a copy of the configuration set to that locale,
     * so Android's usual resource fallback applies; a name with no string resource gives null.
     */
    public String getLocalizedString(String key, String languageCode) {
        LocaleUpdater localeHelper = (LocaleUpdater) this.data;
        Context baseContext = localeHelper.context;
        Context localizedContext;
        if (languageCode != null) {
            Locale locale = LocaleUpdater.parseLocale(languageCode);
            // The configuration is copied so that the app's shared configuration is not changed.
            Configuration configuration =
                    new Configuration(baseContext.getResources().getConfiguration());
            configuration.setLocale(locale);
            localizedContext = baseContext.createConfigurationContext(configuration);
        } else {
            // A null language code uses the base context, so the device's current locale applies.
            localizedContext = baseContext;
        }
        // The package name comes from the base context; it is the same for the localized context.
        String packageName = baseContext.getPackageName();
        int resId =
                localizedContext
                        .getResources()
                        .getIdentifier(key, "string", packageName);
        // getIdentifier returns 0 when no string resource of that name exists.
        if (resId != 0) {
            return localizedContext.getResources().getString(resId);
        }
        return null;
    }

    /**
     * Stores the encrypted password under "certPas", then the file, both under the sdk's prefs
     * name; success is reported only after both. An empty password gets an error reply, and a
     * null one or any failure while storing is reported as an error too.
     */
    public void saveCertificate(
            File certFile,
            String certPassword,
            ResultListener responseHandler) {
        // The sdk comes from the certificate service inside the secondary handler of the
        // CardMessage in data.
        DeviceSdk sdk =
                ((Buffer3) ((MultiTaskHandler) ((CardMessage) this.data).secondary).certificateService)
                        .sdk;
        String prefsName = sdk.prefsName;
        Account account = (Account) sdk.account;
        try {
            // A null password throws here, and the catch reports it.
            if (certPassword.isEmpty()) {
                responseHandler.onError(
                        new ErrorResult(
                                new Exception(
                                        "Se requiere un archivo y contraseña")));
            } else {
                Object cipherData =
                        ((PluginHandler) sdk.cipherHandler).data;
                String encryptedPassword =
                        AesKeyProvider.encrypt(certPassword);
                // A null result from encrypt throws here, and the catch reports it.
                if (!encryptedPassword.isEmpty()) {
                    Object owner = account.owner;
                    // The password is written first, then the file is copied; if the copy throws,
                    // the written password stays and the catch reports the error.
                    DynamiteLoader.writeTextFile(
                            encryptedPassword,
                            "certPas",
                            prefsName);
                    DynamiteLoader.copyFileToDir(certFile, prefsName);
                    responseHandler.onSuccess(
                            "Certificado y contraseña guardados correctamente");
                } else {
                    responseHandler.onError(
                            new ErrorResult(
                                    new Exception("Error al almacenar el certificado")));
                }
            }
        } catch (Exception e_1) {
            e_1.printStackTrace();
            responseHandler.onError(new ErrorResult(e_1));
        }
    }

    /**
     * Stores the code, encrypted, under "code". An empty code gets an error reply. A null or empty
     * encryption result stores nothing and gets an error reply, as do exceptions.
     */
    public void saveQrCode(
            String qrCode,
            MultiTaskHandler responseHandler) {
        // The sdk comes from the QR service inside the secondary handler of the CardMessage in
        // data.
        DeviceSdk sdk =
                ((SdkHolder) ((MultiTaskHandler) ((CardMessage) this.data).secondary).qrService).sdk;
        try {
            // A null code throws here, and the catch reports it.
            if (qrCode.isEmpty()) {
                responseHandler.onError(
                        new ErrorResult(
                                new Exception("Se requiere un c\u00F3digo")));
            } else {
                PluginHandler secureHandler =
                        (PluginHandler) sdk.cipherHandler;
                // Gson encodes the string as a JSON string literal, so abc is encrypted and stored
                // as "abc" with its quotes.
                String serializedCode = new com.google.gson.Gson().toJson(qrCode);
                Object cipherData = secureHandler.data;
                String encryptedCode =
                        AesKeyProvider.encrypt(serializedCode);
                if (encryptedCode != null && !encryptedCode.isEmpty()) {
                    Object owner = ((Account) sdk.account).owner;
                    // The encrypted text goes under code in the sdk's prefs name, and success
                    // follows only after the write returns.
                    DynamiteLoader.writeTextFile(
                            encryptedCode,
                            "code",
                            sdk.prefsName);
                    responseHandler.onSuccess(
                            "C\u00F3digo QR guardado correctamente");
                } else {
                    responseHandler.onError(
                            new ErrorResult(
                                    new Exception("Error al almacenar el c\u00F3digo")));
                }
            }
        } catch (Exception e_1) {
            e_1.printStackTrace();
            responseHandler.onError(new ErrorResult(e_1));
        }
    }

    /**
     * Queries RucData by ruc and dv. A null or empty token replies with an invalid-token error.
     * Otherwise the decrypted token becomes a Bearer header, and an HttpRequestTask calls
     * /api/ConsultaRucDv expecting RucData, with replies passing back through nested wrappers to
     * helper.
     */
    public void consultRuc(String jsonData, String ruc, String dv, ResultDispatcher helper) {
        Buffer2 secondary =
                (Buffer2) ((TlvHandler) ((CardMessage) this.data).primary).rucHandler;
        TypedBridge typedBridge = new TypedBridge(helper, 15);
        if (TextUtils.isEmpty(jsonData)) {
            helper.onError(new Exception("Token inválido"));
        } else {
            // Bearer is followed by the decrypted token, so a token that decrypts to t1 gives
            // Bearer t1.
            String authHeader = "Bearer ".concat(AesKeyProvider.decrypt(jsonData));
            // The ErrorStatus built with 0 is passed to the task carrying ruc and dv.
            ErrorStatus status = new ErrorStatus(0);
            status.ruc = ruc;
            status.dv = dv;
            Class<RucData> clazz = RucData.class;
            // Replies travel outward through the inner queue, this queue and the bridge to helper.
            BoundedQueue queue = new BoundedQueue(typedBridge, 20);
            new HttpRequestTask("/api/ConsultaRucDv", authHeader, status, clazz, 1, new BoundedQueue(queue, 12))
                    .execute(new Void[0]);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(
            View view, WindowInsetsCompat insets) {
        CollapsingToolbarLayout layout = (CollapsingToolbarLayout) this.data;
        // The layout keeps the insets only when it fits system windows; otherwise null is stored.
        WindowInsetsCompat lastInsets =
                (ViewCompat.getFitsSystemWindows((View) layout) ? insets : null);
        // Layout is requested only when the kept insets change, so repeated identical insets cost
        // no extra layout pass.
        if (!ObjectsCompat.equals(layout.l0, lastInsets)) {
            layout.l0 = lastInsets;
            layout.requestLayout();
        }
        // Returns the insets with their system window insets consumed, so later views see them as
        // already used.
        return insets.consumeSystemWindowInsets();
    }

    @Override
    public int size() {
        // Counts the annotations in the map; a null map counts as 0, as for a kind-20 instance
        // built without a map.
        if (this.data == null) {
            return 0;
        }
        return ((HashMap) this.data).size();
    }

    @Override
    public String toString() {
        // Only kind 20 prints its annotation map, or [null] without one; other kinds use Object's
        // default form.
        switch (this.kind) {
            case 20:
                return this.data == null
                        ? "[null]"
                        : ((HashMap) this.data).toString();
            default:
                return super.toString();
        }
    }

    /**
     * General constructor for any kind; data must match what the kind's methods cast it to.
     */
    public PluginHandler(Object data, int kind) {
        this.kind = kind;
        this.data = data;
    }

    /**
     * Kind 20 leaves data null, which get and size treat as an empty annotation set; any other
     * kind gets a new AesKeyProvider built with 21 as data.
     */
    public PluginHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 20:
                return;
            default:
                this.data = new AesKeyProvider(21);
                return;
        }
    }

    /**
     * Kind 21 stores the application context, not the activity, behind a weak reference in
     * Base64Codec.contextRef for encryptRsa, and sets data to a CardMessage of the shape the
     * service methods read.
     */
    public PluginHandler(MainActivity activity) {
        this.kind = 21;
        Base64Codec.contextRef =
                new WeakReference<>(activity.getApplicationContext());
        this.data = new CardMessage(29);
    }

    /**
     * Kind 15 opens the flutter/system basic message channel on the messenger with the JSON codec
     * and keeps that channel in data.
     */
    public PluginHandler(DartExecutor binaryMessenger) {
        this.kind = 15;
        this.data =
                new BasicMessageChannel<>(
                        binaryMessenger,
                        "flutter/system",
                        JSONMessageCodec.INSTANCE);
    }

    /**
     * Kind 8 installs this object as the handler of the "flutter/keyboard" channel; data stays
     * null until the KeyboardChannel that starts it sets itself there.
     */
    public PluginHandler(
            BinaryMessenger channelSecondary) {
        this.kind = 8;
        new MethodChannel(
                        channelSecondary,
                        "flutter/keyboard",
                        StandardMethodCodec.INSTANCE)
                .setMethodCallHandler(this);
    }
}
