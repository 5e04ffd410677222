/*
 * Static helpers, mostly for decoding a field-tagged Parcel layout. Each field starts with an int
 * header whose high 16 bits hold its byte size, or an escape meaning the size follows as a
 * separate int. The typed readers call readSize, read the value, then set the position to the
 * field's end, so the next field starts in the right place however many bytes the value reader
 * used. readObjectHeaderEnd checks an object header and returns the end position that
 * enforceNoOverread later compares against, and skipField steps over fields a caller does not
 * handle. Alongside these sit separate utilities: hex and ASCII conversion, card application
 * comparison, Material elevation and reveal helpers, image rotation reading, config rebuilding and
 * loading an XPath reader class, with loaderClass and xPathReaderClass filled lazily by that
 * loader.
 */
package app.parcel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import app.syvivia.EntryMode;

import card.Application;
import card.CardApplications;
import card.Tag;

import shapecorner.DefaultCornerTreatment;
import shapecorner.MaterialShapeDrawable;
import shapecorner.MaterialShapeState;
import shapecorner.RoundedCornerTreatment;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;

import protocol.ProtocolUtil;

import reveal.RevealEvaluator;
import reveal.RevealInfo;
import reveal.RevealProperty;
import reveal.Revealable;

import nu.xom.jaxen.JaxenException;
import nu.xom.jaxen.saxpath.XPathReader;

import config.Config;
import config.ConfigBuilder;
import config.ValueRecord;

import material.elevation.ElevationOverlayProvider;

import android.util.Size;

import codec.ByteArrays;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import image.ImageMetadata;

