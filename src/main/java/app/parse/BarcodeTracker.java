/*
 * Holds three untyped slots, host, viewId and state, whose meaning depends on which constructor or
 * method set them, and casts them afresh on each call. As a worker it starts a HandlerThread and
 * posts tasks to a Handler on its looper. As a detection processor it keeps a SparseArray of
 * TrackedEntry objects keyed by barcode id and adds, hides or drops their graphics on a
 * GraphicOverlay. As an ASN.1 parser it reads a header and length from host and wraps the content
 * in a new instance over a sub-stream. Other methods read or set a view's content sensitivity,
 * format an HTTP status line, or compare arrays element by element.
 */
package app.parse;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.amolg.flutterbarcodescanner.BarcodeCaptureActivity;
import com.amolg.flutterbarcodescanner.camera.GraphicOverlay;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.material.slider.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.HashSet;

import app.bluetooth.RenvaNixHelper;

import app.plugin.TrackedEntry;

import asn1.ASN1BitStringParser;
import asn1.ASN1BitStringPrimitive;
import asn1.ASN1Collection;
import asn1.ASN1Constants;
import asn1.ASN1Convertible;
import asn1.ASN1DefiniteTagged;
import asn1.ASN1Decoder;
import asn1.ASN1Elements;
import asn1.ASN1Encodable;
import asn1.ASN1IndefiniteTagged;
import asn1.ASN1InputStream;
import asn1.ASN1ObjectParser;
import asn1.ASN1OctetStringParser;
import asn1.ASN1TaggedValue;
import asn1.DefiniteLengthInputStream;
import asn1.IndefiniteInputStream;

import errors.ASN1ParseException;

import graphics.BarcodeGraphic;
import graphics.BarcodeGraphicTracker;

import worker.PostedTask;
import worker.TrackerHost;

import response.ResponseWriter;

import vision.DetectionProcessor;
import vision.DetectionResult;

import okhttp3.Protocol;

public final class BarcodeTracker implements DetectionProcessor, TrackerHost {
  /**
   * Only toString and equals switch on kind: 0 formats a status line, 2 compares arrays, and every
   * other value, including the 5, 6 and 7 set by constructors here, falls back to Object
   * behaviour.
   */
  public final int kind;
  /**
   * Used as the thread priority in start, the miss limit in receiveDetections, the value passed to
   * ASN.1 sub-streams, a view id, a status code, and an array length in equals.
   */
  public int viewId;
  public Object host;
  public Object state;

  public BarcodeTracker(Object host, int viewId, int kind, Object state) {
    this.kind = kind;
    this.host = host;
    this.viewId = viewId;
    this.state = state;
  }

  @Override
  public void start() {
    // viewId is passed as the thread priority.
    HandlerThread thread =
        new HandlerThread("Sqflite", viewId);
    // stop casts host back to this thread, and postRunnable needs state to hold the Handler, so
    // start must run before either.
    host = thread;
    thread.start();
    // The looper is read only after thread.start(), since a HandlerThread has no looper before it
    // runs.
    state = new Handler(((HandlerThread) host).getLooper());
  }

  @Override
  public void stop() {
    HandlerThread thread = (HandlerThread) host;
    // Clearing host makes a repeated stop do nothing.
    if (thread != null) {
      thread.quit();
      host = null;
      state = null;
    }
  }

  @Override
  public void release() {
    // Takes every tracked graphic off its overlay and requests a redraw, then empties the map so
    // later detections create fresh entries.
    SparseArray sparseArray = (SparseArray) this.state;
    for (int i = 0; i < sparseArray.size(); i++) {
      BarcodeGraphicTracker barcodeGraphicTracker = ((TrackedEntry) sparseArray.valueAt(i)).tracker;
      GraphicOverlay graphicOverlay = (GraphicOverlay) barcodeGraphicTracker.overlay;
      BarcodeGraphic barcodeGraphic = (BarcodeGraphic) barcodeGraphicTracker.graphic;
      synchronized (graphicOverlay.a) {
        graphicOverlay.d.remove(barcodeGraphic);
      }
      graphicOverlay.postInvalidate();
    }
    sparseArray.clear();
  }

