/*
 * Packs many small jobs into one Runnable. Each instance holds a target object and an integer type
 * code, and run() casts the target to the class that code expects and performs one action on it.
 * The jobs cover Bluetooth and BLE connection upkeep, stopping a BLE scan and handing back its
 * results, draining a task queue, a WebSocket writer loop, appending lines to a daily log file,
 * barcode and plugin callbacks, and UI steps such as showing the keyboard or dismissing a dialog.
 * Some codes chain: type 14 does work off the main thread and then posts a type-13 runner wrapping
 * itself, and type 1 closes the socket of a type-17 runner.
 */
package app.bluetooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.window.embedding.f;

import app.ble.DeviceManager;
import app.bridge.BoundedQueue;
import app.device.DeviceSession;
import app.syvivia.BleScanCallback;
import app.syvivia.BleScanThread;
import app.plugin.PluginHandler;
import app.websocket.BleDevice;
import app.websocket.ConnectionState;
import app.websocket.WebSocketReadThread;
import card.reader.ResponseAssembler;
import device.bridge2.ReaderSession;

import com.google.android.gms.vision.barcode.Barcode;
import com.pax.renvanix.log.FileLogger;
import com.pax.renvanix.proxy.POSListenerLauncher;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLException;

import googleapi.ClientConnection;
import callbacks.Listener;
import app.ppscra.BluetoothHidConnection;
import gmsservice.BaseClient;
import tlv.ApduReplyMessage;
import barcode.ScannerPlugin;
import tasks.Task;
import tasks.TaskDefinition;
import tasks.TaskQueue;
import org.java_websocket.WebSocketImpl;

// Runnable whose action is selected by its type code.
public final class TaskRunner implements Runnable {
    /**
     * Object the action works on; its required class depends on type, e.g. a String message for 7
     * or an EditText for 5, and a mismatch fails with ClassCastException inside run().
     */
    public final Object target;
    /**
     * Selects the action in run(): 5 shows the keyboard, 0 to 4 and 6 to 17 each have their own
     * case, and any other value dismisses an AlertDialog.
     */
    public final int type;

