/*
 * A single Runnable that performs one of eleven jobs, chosen by the kind number stored with its
 * target. run casts the target to the type that kind expects, so a mismatched pair fails with
 * ClassCastException. Kinds 0 to 3 and 6 hand the target to a call on another class. Kind 4 closes
 * the task and the process, 5 reports a ZIP error to a Flutter result, 7 starts the scan-line
 * animation, and 8 drains a serial executor one task per run. Kind 9 flushes an action queue, and
 * any other value prefetches the engine's default font manager.
 */
package androidx.window.area;

import android.os.Process;
import android.view.animation.TranslateAnimation;

import actions.ActionQueue;

import androidx.core.util.Consumer;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0;

import io.flutter.plugin.common.MethodChannel;

import io.flutter.plugin.platform.p_2;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import pending.PendingAction;

import scanner.CameraScanner;

import serial.SerialExecutor;

import us.onehive.kiosk.MainActivity;

public final class a_2 implements Runnable {
    /**
     * Selects the case in run; values outside 0 to 9 fall to the default case.
     */
    public final int a;
    public final Object b;

    public a_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                WindowAreaControllerImpl.b((WindowAreaPresentationSessionCallback) this.b);
                break;
            case 1:
                WindowAreaControllerImpl.a((WindowAreaSessionCallback) this.b);
                break;
            case 2:
                WindowAreaControllerImpl.RearDisplaySessionConsumer.b((WindowAreaControllerImpl.RearDisplaySessionConsumer) this.b);
                break;
            case 3:
                ExtensionWindowBackendApi0.a((Consumer) this.b);
                break;
            case 4:
                MainActivity mainActivity = (MainActivity) this.b;
                boolean wasRedirected = MainActivity.errRedirected;
                // The task's activities are finished first, then the app's own process is killed.
                mainActivity.finishAffinity();
                Process.killProcess(Process.myPid());
                break;
            case 5:
                MethodChannel.Result methodResult = (MethodChannel.Result) this.b;
                boolean alreadyRedirected = MainActivity.errRedirected;
                methodResult.error("INVALID_ZIP", "Invalid ZIP. Required files: metadata/meta_data.json, preferences.json and .db", null);
                break;
            case 6:
                ((p_2) this.b).e(false);
                break;
            case 7:
                CameraScanner cameraScanner = (CameraScanner) this.b;
                // Both offsets centre the frame in the preview: a 1000 px preview with frameHeight
                // 600 gives top (1000 - 600) / 2 = 200; the line starts 20 px right of the
                // horizontal offset.
                int top = (cameraScanner.previewView.getHeight() - CameraScanner.frameHeight) / 2;
                int width = (cameraScanner.previewView.getWidth() - CameraScanner.frameWidth) / 2;
                cameraScanner.scanLine.setX(width + 20);
                cameraScanner.scanLine.setY(top);
                // The line moves down frameHeight - 5 px in 3000 ms; repeat count -1 repeats
                // without end and mode 2 reverses each pass, so it sweeps down and back up.
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, CameraScanner.frameHeight - 5);
                translateAnimation.setDuration(3000L);
                translateAnimation.setRepeatCount(-1);
                translateAnimation.setRepeatMode(2);
                cameraScanner.scanLine.startAnimation(translateAnimation);
                break;
            case 8:
                SerialExecutor serialExecutor = (SerialExecutor) this.b;
                Executor executor = serialExecutor.executor;
                ConcurrentLinkedQueue concurrentLinkedQueue = serialExecutor.tasks;
                AtomicBoolean atomicBoolean = serialExecutor.running;
                // compareAndSet lets only one runner take a task at a time; a run that finds the
                // flag already set does nothing and leaves rescheduling to the active runner.
                if (atomicBoolean.compareAndSet(false, true)) {
                    try {
                        Runnable runnable = (Runnable) concurrentLinkedQueue.poll();
                        if (runnable != null) {
                            runnable.run();
                        }
                        // The flag is cleared before the emptiness check so the reposted runner
                        // can win compareAndSet; each run handles at most one task.
                        atomicBoolean.set(false);
                        if (!concurrentLinkedQueue.isEmpty()) {
                            executor.execute(new a_2(serialExecutor, 8));
                        }
                    } catch (Throwable th) {
                        // A throwing task gets the same release and repost before the throwable is
                        // rethrown, so later tasks still run.
                        atomicBoolean.set(false);
                        if (!concurrentLinkedQueue.isEmpty()) {
                            executor.execute(new a_2(serialExecutor, 8));
                        }
                        throw th;
                    }
                }
                break;
            case 9:
                ActionQueue actionQueue = (ActionQueue) this.b;
                ArrayList arrayList = actionQueue.pendingActions;
                // Actions run in insertion order, each removed only after its run returns; the
                // loop stops once failure is set, leaving the rest queued.
                while (!arrayList.isEmpty() && actionQueue.failure == null) {
                    ((PendingAction) arrayList.get(0)).action.run();
                    arrayList.remove(0);
                }
                break;
            default:
                ((engine.EngineHolder) this.b).engine.flutterJNI.prefetchDefaultFontManager();
                break;
        }
    }
}