  @Override
  public void receiveDetections(DetectionResult detections) {
    SparseArray sparseArray = (SparseArray) detections.items;
    for (int i = 0; i < sparseArray.size(); i++) {
      int keyAt = sparseArray.keyAt(i);
      Object item = sparseArray.valueAt(i);
      // Only ids not yet tracked get a new entry, so an id seen before keeps its graphic and
      // color.
      if (((SparseArray) state).get(keyAt) == null) {
        TrackedEntry trackedEntry = new TrackedEntry();
        trackedEntry.missedCount = 0;
        // host here is another BarcodeTracker whose host is the overlay, whose state is the
        // capture activity and whose viewId becomes the graphic tracker's wait time.
        BarcodeTracker factory = (BarcodeTracker) host;
        Barcode barcode = (Barcode) item;
        Object colors = BarcodeGraphic.colorChoices;
        GraphicOverlay graphicOverlay = (GraphicOverlay) factory.host;
        BarcodeGraphic barcodeGraphic = new BarcodeGraphic();
        barcodeGraphic.overlay = graphicOverlay;
        // Cycle through the three available colors
        int nextIndex = BarcodeGraphic.currentColorIndex + 1;
        // currentColorIndex is static, so all new graphics share one cycle: with index 2, the next
        // is 3 and 3 % 3 gives 0.
        int color = BarcodeGraphic.colorChoices[BarcodeGraphic.currentColorIndex = nextIndex % 3];
        Paint rectPaint = new Paint();
        rectPaint.setColor(color);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(4.0F);
        Paint textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setTextSize(36.0F);
        barcodeGraphic.rectPaint = rectPaint;
        barcodeGraphic.textPaint = textPaint;
        BarcodeCaptureActivity activity = (BarcodeCaptureActivity) factory.state;
        int timeWait = factory.viewId;
        BarcodeGraphicTracker barcodeGraphicTracker = new BarcodeGraphicTracker();
        barcodeGraphicTracker.detected = false;
        barcodeGraphicTracker.overlay = graphicOverlay;
        barcodeGraphicTracker.graphic = barcodeGraphic;
        barcodeGraphicTracker.timeWait = timeWait;
        Looper mainLooper = Looper.getMainLooper();
        // A Handler on the main looper makes work the graphic tracker posts run on the main
        // thread.
        barcodeGraphicTracker.handler = new Handler(mainLooper);
        barcodeGraphicTracker.activity = activity;
        trackedEntry.tracker = barcodeGraphicTracker;
        // onNewItem runs here before the entry is appended, and the third pass calls it again for
        // the same barcode in this frame.
        barcodeGraphicTracker.onNewItem(barcode);
        ((SparseArray) state).append(keyAt, trackedEntry);
      }
    }

    SparseArray current = (SparseArray) detections.items;
    // Keys are collected and deleted after the loop because deleting from a SparseArray while
    // walking it by index would shift later entries.
    HashSet<Integer> removedKeys = new HashSet<>();
    for (int i = 0; i < ((SparseArray) state).size(); i++) {
      int keyAt = ((SparseArray) state).keyAt(i);
      if (current.get(keyAt) == null) {
        TrackedEntry trackedEntry = (TrackedEntry) ((SparseArray) state).valueAt(i);
        // missedCount grows by one per frame the id is absent and is reset to 0 once it returns;
        // with a limit of 3 the entry survives two missing frames with its graphic hidden and is
        // dropped on the third.
        int missed = ++trackedEntry.missedCount;
        int limit = this.viewId;
        BarcodeGraphicTracker barcodeGraphicTracker = trackedEntry.tracker;
        if (missed >= limit) {
          GraphicOverlay graphicOverlay = (GraphicOverlay) barcodeGraphicTracker.overlay;
          BarcodeGraphic barcodeGraphic = (BarcodeGraphic) barcodeGraphicTracker.graphic;
          synchronized (graphicOverlay.a) {
            graphicOverlay.d.remove(barcodeGraphic);
          }
          graphicOverlay.postInvalidate();
          removedKeys.add(keyAt);
        } else {
          // Below the limit only the graphic leaves the overlay; the entry and its color stay so
          // the id can return without a new graphic.
          GraphicOverlay graphicOverlay = (GraphicOverlay) barcodeGraphicTracker.overlay;
          BarcodeGraphic barcodeGraphic = (BarcodeGraphic) barcodeGraphicTracker.graphic;
          synchronized (graphicOverlay.a) {
            graphicOverlay.d.remove(barcodeGraphic);
          }
          graphicOverlay.postInvalidate();
        }
      }
    }

    for (Integer num : removedKeys) {
      ((SparseArray) state).delete(num);
    }

    SparseArray sparseArray2 = (SparseArray) detections.items;
    for (int i = 0; i < sparseArray2.size(); i++) {
      int keyAt = sparseArray2.keyAt(i);
      Object item = sparseArray2.valueAt(i);
      // Never null here, since the first pass created an entry for every id in this frame and
      // removal touched only absent ids.
      TrackedEntry trackedEntry = (TrackedEntry) ((SparseArray) state).get(keyAt);
      trackedEntry.missedCount = 0;
      BarcodeGraphicTracker barcodeGraphicTracker = trackedEntry.tracker;
      Barcode barcode = (Barcode) item;
      GraphicOverlay graphicOverlay = (GraphicOverlay) barcodeGraphicTracker.overlay;
      BarcodeGraphic barcodeGraphic = (BarcodeGraphic) barcodeGraphicTracker.graphic;
      synchronized (graphicOverlay.a) {
        // Graphics hidden by the miss pass go back onto the overlay once their id is detected
        // again.
        graphicOverlay.d.add(barcodeGraphic);
      }
      graphicOverlay.postInvalidate();
      BarcodeGraphic updatedGraphic = (BarcodeGraphic) barcodeGraphicTracker.graphic;
      // The graphic takes this frame's barcode so its next draw uses the latest detection.
      updatedGraphic.barcode = barcode;
      updatedGraphic.overlay.postInvalidate();
      barcodeGraphicTracker.onNewItem(barcode);
    }
  }

