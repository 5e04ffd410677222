/*
 * Drives a Bluetooth ESC/POS printer through the PAX GL comm and external-printer libraries, kept
 * as one shared instance. The link (commBt) and the driver (extPrinter) are static, so every
 * instance shares them. setMacAddress swaps the link, and it must supply a valid address before
 * any print passes its checks. Each public print method checks its arguments and the Bluetooth
 * state on the caller's thread, reports any failure to the listener at once, and otherwise queues
 * a task on a single worker thread. printBitmap holds the bitmap sequence: print, feed, map errors
 * through errorCodeMap, cut if asked, then make one listener call.
 */
package com.pax.renvanix.peripheries;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.dravatec.PlainHashMap;
import app.dynamite.DynamiteLoader;
import app.bluetooth.RenvaNixHelper;

import com.pax.gl.commhelper.ICommBt;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.gl.extprinter.entity.BitmapLine;
import com.pax.gl.extprinter.entity.EAlign;
import com.pax.gl.extprinter.exception.CommException;
import com.pax.gl.extprinter.exception.PrintException;
import com.pax.gl.extprinter.impl.GLExtPrinter;
import com.pax.gl.extprinter.inf.IExtPrinter;
import com.pax.renvanix.util.LogStaticWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RenvaNixBluetoothPrinter {
    // Maps printer error codes to RenvaNix result codes
    public static final PlainHashMap<Integer, String> errorCodeMap = new PlainHashMap<>(11);

    static {
        // Keys are printer error codes, and values are RenvaNix result codes where "000000" means
        // success. Keys 1 to 3 come from printBitmap, which turns communication error codes -1 to
        // -3 into them, so they must stay in step with that mapping.
        errorCodeMap.put(0, "000000");
        errorCodeMap.put(-2, "209912");
        errorCodeMap.put(-6, "209905");
        errorCodeMap.put(-4, "209909");
        errorCodeMap.put(-5, "209904");
        errorCodeMap.put(-10, "209903");
        errorCodeMap.put(-11, "209910");
        errorCodeMap.put(-7, "209907");
        errorCodeMap.put(-9, "209908");
        errorCodeMap.put(-3, "209911");
        // Communication error codes other than -1 to -3 are turned into -1 by printBitmap, so they
        // also end up with this result code.
        errorCodeMap.put(-1, "199999");
        errorCodeMap.put(1, "201001");
        errorCodeMap.put(2, "201002");
        errorCodeMap.put(3, "201003");
    }

    public final Context context;
    public static RenvaNixBluetoothPrinter instance;
    /**
     * There is one worker thread, so tasks submitted here run one at a time in the order they were
     * submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
    /**
     * This is static, so every instance shares it, and setMacAddress replaces it whenever it gets
     * a new address; connectPrinter and disconnectPrinter act on whichever link is current.
     */
    public static ICommBt commBt;
    /**
     * This stays null when the GLExtPrinter class cannot be loaded; printBitmap checks for that
     * and reports it to the listener.
     */
    public static IExtPrinter extPrinter;
    public String macAddress;
    public Typeface typeface;

    public RenvaNixBluetoothPrinter(Context context) {
        this.context = context;
        // macAddress is still null here, so this first link has no address; print refuses to queue
        // work until setMacAddress sets a valid one.
        commBt = PaxGLComm.getInstance(context.getApplicationContext()).createBt(macAddress);
        // Looking the class up by name first lets construction finish when the printer library is
        // absent, leaving extPrinter null instead of running the direct call below.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        Class<?> loadedClass = null;
        try {
            loadedClass = classLoader.loadClass("com.pax.gl.extprinter.impl.GLExtPrinter");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // The 383 here is the same value print passes to clipBitmap and compressBitmap, so change
        // both together.
        if(loadedClass != null)
            extPrinter = GLExtPrinter.createEscPosPrinter(new DynamiteLoader(), 383);
    }

    /**
     * Builds the one instance lazily; only the first call's context is used, and later calls
     * ignore their argument.
     */
    public synchronized static RenvaNixBluetoothPrinter getInstance(Context context){
        if (instance == null)
            instance = new RenvaNixBluetoothPrinter(context.getApplicationContext());
        return instance;
    }

    /**
     * Connects if needed, then cuts. Returns 0 on success and -1 when the connection fails or the
     * printer throws; no listener is told either way.
     */
    public int cutPaper(int cutMode) {
        LogStaticWrapper.getLog().v("cutPaper:" + cutMode);
        try {
            if(connectPrinter(null) == false) {
                LogStaticWrapper.getLog().e("cut paper fail:");
                return -1;
            }
            extPrinter.cutPaper(cutMode);
            LogStaticWrapper.getLog().e("cut paper success:");
            return 0;
        } catch (com.pax.gl.extprinter.exception.CommException e) {
            e.printStackTrace();
        } catch (com.pax.gl.extprinter.exception.PrintException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Uses the same connect-then-act flow as cutPaper but returns nothing, so connection failures
     * and printer exceptions are only logged or printed and callers such as printBitmap cannot see
     * them.
     */
    public void feedPaper(int len) {
        LogStaticWrapper.getLog().v("feedPaper:" + len);
        try {
            if(connectPrinter(null) == false) {
                LogStaticWrapper.getLog().e("feed paper fail:");
                return;
            }
            extPrinter.feedPaper(len);
            LogStaticWrapper.getLog().v("feed paper success");
        } catch (com.pax.gl.extprinter.exception.CommException e) {
            e.printStackTrace();
        } catch (com.pax.gl.extprinter.exception.PrintException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts on a link that reports CONNECTED. Receiving is cancelled before the disconnect,
     * and a CommException is logged rather than thrown.
     */
    public void disconnectPrinter(){
        try {
            if (commBt != null && ICommBt.EConnectStatus.CONNECTED.equals(commBt.getConnectStatus())) {
                LogStaticWrapper.getLog().v("Disconnect BlueToothPrinter...");
                commBt.cancelRecv();
                commBt.disconnect();
            }
        } catch (com.pax.gl.commhelper.exception.CommException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    /**
     * An empty address, or the one already set, changes nothing, so repeating the same address
     * keeps an open connection. A new address closes the old link first and then builds a fresh
     * one. Returns this for chaining.
     */
    public RenvaNixBluetoothPrinter setMacAddress(String macAddress) {
        if (!TextUtils.isEmpty(macAddress) && !macAddress.equals(this.macAddress)) {
            disconnectPrinter();
            this.macAddress = macAddress;
            commBt = PaxGLComm.getInstance(context.getApplicationContext()).createBt(macAddress);
        }
        return this;
    }

    public void setTypeFace(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Delegates with cutMode -1.
     */
    public void print(String printStr, final RenvaNixPrinter.PrintListener listener) {
        print(printStr, -1, listener);
    }

    /**
     * The checks run in order, and the first failure is reported to the listener on the caller's
     * thread with nothing queued; for example, an empty string yields result code 209912. listener
     * is used without a null check, so it must be non-null.
     */
    public void print(String printStr, int cutMode, final RenvaNixPrinter.PrintListener listener) {
        if (TextUtils.isEmpty(printStr)) {
            listener.onError(new ProcessResult("209912", "Illegal Argument: Print string is empty"));
            return;
        }
        if(commBt == null) {
            listener.onError(new ProcessResult("209912", ": Please set mac address!"));
            return;
        }
        // Android requires the address in upper-case colon form such as 00:11:22:AA:BB:CC, so
        // lower-case letters or an unset (null) address fail here.
        if(!BluetoothAdapter.checkBluetoothAddress(macAddress)){
            StringBuilder builder = new StringBuilder();
            listener.onError(new ProcessResult("209912", RenvaNixHelper.appendTwo(macAddress, " is not a valid Bluetooth address", builder)));
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter == null){
            listener.onError(new ProcessResult("201001", "Bluetooth is not available!"));
            return;
        }
        if(!adapter.isEnabled()){
            listener.onError(new ProcessResult("201001", "Please turn on Bluetooth!"));
            return;
        }
        // The caller returns before printing starts, because the task runs later on the worker
        // thread.
        executor.execute(new PrintStringTask(this, listener, printStr, cutMode));
    }

    /**
     * scaleMode 0 leaves the bitmap unscaled, and cutMode -1 lies outside the 0 and 1 that
     * printBitmap cuts for.
     */
    public void print(Bitmap bitmap, final RenvaNixPrinter.PrintListener listener) {
        print(bitmap, -1, listener, 0);
    }

    public void print(Bitmap bitmap, final RenvaNixPrinter.PrintListener listener, int scaleMode) {
        print(bitmap, -1, listener, scaleMode);
    }

    /**
     * scaleMode 2 passes the bitmap through clipBitmap and 1 through compressBitmap, both with
     * 383; any other value leaves it as given. The null check must come first because both helpers
     * receive the bitmap.
     */
    public void print(Bitmap bitmap, int cutMode, final RenvaNixPrinter.PrintListener listener, int scaleMode) {
        if (bitmap == null) {
            listener.onError(new ProcessResult("209912", "Illegal Argument: Print bitmap is null"));
            return;
        }
        if(scaleMode == 2)
            bitmap = RenvaNixPrinter.clipBitmap(bitmap, 383);
        else if(scaleMode == 1)
            bitmap = RenvaNixPrinter.compressBitmap(bitmap, 383);
        print(bitmap, cutMode, listener);
    }

    /**
     * Repeats the string overload's checks because this overload is public and can be called
     * without scaling. The adapter is fetched first but tested only after the address checks, so
     * errors come in the same order as for strings.
     */
    public void print(Bitmap bitmap, int cutMode, final RenvaNixPrinter.PrintListener listener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (bitmap == null) {
            listener.onError(new ProcessResult("209912", "Illegal Argument: Print bitmap is null"));
            return;
        }
        if(commBt == null) {
            listener.onError(new ProcessResult("209912", ": Please set mac address!"));
            return;
        }
        if(!BluetoothAdapter.checkBluetoothAddress(macAddress)){
            StringBuilder builder = new StringBuilder();
            listener.onError(new ProcessResult("209912", RenvaNixHelper.appendTwo(macAddress, " is not a valid Bluetooth address", builder)));
            return;
        }
        if(adapter == null){
            listener.onError(new ProcessResult("201001", "Bluetooth is not available!"));
            return;
        }
        if(!adapter.isEnabled()){
            listener.onError(new ProcessResult("201001", "Please turn on Bluetooth!"));
            return;
        }
        executor.execute(new PrintBitmapTask(cutMode, bitmap, this, listener));
    }

    /**
     * There is no validation and no listener; the task runs only after any tasks already queued.
     */
    public void setGray(int g) {
        LogStaticWrapper.getLog().v("Grey:" + g);
        executor.execute(new SetGrayTask(this, g));
    }

    /**
     * Runs the print sequence for one bitmap: reset, print, feed 175, then map the outcome to a
     * result code and end with either onSuccess or onError. It never calls connectPrinter
     * directly; feedPaper and cutPaper do.
     */
    public static void printBitmap(int cutMode, Bitmap bitmap, RenvaNixBluetoothPrinter printer, final RenvaNixPrinter.PrintListener listener) {
        if (extPrinter == null) {
            listener.onError(new ProcessResult("201001", "Please add the GLExtPrinter library"));
            return;
        }
        LogStaticWrapper.getLog().v("Start Print: w=" + bitmap.getWidth() + ", h=" + bitmap.getHeight() + "; CutMode:" + cutMode
                + " MacAddress:" + printer.macAddress);
        try {
            // A failed reset is ignored so that the print is still attempted; any real problem
            // surfaces as the print call's exception.
            extPrinter.reset();
        } catch (CommException | PrintException ignored) {
        }
        int errorCode;
        try {
            extPrinter.print(new BitmapLine(bitmap, EAlign.LEFT));
            // feedPaper swallows its own errors, so a failed feed still leaves errorCode 0.
            printer.feedPaper(175);
            errorCode = 0;
        } catch (CommException e) {
            // Communication errors are mapped to positive codes
            int commErrCode = e.getErrCode();
            // For example, a CommException with code -2 becomes 2, which errorCodeMap turns into
            // 201002; a code outside -1 to -3, such as -8, becomes -1 and yields 199999.
            if (commErrCode == -3) {
                errorCode = 3;
            } else if (commErrCode == -2) {
                errorCode = 2;
            } else if (commErrCode == -1) {
                errorCode = 1;
            } else {
                errorCode = -1;
            }
        } catch (PrintException e) {
            // Print error codes reach the map unchanged: -4 gives 209909, while a code not in the
            // map, such as -8, falls through to the literal Printer Error.
            errorCode = e.getErrCode();
        }
        String resultCode;
        if (errorCodeMap.containsKey(errorCode)) {
            resultCode = errorCodeMap.get(errorCode);
        } else {
            LogStaticWrapper.getLog().e("Print Error:" + errorCode);
            // This text becomes the result code handed to ProcessResult, so listeners receive it
            // in place of a numeric code.
            resultCode = "Printer Error";
        }
        if (!"000000".equals(resultCode)) {
            LogStaticWrapper.getLog().e("Print Error:" + resultCode);
        }
        if ("000000".equals(resultCode)) {
            LogStaticWrapper.getLog().v("Print Success...");
            // Only cut modes 0 and 1 cut; -1 from the short print overloads, or any other value,
            // skips the cut. cutPaper's return value is ignored, so onSuccess follows even when
            // cutting fails.
            if (cutMode == 0 || cutMode == 1) {
                printer.cutPaper(cutMode);
            }
            listener.onSuccess();
        } else {
            listener.onError(new ProcessResult(resultCode));
        }
    }

    /**
     * Connects the shared link only when it is not already CONNECTED, resetting it and setting a
     * 10000 timeout first. Returns true when the link is already connected or the connect
     * succeeds. On CommException it reports 201001 to the listener, if one is given, and returns
     * false. commBt must be non-null.
     */
    public static boolean connectPrinter(final RenvaNixPrinter.PrintListener listener) {
        if(!ICommBt.EConnectStatus.CONNECTED.equals(commBt.getConnectStatus())){
            try {
                LogStaticWrapper.getLog().v("Connect BlueToothPrinter...");
                commBt.reset();
                commBt.setConnectTimeout(10000);
                commBt.connect();
                LogStaticWrapper.getLog().v("Connect Success...");
            } catch (com.pax.gl.commhelper.exception.CommException e) {
                if (listener != null)
                    listener.onError(new ProcessResult("201001"));
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

}