public abstract class ParcelReader {
    /**
     * Set on first use by loadXPathReader and then reused to get the class loader.
     */
    public static Class loaderClass;
    /**
     * Set to XPathReader.class on first use by loadXPathReader and reused for the assignability
     * check.
     */
    public static Class xPathReaderClass;
    public static Boolean flag;

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is unchecked because generics are erased, so any Throwable, checked or
        // not, leaves unchanged; callers write "throw rethrow(t)" so the compiler treats that path
        // as ending.
        throw (T) throwable;
    }
    public static final EnumEntries wrapEnumEntries(Enum[] enumArr) {
        // Wraps the given enum constants in an EnumEntries list through the Kotlin runtime helper.
        return EnumEntriesKt.enumEntries(enumArr);
    }
    /**
     * Checks that a fixed-width field declares exactly the expected byte count; for example
     * readInt passes 4, and a header declaring 8 throws "Expected size 4 got 8 (0x8)".
     */
    public static void validateSize(Parcel parcel, int header, int size) {
        // readSize may consume an extra int from the parcel when the header carries the escape
        // value, so this must run before the value itself is read.
        int actual = readSize(parcel, header);
        if (actual != size) {
            String hex = Integer.toHexString(actual);
            StringBuilder sb = new StringBuilder(com.google.android.gms.internal.clearcut.StringBuilderSizes.capacity(46, hex));
            sb.append("Expected size ");
            sb.append(size);
            sb.append(" got ");
            sb.append(actual);
            sb.append(" (0x");
            sb.append(hex);
            sb.append(")");
            throw new com.google.android.gms.internal.clearcut.ParcelParseException(sb.toString(), parcel);
        }
    }
    public static ProtocolUtil createStrategy(int type) {
        // Only type 1 gives a rounded treatment; 0 and every other value fall back to the default
        // treatment.
        if (type == 0) {
            return new DefaultCornerTreatment();
        } else if (type != 1) {
            return new DefaultCornerTreatment();
        } else {
            return new RoundedCornerTreatment();
        }
    }

    /**
     * Succeeds without effect when the chosen class loads, implements XPathReader and can be
     * instantiated; any failure ends up thrown as a JaxenException or the original throwable.
     */
    public static void loadXPathReader() {
        try {
            // First, try and load the system property
            String readerClassName = null;
            try {
                readerClassName = System.getProperty("org.saxpath.driver");
            } catch (SecurityException e) {
                // use default
            }

            // A missing or empty property both select the built-in base reader.
            if ((readerClassName == null) || (readerClassName.length() == 0)) {
                readerClassName = "nu.xom.jaxen.saxpath.base.XPathReader";
            }

            try {
                Class readerClass;

                ClassLoader clLoader = (loaderClass == null) ? (loaderClass = ParcelReader.class).getClassLoader() : loaderClass.getClassLoader();
                // Passing true initializes the class, so its static initializers run here.
                readerClass = Class.forName(readerClassName, true, clLoader);
                // Rejects classes that do not implement XPathReader before instantiating them, so
                // a wrong class never has its constructor run.
                if (!((xPathReaderClass == null) ? (xPathReaderClass = XPathReader.class) : xPathReaderClass).isAssignableFrom(readerClass)) {
                    JaxenException exception = new
                            JaxenException("Class [" + readerClassName +
                                "] does not implement the org.jaxen.saxpath.XPathReader interface.");
                    throw exception;
                }
                Object reader = readerClass.newInstance();
                // A created reader must pass the cast to XPathReader
                if (!(reader instanceof XPathReader)) {
                    throw new ClassCastException();
                }
            }
            catch (ClassNotFoundException e) {
                throw new JaxenException(e);
            }
            catch (IllegalAccessException e) {
                throw new JaxenException(e);
            }
            catch (InstantiationException e) {
                throw new JaxenException(e);
            }
        } catch (Throwable throwable) {
            // The catch covers every Throwable, including the JaxenExceptions built above, and
            // rethrow passes it on unchanged without a throws clause on this method.
            throw rethrow(throwable);
        }
    }

    /**
     * Called with the value from readObjectHeaderEnd after all fields are read; a position either
     * short of or past that end throws.
     */
    public static void enforceNoOverread(Parcel parcel, int expectedEnd) {
        if (parcel.dataPosition() != expectedEnd) {
            StringBuilder sb = new StringBuilder(37);
            sb.append("Overread allowed size end=");
            sb.append(expectedEnd);
            throw new com.google.android.gms.internal.clearcut.ParcelParseException(sb.toString(), parcel);
        }

    }
    // Reads the object header (magic 0x4F45 in the low 16 bits) and returns the end position of the object
    public static int readObjectHeaderEnd(Parcel parcel) {
        // The header int holds the magic in its low 16 bits and the object's size in its high bits
        // or in the following int.
        int headerInt = parcel.readInt();
        int size = readSize(parcel, headerInt);
        int start = parcel.dataPosition();
        // The mask keeps only the low 16 bits, so the size bits do not affect the magic
        // comparison.
        if ((headerInt & 65535) != 20293) {
            String valueOf = String.valueOf(Integer.toHexString(headerInt));
            throw new com.google.android.gms.internal.clearcut.ParcelParseException(valueOf.length() != 0 ? "Expected object header. Got 0x".concat(valueOf) : new String("Expected object header. Got 0x"), parcel);
        } else {
            int end = start + size;
            // For a start of 100 and a size of 40 the end is 140, which must not exceed dataSize;
            // end < start catches a negative size or int overflow when the size came from a full
            // int.
            if (end >= start && end <= parcel.dataSize())
                return end;
            StringBuilder sb = new StringBuilder(54);
            sb.append("Size read is invalid start=");
            sb.append(start);
            sb.append(" end=");
            sb.append(end);
            throw new com.google.android.gms.internal.clearcut.ParcelParseException(sb.toString(), parcel);
        }
    }

    public static final Config withDefaultConfig(Config channel) {
        // Rebuilds the config with every other setting copied by toBuilder and only its range
        // replaced by the record's image width and height.
        ConfigBuilder builder = channel.toBuilder();
        ValueRecord record = channel.record;
        builder.range = new Size(record.getImageWidth(), record.getImageHeight());
        return builder.build();
    }
    public static BigDecimal readBigDecimal(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // Holds the position right after the size, which is where the field's payload starts, and
        // is used to skip to the field's end.
        int end = parcel.dataPosition();
        // A zero-size field stands for null here and in the other variable-length readers; nothing
        // further is read.
        if (size == 0) {
            return null;
        } else {
            // The payload is an unscaled two's-complement byte array followed by an int scale; for
            // example bytes {0x04, 0xD2} with scale 2 give 1234 unscaled, that is 12.34.
            byte[] buf = parcel.createByteArray();
            int scale = parcel.readInt();
            // Jumps to the declared end, so padding or extra bytes in the field do not shift the
            // next header.
            parcel.setDataPosition(end + size);
            return new BigDecimal(new BigInteger(buf), scale);
        }
    }
    public static Bundle readBundle(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int end = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            Bundle bundle = parcel.readBundle();
            parcel.setDataPosition(end + size);
            return bundle;
        }
    }

    public static IBinder readBinder(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int end = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            IBinder binder = parcel.readStrongBinder();
            parcel.setDataPosition(end + size);
            return binder;
        }
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        // Booleans are stored as a 4-byte int, and any non-zero value reads as true.
        validateSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static byte[] readByteArray(Parcel parcel, int header) {
        byte[] value;
        int size = readSize(parcel, header);
        int end = parcel.dataPosition();
        if (size == 0) {
            value = null;
        } else {
            value = parcel.createByteArray();
            parcel.setDataPosition(end + size);
        }
        return value;
    }
    public static ArrayList readTypedList(Parcel parcel, int header, Parcelable.Creator creator) {
        ArrayList value;

        int size = readSize(parcel, header);
        int end = parcel.dataPosition();
        if (size == 0) {
            value = null;
        } else {
            // The list layout is the one Parcel.createTypedArrayList reads, with each element
            // built by the given creator.
            value = parcel.createTypedArrayList(creator);
            parcel.setDataPosition(end + size);
        }
        return value;
    }
    public static Object[] readTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
        Object[] values;

        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            values = null;
        } else {
            values = parcel.createTypedArray(creator);
            parcel.setDataPosition(start + size);
        }
        return values;
    }
    public static Parcelable readParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            // The creator reads from the current position, and the position is then forced to the
            // field's end whatever it consumed.
            Parcelable value = (Parcelable) creator.createFromParcel(parcel);
            parcel.setDataPosition(start + size);
            return value;
        }
    }
    public static int readInt(Parcel parcel, int header) {
        validateSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        validateSize(parcel, header, 8);
        return parcel.readLong();
    }

    /**
     * Uses the first track whose MIME type starts with "image/" and returns after it; if no such
     * track exists, imageMetadata is left unchanged.
     */
    public static void readImageMetadata(ImageMetadata imageMetadata, MediaExtractor mediaExtractor) {
        String mimeType;
        try {
            int trackCount = mediaExtractor.getTrackCount();
            // Declared outside the loop and starting at 0, so a track without rotation-degrees
            // counts as unrotated.
            int imageRotation = 0;
            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                MediaFormat format = mediaExtractor.getTrackFormat(trackIndex);
                if ((mimeType = format.getString(MediaFormat.KEY_MIME)) != null && mimeType.startsWith("image/")) {
                    if (format.containsKey("rotation-degrees")) {
                        imageRotation = format.getInteger("rotation-degrees");
                    }
                    int rawWidth = imageMetadata.rawWidth;
                    int rawHeight = imageMetadata.rawHeight;
                    // The flag is true when the rotation is not 90 or 270; for example a 4000x3000
                    // raw image with rotation 90 gets width 3000 and height 4000.
                    boolean swap = imageRotation != 90 && imageRotation != 270;

                    imageMetadata.width = swap ? rawWidth : rawHeight;
                    imageMetadata.height = swap ? rawHeight : rawWidth;
                    imageMetadata.rotation = imageRotation;
                    return;
                }
            }
        } catch (Exception e) {
            Log.e("MediaMetadataReader", "Failed to decode HEIF image using MediaExtractor", e);
        }
    }

    public static float readFloat(Parcel parcel, int header) {
        validateSize(parcel, header, 4);
        return parcel.readFloat();
    }
    public static boolean objectsEqual(Object obj, Object obj2) {
        // Null-safe equality: two nulls are equal, and a null is never equal to a non-null.
        return (obj == obj2) || (obj != null && obj.equals(obj2));
    }
    /**
     * The byte count is the string length divided by 2 plus the separator length, with the
     * remainder dropped; for example "0A:FF:" with ":" has length 6, giving 6 / 3 = 2 bytes, the
     * form bytesToHex produces.
     */
    public static byte[] hexStringToBytes(String hexStr, String sep) {
        int sepLength = sep == null ? 0 : sep.length();
        byte[] data = new byte[hexStr.length() / (2 + sepLength)];
        char[] hexCha = hexStr.toUpperCase().toCharArray();
        for (int i = 0; i < (data.length); i++) {
            // Each byte takes its two hex characters at the start of its group, and any separator
            // characters after them are never examined.
            int pos = i * (2 + sepLength);
            String hHex = "";
            hHex += hexCha[pos] + "";
            hHex += hexCha[pos + 1] + "";
            try {
                // A pair that is not valid hex is ignored, leaving that byte at 0.
                data[i] = (byte)Integer.parseInt(hHex, 16);
            } catch (Exception ignored) {}
        }
        return data;
    }

    public static String bytesToHex(String sep, byte[] bytes) {
        // Null and empty input both return an empty string.
        if (bytes == null || bytes.length <= 0) {
            return "";
        }
        int space = sep == null ? 0 : sep.length();
        StringBuilder str = new StringBuilder(bytes.length * (2 + space) + 1);
        for (int i = 0; i < bytes.length; i++) {
            try {
                // The Byte is formatted from its unsigned value, so (byte) -1 becomes "FF" and not
                // a sign-extended value.
                str.append(String.format("%02X", bytes[i]));
            } catch (Exception ex) {
                str.append("XX");
            }
            // The separator follows every byte, the last included, so {0x0A, 0xFF} with ":" gives
            // "0A:FF:".
            if (sep != null) {
               str.append(sep);
            }
        }
        return str.toString();

    }

    /**
     * Here sep is the index of the first byte converted; earlier bytes are skipped, and an index
     * at or past the length gives an empty string.
     */
    public static String bytesToAscii(int sep, byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return "";
        }
        StringBuilder str = new StringBuilder(bytes.length + 1);
        for (int i = sep; i < bytes.length; i++) {
            try {
                // Negative bytes are not valid code points for %c, so the formatter throws and
                // they appear as "<?>".
                str.append(String.format("%c", bytes[i]));
            } catch (Exception ex) {
                str.append("<?>");
            }
        }
        return str.toString();
    }

    /**
     * Entry modes are added in a fixed order, MSR, Contact, Contactless, ManualEntry, with each
     * included only when its flag is true; all false gives an empty list.
     */
    public static ArrayList buildCardTypeList(boolean enableMsr, boolean isChip, boolean isNfc, boolean isKeypad) {
        ArrayList list = new ArrayList();
        if (enableMsr) {
            list.add(EntryMode.MSR);
        }
        if (isChip) {
            list.add(EntryMode.Contact);
        }
        if (isNfc) {
            list.add(EntryMode.Contactless);
        }
        if (isKeypad) {
            list.add(EntryMode.ManualEntry);
        }
        return list;
    }
    public static String[] readStringArray(Parcel parcel, int header) {
        String[] values;

        int size = readSize(parcel, header);
        int end = parcel.dataPosition();
        if (size == 0) {
            values = null;
        } else {
            values = parcel.createStringArray();
            parcel.setDataPosition(end + size);
        }
        return values;
    }
    // The size sits in the high 16 bits of the header, unless they are all set; then it follows as an int
    public static int readSize(Parcel parcel, int header) {
        // For example header 0x00080003 has high bits 0x0008, giving size 8; the mask after the
        // shift removes sign extension, and a header whose high 16 bits are all ones reads the
        // size from the next int.
        return (header & 0xffff0000) != 0xffff0000 ? (header >> 16) & 0xffff : parcel.readInt();
    }
    public static String readString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int end = parcel.dataPosition();
        if (size == 0) {
            return null;
        } else {
            // Parcel.readString reads its own length prefix, and the field size is then used to
            // land exactly on the field's end.
            String value = parcel.readString();
            parcel.setDataPosition(end + size);
            return value;
        }
    }

    public static AnimatorSet createRevealAnimator(Revealable view, float centerX, float centerY, float finalRadius) {
        AnimatorSet animatorSet = new AnimatorSet();

        // The property animator moves the view's stored reveal info toward a circle of finalRadius
        // at the given centre.
        ObjectAnimator revealInfoAnimator = ObjectAnimator.ofObject(view, RevealProperty.REVEAL_INFO, RevealEvaluator.EVALUATOR, new RevealInfo(centerX, centerY, finalRadius));

        RevealInfo revealInfo = view.getRevealInfo();
        if (revealInfo == null) {
            // Without a current reveal info there is no start radius, so no animator set is
            // returned.
            com.google.android.material.slider.a_2.u("Caller must set a non-null RevealInfo before calling this.");
            return null;
        }
        float startRadius = revealInfo.radius;
        // The framework circular reveal grows from the current radius to finalRadius, with the
        // centre truncated to whole pixels.
        Animator circularReveal = ViewAnimationUtils.createCircularReveal((View) view, (int) centerX, (int) centerY, startRadius, finalRadius);

        // Both animations run in parallel, so the stored reveal info and the visible clip change
        // together.
        animatorSet.playTogether(revealInfoAnimator, circularReveal);
        return animatorSet;
    }
    public static int[] readIntArray(Parcel parcel, int header) {
        int[] values;
        int size = readSize(parcel, header);
        int end = parcel.dataPosition();
        if (size == 0) {
            values = null;
        } else {
            values = parcel.createIntArray();
            parcel.setDataPosition(end + size);
        }
        return values;
    }
    public static void setBackgroundElevation(ViewGroup view, float elevation) {
        Drawable background = view.getBackground();
        // Backgrounds of any other Drawable type are left unchanged.
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) background;
            materialShapeDrawable.setElevation(elevation);
        }
    }
    public static byte[][] readByteArrays(Parcel parcel, int header) {
        byte[][] items;
        int size = readSize(parcel, header);
        int end = parcel.dataPosition();
        if (size == 0) {
            items = null;
        } else {
            // The payload is an int count followed by that many byte arrays, each in
            // Parcel.createByteArray layout.
            int count = parcel.readInt();
            items = new byte[count][];
            for (int i = 0; i < count; i++) {
                items[i] = parcel.createByteArray();
            }
            parcel.setDataPosition(end + size);
        }
        return items;
    }

    /**
     * Only acts when the drawable has an elevation overlay provider that is enabled; otherwise the
     * stored parent elevation is left unchanged.
     */
    public static void updateShadowElevation(View view, MaterialShapeDrawable materialShapeDrawable) {
        float elevation = 0.0f;
        ElevationOverlayProvider provider = materialShapeDrawable.shapeState.elevationOverlay;
        if (provider != null && provider.enabled) {
            ViewParent parent = view.getParent();
            // Sums the elevation of every View ancestor up to the first parent that is not a View,
            // such as the view root.
            while (parent instanceof View) {
                float parentElevation = ViewCompat.getElevation((View) parent);
                elevation += parentElevation;
                parent = parent.getParent();
            }

            MaterialShapeState materialShapeState = materialShapeDrawable.shapeState;
            // updateShape runs only when the summed value changes, so repeated calls with an
            // unchanged hierarchy do no shape work.
            if (materialShapeState.parentElevation != elevation) {
                materialShapeState.parentElevation = elevation;
                materialShapeDrawable.updateShape();
            }
        }
    }
    /**
     * Same Material background check as setBackgroundElevation, but recomputes the ancestor
     * elevation instead of setting the drawable's own.
     */
    public static void refreshElevation(ViewGroup view) {
        Drawable background = view.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            updateShadowElevation(view, (MaterialShapeDrawable) background);
        }
    }
    public static void skipField(Parcel parcel, int header) {
        // The size is taken from the header or the following int, so the skip lands on the next
        // field's header.
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /**
     * Both lists must be non-empty because the first entry of each is read; lists of different
     * lengths return false before that.
     */
    public static boolean matchesApplications(CardApplications applications, CardApplications other) {
        Application[] applicationsList = applications.entries;
        if (applicationsList.length != other.entries.length) {
            return false;
        }
        // The copies let matched entries be set to null, so each entry of the other list can be
        // matched only once while the inputs keep their contents.
        Application[] applications_copy = applicationsList.clone();
        Application[] other_applications_copy = other.entries.clone();
        Tag appsTag = applications_copy[0].first();
        Tag appsTag2 = other_applications_copy[0].first();
        // When the first types differ, the other list is searched from its end
        boolean ignore_order = appsTag != null
                && appsTag2 != null
                && !appsTag.type.sameAs(appsTag2.type);

        // Each application must match a distinct, still-unmatched entry of the other list; for
        // example [A, B] against [B, A] matches A with the second entry and B with the first and
        // returns true.
        for (int i = 0; i != applications_copy.length; i++) {
            Application app = applications_copy[i];
            if(ignore_order) {
                int ii;
                // Scanning backward only changes which of several matching candidates is taken
                // first; reaching -1 means no match was found.
                for (ii = other_applications_copy.length - 1; ii >= 0; ii--) {
                    Application other_app = other_applications_copy[ii];
                    if (other_app != null) {
                        if (matchesAids(app, other_app)) {
                            other_applications_copy[ii] = null;
                            break;
                        }
                    }
                }
                if (ii < 0) {
                    return false;
                }
            } else {
                int ii;
                for (ii = 0; ii != other_applications_copy.length; ii++) {
                    Application other_app = other_applications_copy[ii];
                    if (other_app != null) {
                        if (matchesAids(app, other_app)) {
                            other_applications_copy[ii] = null;
                            break;
                        }
                    }
                }
                // Reaching the length means the forward scan found no unmatched entry with the
                // same value count and tags.
                if (ii == other_applications_copy.length) {
                    return false;
                }
            }
        }
        return true;

    }

    /**
     * Two applications match when their value sets have the same count and their tag arrays agree
     * position by position.
     */
    public static boolean matchesAids(Application lhs, Application other) {
        if (lhs.valueSet.items.length != other.valueSet.items.length) {
            return false;
        }

        Tag[] appsTags = lhs.tags();
        Tag[] appsTags2 = other.tags();
        if (appsTags.length != appsTags2.length) {
            return false;
        }

        for (int t = 0; t != appsTags.length; t++) {
            Tag tag1 = appsTags[t];
            Tag tag2 = appsTags2[t];
            // The same reference, including two nulls, counts as equal; a null on only one side
            // does not.
            if (tag1 != tag2) {
                if (tag1 == null || tag2 == null) {
                    return false;
                }
                if (!tag1.type.sameAs(tag2.type)) {
                    return false;
                }
                // Tag values are compared by their ByteArrays canonical string form after the
                // types have matched.
                if (!ByteArrays.canonicalString(tag1.value).equals(ByteArrays.canonicalString(tag2.value))) {
                    return false;
                }
            }
        }
        return true;
    }
}