  /**
   * Reads one ASN.1 element whose first identifier byte is header: it reads the tag number and
   * length from host, then returns a nested parser, tagged wrapper or primitive over a sub-stream;
   * state holds byte buffers shared with every nested parser.
   */
  public ASN1Encodable decodeElement(int header) throws IOException {
    byte[][] buffers = (byte[][]) this.state;
    int depth = this.viewId;
    ASN1InputStream stream = (ASN1InputStream) this.host;
    if (stream instanceof IndefiniteInputStream) {
      IndefiniteInputStream indefiniteStream = (IndefiniteInputStream) stream;
      indefiniteStream.eofEnabled = false;
      indefiniteStream.checkForEof();
    }
    int id = ASN1Decoder.readTagNumber(stream, header);
    // Marks tag numbers 3, 4, 8, 16 and 17, the only ones this method wraps in a constructed
    // parser, and is passed to readLength.
    boolean shouldBeConstructed = id == 3 || id == 4 || id == 16 || id == 17 || id == 8;
    int length = ASN1Decoder.readLength(stream, depth, shouldBeConstructed);
    // A negative length means indefinite length; only a constructed header (bit 0x20 set) may use
    // it, so a primitive one logs and yields null.
    if (length < 0) {
      if ((header & 32) == 0) {
        a_2.w("indefinite-length primitive encoding encountered");
        return null;
      }
      IndefiniteInputStream indefiniteStream2 = new IndefiniteInputStream(stream, depth);
      // The nested parser keeps the buffers and viewId but reads from the indefinite-length stream
      // instead of host.
      BarcodeTracker parser = new BarcodeTracker(indefiniteStream2, depth, 6, buffers);
      // header & 192 keeps the two class bits: 0 is universal, while 0xA0 gives 0x80
      // (context-specific) and becomes a tagged wrapper around the nested parser.
      int tClass = header & 192;
      if (tClass != 0) {
        return new ASN1IndefiniteTagged(tClass, id, parser);
      } else if (id == 3) {
        return new ASN1BitStringParser(parser);
      } else if (id == 4) {
        return new ASN1OctetStringParser(parser);
      } else if (id == 8) {
        return new ASN1ObjectParser(parser);
      } else if (id == 16) {
        ASN1ObjectParser setParser = new ASN1ObjectParser(0);
        setParser.parser = parser;
        return setParser;
      } else if (id == 17) {
        ASN1ObjectParser sequenceParser = new ASN1ObjectParser(1);
        sequenceParser.parser = parser;
        return sequenceParser;
      } else {
        a_2.x(Integer.toHexString(id), "unknown BER object encountered: 0x");
        return null;
      }
    } else {
      DefiniteLengthInputStream definiteLengthInputStream = new DefiniteLengthInputStream(stream, length, depth);
      // header & 224 is zero only for universal primitive headers: 0x04 gives 0, while 0x24 or
      // 0x84 do not.
      if ((header & 224) == 0) {
        switch (id) {
          case 3:
            return new ASN1BitStringPrimitive(definiteLengthInputStream);
          case 4:
            ASN1OctetStringParser octetStringParser = new ASN1OctetStringParser();
            octetStringParser.stream = definiteLengthInputStream;
            return octetStringParser;
          case 5:
          case 6:
          case 7:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          default:
            // Tag numbers 8, 16 and 17 are accepted only in constructed form, so a primitive
            // encoding of them is a parse error; all others go to createPrimitive.
            if (id == 8) {
              throw new ASN1ParseException("externals must use constructed encoding (see X.690 8.18)", 1);
            } else if (id == 16) {
              throw new ASN1ParseException("sets must use constructed encoding (see X.690 8.11.1/8.12.1)", 1);
            } else if (id == 17) {
              throw new ASN1ParseException("sequences must use constructed encoding (see X.690 8.9.1/8.10.1)", 1);
            }
            try {
              return ASN1Decoder.createPrimitive(id, definiteLengthInputStream, buffers);
            } catch (IllegalArgumentException e) {
              // Rethrown as ASN1ParseException with the cause kept.
              throw new ASN1ParseException("corrupted stream detected", e, 1);
            }
        }
      } else {
        // Here the nested parser's viewId is the sub-stream's remaining byte count instead of the
        // outer value.
        BarcodeTracker parser = new BarcodeTracker(definiteLengthInputStream, definiteLengthInputStream.remaining, 6, buffers);
        int tClass = header & 192;
        if (tClass != 0) {
          boolean constructed = (header & 32) != 0;
          return new ASN1DefiniteTagged(tClass, id, constructed, parser);
        }
        if (id == 3) {
          return new ASN1BitStringParser(parser);
        } else if (id == 4) {
          return new ASN1OctetStringParser(parser);
        } else if (id == 8) {
          return new ASN1ObjectParser(parser);
        } else if (id == 16) {
          // For the same tag numbers the definite-length branch passes 3 and 4 to ASN1ObjectParser
          // where the indefinite branch passed 0 and 1.
          ASN1ObjectParser setParser = new ASN1ObjectParser(3);
          setParser.parser = parser;
          return setParser;
        } else if (id == 17) {
          ASN1ObjectParser sequenceParser = new ASN1ObjectParser(4);
          sequenceParser.parser = parser;
          return sequenceParser;
        } else {
          a_2.x(Integer.toHexString(id), "unknown DL object encountered: 0x");
          return null;
        }
      }
    }
  }

