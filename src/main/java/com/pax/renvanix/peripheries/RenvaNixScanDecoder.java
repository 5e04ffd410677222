package com.pax.renvanix.peripheries;

import android.content.Context;

import com.pax.poscomm.posapi.peripheries.NeptuneBase;
import com.pax.renvanix.device.TaskExecutor;
import com.pax.renvanix.util.ArrayUtil;
import com.pax.renvanix.util.LogStaticWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * Scan decoder.
 * <br>Decode a image captured by camera.</br>
 * You need to implement or obtain these functions by yourself:
 * <ul>
 *     <li>open a camera and preview to a {@link android.view.View} or {@link android.view.SurfaceView}.</li>
 *     <li>capture images and provide them to {@link #decode(byte[])} or {@link #asyncDecode(byte[], DecodeCallback)}.</li>
 *     <li>release camera after capture(Important!!).</li>
 * </ul>
 */
public class RenvaNixScanDecoder {
    /**
     * result of decoding.
     */
    public static class DecodeResult{

        public final String format;
        public final String content;

        /**
         * Only format "UPC" with non-null content is renamed. 12 characters becomes "UPC-A". 7 or
         * 8 characters starting with '0' or '1' becomes "UPC-E". Example: ("UPC", "012345678905")
         * gives "UPC-A" and ("UPC", "01234565") gives "UPC-E". Any other length keeps "UPC".
         */
        public DecodeResult(String format, String content){
            // Aliaz UPC-A/UPC-E
            if("UPC".equals(format) && content != null){
                if(content.length() == 12){
                    format = "UPC-A";
                }else if((content.length() == 7 || content.length() == 8)
                        && (content.startsWith("0") || content.startsWith("1"))){
                    format = "UPC-E";
                }
            }
            this.format = format;
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public String getFormat() {
            return format;
        }
    }

    /**
     * interface to receive decoding result.
     */
    public interface DecodeCallback {
        void onDecoded(DecodeResult result);
    }

    public static RenvaNixScanDecoder instance;
    /**
     * Maps each alias name to the base name used as a key in formatCodes. disableFormat and
     * enableFormat go through this map before looking up a codec.
     */
    public static final Map aliasMap;
    public static final Map formatCodes;

    static {
        aliasMap = com.pax.renvanix.device.MapBuilder.builder()
                .put("UPC-A", "UPC")
                .put("UPC-E", "UPC")
                .build();
        // A format name missing from these keys (after alias mapping) makes disableFormat and
        // enableFormat return without touching the scanner.
        formatCodes = com.pax.renvanix.device.MapBuilder.builder()
                .put("UPC", 1)
                .put("C39", 2)
                .put("C128", 3)
                .put("I25", 4)
                .put("C93", 5)
                .put("GS1 DATABAR", 6)
                .put("MSI", 7)
                .put("CODEBLOCK F", 8)
                .put("PDF417", 9)
                .put("MICROPDF", 10)
                .put("MAXICODE", 11)
                .put("QR CODE", 12)
                .put("DATA MATRIX", 13)
                .put("AZTEC", 14)
                .put("HAXIN", 15)
                .put("MATRIX 25", 16)
                .put("TRIOPTIC", 17)
                .put("STRAIGHT 25", 18)
                .put("TELEPEN", 19)
                .put("C11", 20)
                .put("NEC25", 21)
                .put("CodaBar", 22)
                .put("HK25",23)
                .put("POSTAL", 24)
                .build();

    }

    public final Context context;
    /**
     * store disabled formats.
     * this field is used to process same format for different names.
     * for example, UPC-E/UPC-A are alias of UPC
     */
    public final ArrayList disabledFormats = new ArrayList(8);
    /**
     * instance of com.pax.api.scanner.lite.ScannerManagerLite
     */
    public Object scanner;
    public RenvaNixScanDecoder(Context context) {
        // Keeps the application context, so the caller's Activity is not retained by this
        // long-lived object.
        this.context = context.getApplicationContext();
    }

    /**
     * get instance.
     *
     * @param context context
     * @return instance
     */
    public static synchronized RenvaNixScanDecoder getInstance(Context context) {
        // Only the first call's context is used; later contexts are ignored.
        if (instance == null) {
            instance = new RenvaNixScanDecoder(context);
        }
        return instance;
    }

    /**
     * open decoding task in asynchronous way.
     * @param data a image captured by camera.
     * @param callback interface to receive result
     */
    public void asyncDecode(byte[] data, DecodeCallback callback){
        // Returns at once; the decode runs as a DecodeTask on the executor's primary queue.
        TaskExecutor.getInstance().executePrimary(new DecodeTask(this, callback, data));
    }

    /**
     * decode a image.
     *
     * @param data a image captured by camera.
     * @return decoded content and format.(both null if failed)
     */
    public DecodeResult decode(byte[] data) {
        // scanner is set only by init() and cleared by release(), so this also throws after
        // release().
        if(scanner == null){
            throw new IllegalAccessError("init() is not called!");
        }
        //  startDecode()
        try {
            Object instance = scanner.getClass().getMethod("startDecode", byte[].class).invoke(scanner, data);
            //noinspection ConstantConditions
            if (instance == null) {// null means no decoding result
                // return DecodeResult whose format and content are both null
                return new DecodeResult(null, null);
            } else {
                Object format = instance.getClass().getMethod("getFormat").invoke(instance);
                Object content = instance.getClass().getMethod("getContent").invoke(instance);
                // The format here has already been renamed to "UPC-A"/"UPC-E", which is what
                // disabledFormats holds. Only alias formats are filtered here; other formats
                // depend on the codec being disabled in the scanner.
                DecodeResult result = new DecodeResult(format == null ? null : (String)format,
                        content == null ? null : (String)content);
                boolean disabled;
                synchronized (disabledFormats) {
                    disabled = disabledFormats.contains(result.getFormat());
                }
                if(disabled){
                    // return DecodeResult whose format and content are both null
                    return new DecodeResult(null, null);
                }
                return result;
            }
        }  catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().e(e.getMessage());
            // return DecodeResult whose format and content are both null
            return new DecodeResult(null, null);
        }
    }

    /**
     * disable decoding format.
     *
     * @param format format to disable
     */
    public void disableFormat(String format) {
        if(scanner == null){
            throw new IllegalAccessError("init() is not called!");
        }
        LogStaticWrapper.getLog().v("Disable:"+format);
        // Alias names are recorded so decode() can drop them. The shared base codec is disabled
        // only once every alias of that base is in the list. Example: disabling "UPC-A" alone
        // drops UPC-A results but leaves codec 1 on. Disabling "UPC-E" afterwards turns codec 1
        // off.
        if(aliasMap.containsKey(format)){
            synchronized (disabledFormats) {
                disabledFormats.add(format);
                format = (String)aliasMap.get(format);
                // if both UPC-E and UPC-A are disabled, only then disable 'UPC'
                if(!ArrayUtil.listContainsSubList(disabledFormats, ArrayUtil.getKeyListFromValue(aliasMap, format))){
                    return;
                }
            }
        }

        // Unknown names are ignored silently.
        Integer code = (Integer) formatCodes.get(format);
        if(code == null){
            return;
        }
        //  disableCodec()
        try {
            // Calls a fresh getInstance() from the loaded dex rather than the scanner field.
            ClassLoader classLoader = NeptuneBase.loadDex(context);
            Class cls = classLoader.loadClass("com.pax.api.scanner.lite.ScannerManagerLite");
            Object inst = cls.getMethod("getInstance").invoke(null);
            inst.getClass().getMethod("disableCodec", int.class).invoke(inst, code);
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    /**
     * enable decoding format.
     *
     * @param format format to enable
     */
    public void enableFormat(String format) {
        if(scanner == null){
            throw new IllegalAccessError("init() is not called!");
        }
        LogStaticWrapper.getLog().v("Enable:"+format);
        // Enabling either alias turns the whole base codec back on. The other alias stays in
        // disabledFormats and is still dropped by decode().
        if(aliasMap.containsKey(format)){
            // Removes one occurrence. disableFormat adds an entry on every call, so a name
            // disabled twice must be enabled twice to leave the list.
            synchronized (disabledFormats) {
                disabledFormats.remove(format);
            }
            format = (String)aliasMap.get(format); // as UPC
        }
        Integer code = (Integer) formatCodes.get(format);
        if(code == null){
            return;
        }

        //  enableCodec()
        try {
            ClassLoader classLoader = NeptuneBase.loadDex(context);
            Class cls = classLoader.loadClass("com.pax.api.scanner.lite.ScannerManagerLite");
            Object inst = cls.getMethod("getInstance").invoke(null);
            inst.getClass().getMethod("enableCodec", int.class).invoke(inst, code);
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    /**
     * init Decoder.
     * <br>
     *     Call this method before all other methods.<br>
     * </br>
     *
     * @param width width of captured image
     * @param height height of captured image
     * @return true if succeeded
     */
    public boolean init(int width, int height) {
        LogStaticWrapper.getLog().v("Init scanner decoder:Width=" + String.valueOf(width) + ", Height="
                + String.valueOf(height));
        //  init()
        try {
            ClassLoader classLoader = NeptuneBase.loadDex(context);
            Class cls = classLoader.loadClass("com.pax.api.scanner.lite.ScannerManagerLite");
            Method method = cls.getMethod("getInstance");

            // scanner is assigned before the remote init runs. If that init throws, this returns
            // false but other methods no longer throw IllegalAccessError.
            scanner = method.invoke(null);

            scanner.getClass().getMethod("init", Context.class, int.class, int.class).invoke(scanner, context
                    , width, height);
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
            return false;
        }
        return true;
    }

    /**
     * release Decoder.
     */
    public synchronized void release() {
        // Calling release() twice throws on the second call.
        if(scanner == null){
            throw new IllegalAccessError("init() is not called!");
        }
        LogStaticWrapper.getLog().v("Release scanner decoder");
        //  unInit()
        try {
            // An unInit failure is only logged; the decoder is still marked released.
            scanner.getClass().getMethod("unInit").invoke(scanner);
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
        }
        //  mark as released; other methods throw until init() is called again
        scanner = null;
    }


}