    public TaskRunner(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Builds the WebSocket writer job (type 17); the second argument is not stored.
     */
    public TaskRunner(WebSocketReadThread readThread, WebSocketReadThread ignored) {
        this.type = 17;
        this.target = readThread;
    }

    /**
     * A close failure goes to reportError instead of being thrown, so neither type 1 nor the
     * finally block of type 17 is cut short by it.
     */
    public void closeSocket() {
        WebSocketReadThread webSocketReadThread = (WebSocketReadThread) this.target;
        try {
            Socket socket = webSocketReadThread.socket;
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            webSocketReadThread.reportError(e);
        }
    }

    /**
     * Writer loop that blocks on the outgoing queue and writes each buffer from array index 0 up
     * to its limit, so a buffer with limit 10 sends array bytes 0 to 9 whatever its position; it
     * ends only through an IOException or an interrupt.
     */
    public void drainWriteQueue() throws IOException {
        WebSocketReadThread webSocketReadThread = (WebSocketReadThread) this.target;
        WebSocketImpl webSocketImpl = webSocketReadThread.webSocket;
        // Thread.interrupted() clears the flag as it tests it, which is why the interrupt branch
        // sets the flag again before returning.
        while (!Thread.interrupted()) {
            try {
                ByteBuffer buffer = webSocketImpl.outQueue.take();
                webSocketReadThread.output.write(buffer.array(), 0, buffer.limit());
                webSocketReadThread.output.flush();
            } catch (InterruptedException e) {
                // Flush whatever is still queued before restoring the interrupt flag
                Iterator<ByteBuffer> it = webSocketImpl.outQueue.iterator();
                // The iterator reads without removing, so the buffers written here stay in
                // outQueue.
                while (it.hasNext()) {
                    ByteBuffer next = it.next();
                    webSocketReadThread.output.write(next.array(), 0, next.limit());
                    webSocketReadThread.output.flush();
                }
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    @Override
    public final void run() {
        try {
            int i = this.type;
            // Type 5 skips the switch and reaches the keyboard code at the end; every switch case
            // returns, so no other type gets there.
            if (i != 5) {
                BufferedWriter bufferedWriter = null;
                switch (i) {
                    case 0:
                        BluetoothConnection bluetoothConnection = (BluetoothConnection) this.target;
                        // Only a connection in state 2 is handed to handleDisconnect; in any other
                        // state this job does nothing.
                        if (bluetoothConnection.state == 2) {
                            bluetoothConnection.handleDisconnect();
                            return;
                        }
                        return;
                    case 1:
                        ((TaskRunner) this.target).closeSocket();
                        return;
                    case 2:
                        TaskQueue taskQueue = (TaskQueue) this.target;
                        Task task;
                        // Raising the active count and taking the first task happen in one locked
                        // step on the queue.
                        synchronized (taskQueue) {
                            taskQueue.activeCount++;
                            task = taskQueue.poll();
                        }
                        if (task != null) {
                            Thread thread = Thread.currentThread();
                            String name = thread.getName();
                            // Starts as the first task so the failure path has a task to report
                            // even if the loop body fails early.
                            Task current = task;
                            try {
                                do {
                                    current = task;
                                    thread.setName(current.name);
                                    Logger logger = ((TaskQueue) this.target).logger;
                                    TaskDefinition taskDefinition = current.definition;
                                    boolean loggable = logger.isLoggable(Level.FINE);
                                    // Timing is read only when FINE logging is on; otherwise -1
                                    // marks it unused.
                                    long startNanos = loggable ? System.nanoTime() : -1L;
                                    if (loggable) {
                                        TaskQueue.log(logger, current, taskDefinition, "starting");
                                    }
                                    long result;
                                    try {
                                        result = current.run();
                                    } catch (Throwable th) {
                                        if (loggable) {
                                            TaskQueue.log(logger, current, taskDefinition, "failed a run in " + okhttp3.internal.concurrent.TaskLoggerKt.formatDuration(System.nanoTime() - startNanos));
                                        }
                                        throw th;
                                    }
                                    if (loggable) {
                                        TaskQueue.log(logger, current, taskDefinition, "finished run in " + okhttp3.internal.concurrent.TaskLoggerKt.formatDuration(System.nanoTime() - startNanos));
                                    }
                                    TaskQueue doneQueue = (TaskQueue) this.target;
                                    // Reporting the result and taking the next task share one lock
                                    // hold, and the loop ends the first time poll returns null.
                                    synchronized (doneQueue) {
                                        TaskQueue.afterRun(doneQueue, current, result, true);
                                        task = doneQueue.poll();
                                    }
                                } while (task != null);
                            } catch (Throwable th) {
                                try {
                                    TaskQueue failedQueue = (TaskQueue) this.target;
                                    synchronized (failedQueue) {
                                        // A failed run is reported with result -1 and false before
                                        // the throwable continues upward; finally restores the
                                        // thread name either way.
                                        TaskQueue.afterRun(failedQueue, current, -1L, false);
                                    }
                                    throw th;
                                } finally {
                                    thread.setName(name);
                                }
                            }
                            // Normal exit also restores the original thread name, which each task
                            // had replaced with its own.
                            thread.setName(name);
                            return;
                        }
                        return;
                    case 3:
                        BleScanThread bleScanThread = (BleScanThread) this.target;
                        // getBluetoothLeScanner can return null, for instance when Bluetooth is
                        // off, and then stopping the scan is skipped.
                        BluetoothLeScanner bluetoothLeScanner = ((BluetoothManager) bleScanThread.context.getSystemService("bluetooth")).getAdapter().getBluetoothLeScanner();
                        BleScanCallback bleScanCallback;
                        if (bluetoothLeScanner != null && (bleScanCallback = bleScanThread.scanCallback) != null) {
                            try {
                                bluetoothLeScanner.stopScan(bleScanCallback);
                            } catch (Exception ignored) {
                            }
                            // Clearing the callback makes a later run of this job skip stopScan.
                            bleScanThread.scanCallback = null;
                        }
                        try {
                            Object listener = bleScanThread.listener;
                            // The listener supplies a ReaderSession and a CountDownLatch;
                            // discovered devices go to the session's DeviceManager when there are
                            // any, and the latch is counted down even when results is null so a
                            // thread awaiting it is released.
                            if (listener != null) {
                                ArrayList results = bleScanThread.results;
                                ReaderSession readerSession = (ReaderSession) ((f) listener).a;
                                CountDownLatch countDownLatch = (CountDownLatch) ((f) listener).b;
                                if (results != null) {
                                    ((DeviceManager) readerSession.parent).setDiscoveredDevices(results);
                                }
                                countDownLatch.countDown();
                                return;
                            }
                            return;
                        } catch (Exception ignored) {
                            return;
                        }
                    case 4:
                        DeviceSession deviceSession = (DeviceSession) this.target;
                        byte[] bytes = {52, 18, 52, 86, 120};
                        // Payload is six bytes: a zero at index 0, then the five bytes above at
                        // indexes 1 to 5.
                        byte[] payload = new byte[6];
                        payload[0] = 0;
                        System.arraycopy(bytes, 0, payload, 1, 5);
                        deviceSession.sendCommand(new ApduReplyMessage(payload, 2, 7, 136, 0, 196));
                        return;
                    default:
                        switch (i) {
                            case 6:
                                ((POSListenerLauncher) this.target).workerRunning = false;
                                return;
                            case 7:
                                String message = (String) this.target;
                                // Nothing is written when logging is disabled; with logging
                                // enabled but no directory, an error is logged instead.
                                if (FileLogger.enabled) {
                                    if (FileLogger.logDir != null) {
                                        // One file per day, named prefix plus the yyyyMMdd date
                                        // plus .log; each line starts with a month-to-millisecond
                                        // timestamp and a space and ends with a newline.
                                        String fileName = FileLogger.filePrefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log";
                                        String line = new SimpleDateFormat("MM-dd-HH-mm-ss.SSS", Locale.US).format(new Date()) + " " + message + "\n";
                                        File file = new File(FileLogger.logDir);
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }
                                        String path = RenvaNixHelper.appendTwo(File.separator, fileName, new StringBuilder().append(FileLogger.logDir));
                                        // Stop appending once the day's file exceeds 20 MB
                                        if (new File(path).length() <= 20971520) {
                                            // The size check runs before writing, so a file at
                                            // exactly 20971520 bytes (20 x 1024 x 1024) still gets
                                            // one more line and can end a little past the limit.
                                            FileOutputStream fileOutputStream = null;
                                            try {
                                                // Opened in append mode, so the day's earlier lines
                                                // are kept.
                                                fileOutputStream = new FileOutputStream(path, true);
                                                bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
                                                bufferedWriter.write(line);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Closing the writer flushes the line; I/O errors
                                                // here are printed, not thrown, so they don't reach
                                                // the caller.
                                                if (bufferedWriter != null) {
                                                    try {
                                                        bufferedWriter.close();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                if (fileOutputStream != null) {
                                                    try {
                                                        fileOutputStream.close();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        Log.e("FileLogger", "logPath == null ，未初始化LogToFile");
                                    }
                                }
                                return;
                            case 8:
                                BleDevice bleDevice = (BleDevice) this.target;
                                // Reconnects only while the device is still Connecting; in any
                                // other state nothing happens.
                                if (bleDevice.state == ConnectionState.Connecting) {
                                    bleDevice.reconnect();
                                    return;
                                }
                                return;
                            case 9:
                                // Forwards the barcode's raw value to the plugin's barcode stream.
                                ScannerPlugin.barcodeStream.success(((Barcode) this.target).rawValue);
                                return;
                            case 10:
                                ResponseAssembler responseAssembler = (ResponseAssembler) this.target;
                                // The flag is set before the send so it is already true while
                                // handleMessage runs.
                                responseAssembler.expectingHeader = true;
                                responseAssembler.driver.handleMessage("0501000100");
                                return;
                            case 11:
                                ((java.io.Closeable) ((BoundedQueue) this.target).queue).close();
                                return;
                            case 12:
                                BluetoothHidConnection bluetoothHidConnection = (BluetoothHidConnection) this.target;
                                // connect() is called only when the state is 3.
                                if (bluetoothHidConnection.state == 3) {
                                    bluetoothHidConnection.connect();
                                    return;
                                }
                                return;
                            case 13:
                                ((Listener) ((PluginHandler) ((TaskRunner) this.target).target).data).onComplete();
                                return;
                            case 14:
                                // Priority 10 is Android's background thread priority, so the
                                // listener's work runs below normal priority.
                                android.os.Process.setThreadPriority(10);
                                ((Listener) ((PluginHandler) this.target).data).run();
                                // Wraps this runner in a type-13 job on the main looper, so
                                // onComplete runs on the main thread only after run() above
                                // returned normally; if run() throws, no completion is posted.
                                new Handler(Looper.getMainLooper()).post(new TaskRunner(this, 13));
                                return;
                            case 15:
                                ((ClientConnection) this.target).disconnect();
                                return;
                            case 16:
                                ClientConnection authSession = (ClientConnection) ((PluginHandler) this.target).data;
                                BaseClient messageLog = authSession.log;
                                // The reason passed on is the client's class name followed by the
                                // signed-out text.
                                messageLog.disconnect(messageLog.getClass().getName() + " disconnecting because it was signed out.");
                                return;
                            case 17:
                                // Each writer thread is renamed with its own id, e.g. thread 42
                                // becomes WebSocketWriteThread-42.
                                Thread.currentThread().setName("WebSocketWriteThread-" + Thread.currentThread().getId());
                                try {
                                    drainWriteQueue();
                                } catch (IOException e) {
                                    WebSocketReadThread webSocketReadThread = (WebSocketReadThread) this.target;
                                    // Only SSL failures are reported, but any IOException still
                                    // closes the WebSocket.
                                    if (e instanceof SSLException) {
                                        webSocketReadThread.reportError(e);
                                    }
                                    webSocketReadThread.webSocket.close();
                                } finally {
                                    // The socket is closed on every exit from the drain, including
                                    // the return after an interrupt.
                                    closeSocket();
                                }
                                return;
                            default:
                                ((AlertDialog) this.target).dismiss();
                                return;
                        }
                }
            }
            // Asks the input method service to show the soft keyboard for the EditText target;
            // flag 1 is SHOW_IMPLICIT.
            View view = (EditText) this.target;
            ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 1);
        } catch (Throwable th) {
            // Through rethrow, any throwable, checked or not, leaves run() as it was thrown rather
            // than wrapped, even though run() declares no exceptions.
            throw rethrow(th);
        }
    }

    /**
     * Only the message is kept and the type is fixed at 7, so running it appends that message to
     * the daily log file; the other arguments are not stored.
     */
    public TaskRunner(String logName, String logTag, String message, String logLevel, int priority, String threadName, long time) {
        this.type = 7;
        this.target = message;
    }
}