  /**
   * Reads all remaining elements under tag class n and number tagNo: exactly one element is stored
   * alone with first argument 3, while zero gives the shared empty collection and two or more a
   * new collection, both with 4.
   */
  public ASN1TaggedValue decodeConstructed(int n, int tagNo) throws IOException {
    ASN1Elements elements = readAllElements();
    int count = elements.size();
    if (count != 1) {
      ASN1Collection value = ASN1Constants.EMPTY;
      if (count >= 1) {
        value = new ASN1Collection(elements);
      }
      return new ASN1TaggedValue(4, n, tagNo, value, 0);
    }
    ASN1Encodable object = elements.get(0);
    return new ASN1TaggedValue(3, n, tagNo, object, 0);
  }

  /**
   * Reads header bytes from host until it returns -1, decoding each with decodeElement and
   * converting through load() or toASN1Primitive(); a stream already at its end yields a
   * zero-sized list.
   */
  public ASN1Elements readAllElements() throws IOException {
    InputStream in = (ASN1InputStream) host;
    int firstByte = in.read();
    if (firstByte < 0) {
      return new ASN1Elements(0);
    }
    ASN1Elements elements = new ASN1Elements();
    do {
      ASN1Encodable obj = decodeElement(firstByte);
      elements.add(obj instanceof ASN1Convertible
          ? ((ASN1Convertible) obj).load() : obj.toASN1Primitive());
      firstByte = in.read();
    } while (firstByte >= 0);
    return elements;
  }

  public int getContentSensitivity() {
    int i = viewId;
    // Below API 35 it returns 2, View.CONTENT_SENSITIVITY_NOT_SENSITIVE, without looking up the
    // view.
    if (Build.VERSION.SDK_INT < 35) {
      return 2;
    }
    // host must be the Activity holding the view whose id is in viewId; a missing view is logged
    // and reported as 0.
    View view = ((Activity) host).findViewById(i);
    if (view == null) {
      a_2.s(RenvaNixHelper.appendIntAndSuffix(i, "FlutterView with ID ", "not found"));
      return 0;
    }
    return view.getContentSensitivity();
  }

  public void setContentSensitivity(int sensitivity) {
    int i = viewId;
    if (Build.VERSION.SDK_INT < 35) {
      a_2.u("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
      return;
    }
    View view = ((Activity) host).findViewById(i);
    if (view == null) {
      a_2.s(RenvaNixHelper.appendIntAndSuffix(i, "FlutterView with ID ", "not found"));
    } else if (view.getContentSensitivity() != sensitivity) {
      view.setContentSensitivity(sensitivity);
      view.invalidate();
    }
  }

  /**
   * Needs start to have stored a Handler in state; the runnable then runs on the worker thread.
   */
  @Override
  public void postRunnable(PostedTask postedTask) {
    ((Handler) this.state).post(postedTask.runnable);
  }

  @Override
  public String toString() {
    // Kind 0 builds a status line from host as protocol, viewId as code and state as message:
    // HTTP_1_0, 404 and "Not Found" give "HTTP/1.0 404 Not Found", and any other protocol prints
    // HTTP/1.1.
    switch (kind) {
      case 0:
        StringBuilder sb = new StringBuilder();
        Protocol httpVersion = ((Protocol) this.host);
        if (httpVersion == Protocol.HTTP_1_0) {
          sb.append("HTTP/1.0");
        } else {
          sb.append("HTTP/1.1");
        }
        return sb.append(' ').append(this.viewId).append(' ').append((String) this.state).toString();
      default:
        return super.toString();
    }
  }

  /**
   * Links both ways: the writer kept in state gets this instance as its target, and host holds the
   * activity searched by the content sensitivity methods.
   */
  public BarcodeTracker(int viewId, Activity activity, ResponseWriter host) {
    super();
    kind = 7;
    this.host = activity;
    this.viewId = viewId;
    this.state = host;
    host.target = this;
  }

  @Override
  public boolean equals(Object obj) {
    switch (kind) {
      case 2:
        int n = this.viewId;
        if (obj != this) {
          // Kind 2 treats state as an array: obj must be an instance of the class in host with
          // length viewId, and each pair must be the same reference or equal by equals, so a null
          // element only matches null.
          if (!((Class) this.host).isInstance(obj) || Array.getLength(obj) != n) {
            return false;
          }
          for (int i = 0; i < n; i++) {
            Object obj2 = Array.get(this.state, i);
            Object obj3 = Array.get(obj, i);
            if (obj2 != obj3 && (obj2 == null || !obj2.equals(obj3))) {
              return false;
            }
          }
        }
        return true;
      default:
        return super.equals(obj);
    }
  }

  /**
   * Sets only kind; host and state stay null and viewId 0.
   */
  public BarcodeTracker(int kind, byte b) {
    super();
    this.kind = kind;
  }

  public BarcodeTracker(int depth) {
    super();
    kind = 5;
    viewId = depth;
  }
}
