/*
 * Static helpers and callback implementations that share no instance state. File helpers work
 * under the app's external "documents/data" directory, using the Context in
 * codec.Base64Codec.contextRef. The okio helpers encode protocol lists, parse hex and search a
 * sorted newline-separated name table. Library lookup walks the APK paths from getApkPaths,
 * isGoogleSigned checks packages against GoogleSignatures, a and b resolve Dynamite module
 * versions with a cached choice in a1.g_2, and the printer callbacks forward to
 * RenvaNixBluetoothPrinter.commBt.
 */
package app.dynamite;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.clearcut.s_2;
import com.pax.gl.commhelper.IComm;
import com.pax.gl.extprinter.exception.CommException;
import com.pax.gl.extprinter.inf.ICommListener;
import com.pax.renvanix.peripheries.RenvaNixBluetoothPrinter;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StringCodec;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import okhttp3.Protocol;

import okio.Buffer;
import okio.ByteString;
import okio.Path;

import r0.y_2;

import tlv.TlvNode;

import util.ObfuscatedUtils;

public final class DynamiteLoader implements a1.d, ICommListener, Flow<Object>, BinaryMessenger.BinaryMessageHandler {
    public static DynamiteLoader instance;

    public DynamiteLoader(Object obj) {
    }

    /**
     * Returns the file's lines joined together, or an empty string when the file is missing or any
     * exception is caught and printed.
     */
    public static String readFileContents(String path) {
        try {
            File file = new File(path);
            StringBuilder sb = new StringBuilder();
            if (file.exists()) {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // readLine strips line terminators and none are added back, so a file holding
                    // "ab\ncd" yields "abcd".
                    sb.append(readLine);
                }
                bufferedReader.close();
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sorts a directory's entries with the b5.a_2(0) comparator; a missing path, a plain file, an
     * empty directory or any exception gives an empty ArrayList.
     */
    public static List listSortedFiles(String path) {
        try {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    // Arrays.asList is a fixed-size view over the listFiles array, so callers
                    // cannot add or remove elements of this result.
                    List asList = Arrays.asList(listFiles);
                    Collections.sort(asList, new b5.a_2(0));
                    return asList;
                }
                return new ArrayList();
            }
            return new ArrayList();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    /**
     * Ensures documents/data and its xml and settings subdirectories exist, logging only the
     * directories it actually creates.
     */
    public static void createDataDirectories() {
        Reference contextRef = codec.Base64Codec.contextRef;
        File dataDir = new File((contextRef != null ? (Context) contextRef.get() : null).getExternalFilesDir(null),
                "documents/data");
        if (!dataDir.exists() && dataDir.mkdirs()) {
            Log.w("Create", dataDir.getAbsolutePath());
        }
        File file = new File(dataDir, "/xml");
        if (!file.exists() && file.mkdirs()) {
            Log.w("Create", file.getAbsolutePath());
        }
        File file2 = new File(dataDir, "/settings");
        // Returns early when settings exists or mkdirs fails, so the log below runs only after a
        // successful creation.
        if (file2.exists() || !file2.mkdirs()) {
            return;
        }
        Log.w("Create", file2.getAbsolutePath());
    }

    /**
     * Copies the file's bytes into dir/cert.pfx in 512-byte chunks; exceptions are printed and
     * swallowed, so callers get no failure signal.
     */
    public static void copyFileToDir(File file, String dir) {
        try {
            File file2 = new File(dir, "cert".concat(".pfx"));
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                // Both constructors truncate, so an existing cert.pfx is overwritten rather than
                // appended to.
                FileOutputStream fileOutputStream = !file2.exists() ? new FileOutputStream(file2) : new FileOutputStream(file2, false);
                byte[] buffer = new byte[512];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        return;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /** The SDK's name for writeTextFile: stores content as dir/name.txt. */
    public static void save(String content, String name, String dir) {
        writeTextFile(content, name, dir);
    }

    /** The SDK's name for copyFileToDir: stores the certificate file as dir/cert.pfx. */
    public static void saveFile(File file, String dir) {
        copyFileToDir(file, dir);
    }

    /** Removes the stored entry name (the token) from the app's preferences "MyPrefs", where it is stored. */
    public static void remove(String name) {
        Reference contextRef = codec.Base64Codec.contextRef;
        ((Context) contextRef.get()).getSharedPreferences("MyPrefs", 0).edit().remove(name).commit();
    }

    /**
     * Writes content as dir/name.txt, replacing any earlier file, using OutputStreamWriter's
     * default charset; errors are printed and swallowed.
     */
    public static void writeTextFile(String content, String name, String dir) {
        FileOutputStream fileOutputStream;
        try {
            File file = new File(dir, name.concat(".txt"));
            if (!file.exists()) {
                fileOutputStream = new FileOutputStream(file);
            } else {
                fileOutputStream = new FileOutputStream(file, false);
            }
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write(content);
            outputStreamWriter.flush();
            outputStreamWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Binary search over the newline-separated entries of the given bytes.
    public static final String indexOfBytes(ByteString bytes, ByteString[] labels, int labelIndex) {
        // The table must be sorted and every entry, the last included, must end with a newline
        // byte (10). The query is labels[labelIndex..] joined by dots, compared byte by byte
        // without building that string; the matching entry is returned, or null. Example: labels
        // {"b","c"} at index 0 against entry "b.c" matches b, the inserted dot and c, leaves no
        // bytes on either side and returns "b.c".
        ByteString ignored = ByteString.EMPTY;
        int high = bytes.size();
        int low = 0;
        while (low < high) {
            int mid = (low + high) / 2;
            // Backs mid up to the newline ending the previous entry, or to -1 for the first entry,
            // so start lands on an entry's first byte.
            while (mid > -1 && bytes.getByte(mid) != 10) {
                mid--;
            }
            int start = mid + 1;
            int length = 1;
            while (true) {
                if (bytes.getByte(start + length) == 10) {
                    break;
                }
                length++;
            }
            int end = length + start;
            int current = labelIndex;
            int byteIndex = 0;
            int matched = 0;
            boolean expectDot = false;
            int compare;
            while (true) {
                int labelByte;
                // Between labels a '.' (46) is compared; byteIndex was set to -1 so the following
                // increment points at the next label's first byte.
                if (expectDot) {
                    labelByte = 46;
                    expectDot = false;
                } else {
                    labelByte = labels[current].getByte(byteIndex) & 255;
                }
                // Masking with 255 compares bytes as unsigned values, so UTF-8 bytes above 127
                // sort after ASCII.
                compare = labelByte - (bytes.getByte(start + matched) & 255);
                if (compare != 0) {
                    break;
                }
                matched++;
                byteIndex++;
                if (matched == length) {
                    break;
                }
                if (labels[current].size() == byteIndex) {
                    if (current != labels.length - 1) {
                        current++;
                        byteIndex = -1;
                        expectDot = true;
                    } else {
                        break;
                    }
                }
            }
            // A negative difference means the query sorts before this entry, so the upper bound
            // moves to mid; a positive one resumes just past this entry's newline.
            if (compare < 0) {
                high = mid;
            } else if (compare > 0) {
                low = end + 1;
            } else {
                // With an equal common prefix, the side with bytes left sorts later; entry "b"
                // against labels {"b","c"} leaves 0 entry bytes versus 1 label byte, so the search
                // moves past it.
                int remainingEntry = length - matched;
                int remainingLabels = labels[current].size() - byteIndex;
                for (int next = current + 1; next < labels.length; next++) {
                    remainingLabels += labels[next].size();
                }
                if (remainingLabels < remainingEntry) {
                    high = mid;
                } else if (remainingLabels > remainingEntry) {
                    low = end + 1;
                } else {
                    return bytes.substring(start, length + start).string(Charsets.UTF_8);
                }
            }
        }
        return null;
    }

    /**
     * True unless the file name ends in ".class" ignoring case, so "A.CLASS" is also rejected.
     */
    public static final boolean isNotClassFile(Path path) {
        Path ignored = Path.get("/");
        return !StringsKt.endsWith(path.name(), ".class", true);
    }

    /**
     * Drops every HTTP_1_0 entry and maps the rest, in order, to their identifier strings:
     * [HTTP_1_0, HTTP_2] gives ["h2"].
     */
    public static ArrayList filterProtocols(List list) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            if (((Protocol) obj) != Protocol.HTTP_1_0) {
                arrayList.add(obj);
            }
        }
        ArrayList arrayList2 = new ArrayList(arrayList.size());
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(((Protocol) it.next()).toString());
        }
        return arrayList2;
    }

    /**
     * Builds the absolute path of name inside documents/data without checking or creating
     * anything.
     */
    public static String getDataFilePath(String name) {
        Reference contextRef = codec.Base64Codec.contextRef;
        File dataDir = new File((contextRef != null ? (Context) contextRef.get() : null).getExternalFilesDir(null),
                "documents/data");
        return new File(dataDir, name).getAbsolutePath();
    }

    /**
     * A null argument is ignored and an IOException from close is discarded; runtime exceptions
     * still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Writes each identifier left by filterProtocols as one length byte followed by its UTF-8
     * bytes: [HTTP_1_1, HTTP_2] becomes 8, "http/1.1", 2, "h2", 12 bytes in all. writeByte keeps
     * only the length's low 8 bits.
     */
    public static byte[] encodeStrings(List list) throws EOFException {
        Buffer buffer = new Buffer();
        Iterator it = filterProtocols(list).iterator();
        while (it.hasNext()) {
            String value = (String) it.next();
            buffer.writeByte(value.length());
            buffer.writeUtf8(value);
        }
        return buffer.readByteArray(buffer.size());
    }

    /**
     * Decodes two characters per byte, high nibble first, so "0aFF" gives {0x0a, 0xff}; an odd
     * length goes to a_2.q with the text, and null is returned if that call returns.
     */
    public static ByteString hexToBytes(String hex) {
        if (hex.length() % 2 == 0) {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                int offset = i * 2;
                bytes[i] = (byte) ((hexDigit(hex.charAt(offset + 1)) + (hexDigit(hex.charAt(offset)) << 4)) & 255);
            }
            return ByteString.of(bytes);
        }
        com.google.android.material.slider.a_2.q("Unexpected hex string: ".concat(hex));
        return null;
    }

    /**
     * Character.digit with radix 16 accepts both letter cases; a character with no hex value
     * throws IllegalArgumentException naming it.
     */
    private static int hexDigit(char c) {
        int digit = Character.digit(c, 16);
        if (digit < 0) {
            throw new IllegalArgumentException("Unexpected hex digit: " + c);
        }
        return digit;
    }

    public static ByteString stringToByteString(String text) {
        byte[] bytes = Objects.requireNonNull(text.getBytes(Charsets.UTF_8));
        ByteString byteString = ByteString.of(bytes);
        return byteString;
    }

    /**
     * Tries the base APK, then each split, looking for lib/<abi>/<libraryName> with abis in the
     * given order, and returns the first hit with its open ZipFile.
     */
    public static a2.m_2 findLibraryInApk(Context context, String[] abis, String libraryName, c0.a_2 logger) {
        String[] apkPaths = getApkPaths(context);
        int length = apkPaths.length;
        int i = 0;
        while (i < length) {
            String apkPath = apkPaths[i];
            int attempt = 0;
            ZipFile zipFile = null;
            // Opening gets up to five attempts per APK; an APK that never opens is skipped.
            while (true) {
                int nextAttempt = attempt + 1;
                if (attempt >= 5) {
                    break;
                }
                try {
                    zipFile = new ZipFile(new File(apkPath), 1);
                    break;
                } catch (IOException ignored) {
                    attempt = nextAttempt;
                }
            }
            if (zipFile != null) {
                int pass = 0;
                while (true) {
                    int nextPass = pass + 1;
                    if (pass >= 5) {
                        break;
                    }
                    for (String abi : abis) {
                        Object[] args = new Object[2];
                        String separator = String.valueOf(File.separatorChar);
                        String entryName = "lib" + separator + abi + separator + libraryName;
                        args[0] = entryName;
                        args[1] = apkPath;
                        logger.z("Looking for %s in APK %s...", args);
                        ZipEntry entry = zipFile.getEntry(entryName);
                        if (entry != null) {
                            // The zip file stays open inside the result so the entry can be read
                            // later; closing it falls to the receiver.
                            a2.m_2 result = new a2.m_2(17, false);
                            result.b = zipFile;
                            result.c_2 = entry;
                            return result;
                        }
                    }
                    pass = nextPass;
                }
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
            i++;
        }
        return null;
    }

    /**
     * Collects group 1 of each matching zip entry name across all APKs; the HashSet removes
     * repeats, so the array has no duplicates and no fixed order, and unopenable APKs are skipped.
     */
    public static String[] findLibraryNames(Context context, String libraryName) {
        String[] apkPaths = getApkPaths(context);
        String separator = String.valueOf(File.separatorChar);
        Pattern compile = Pattern.compile("lib" + separator + "" + separator + "]*)" + separator + libraryName);
        HashSet hashSet = new HashSet();
        for (String apkPath : apkPaths) {
            ZipFile zipFile;
            try {
                zipFile = new ZipFile(new File(apkPath), 1);
            } catch (IOException ignored) {
                continue;
            }
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                Matcher matcher = compile.matcher(entries.nextElement().getName());
                if (matcher.matches()) {
                    hashSet.add(matcher.group(1));
                }
            }
        }
        return (String[]) hashSet.toArray(new String[hashSet.size()]);
    }

    /**
     * Base APK path first, then any split paths in ApplicationInfo order; with no splits the array
     * has one element.
     */
    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitSourceDirs = applicationInfo.splitSourceDirs;
        if (splitSourceDirs != null && splitSourceDirs.length != 0) {
            String[] paths = new String[splitSourceDirs.length + 1];
            paths[0] = applicationInfo.sourceDir;
            System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
            return paths;
        }
        return new String[]{applicationInfo.sourceDir};
    }

    /**
     * True only when the package reports exactly one signature whose CertificateBytes equals a
     * known hash under CertificateHash.equals. A null package or signature array gives false; any
     * other count logs a warning and gives false.
     */
    public static boolean isGoogleSigned(PackageInfo packageInfo) {
        CertificateHash certificateHash;
        if (packageInfo != null && packageInfo.signatures != null) {
            CertificateHash[] knownHashes = GoogleSignatures.knownSignatures;
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null) {
                certificateHash = null;
            } else if (signatures.length != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
                certificateHash = null;
            } else {
                CertificateBytes certificateBytes = new CertificateBytes(packageInfo.signatures[0].toByteArray());
                certificateHash = null;
                for (int i = 0; i < knownHashes.length; i++) {
                    if (knownHashes[i].equals(certificateBytes)) {
                        certificateHash = knownHashes[i];
                        break;
                    }
                }
            }
            if (certificateHash != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a remote module version through one of two lookups. The first call inspects
     * DynamiteLoaderClassLoader's static sClassLoader via reflection and caches the choice in
     * a1.g_2.b; with it true the version comes from a1.g_2.h (0 on failure), otherwise from
     * a1.g_2.f.
     */
    @Override
    public final int a(Context context, String moduleName, boolean flag) {
        try {
            Boolean useV2;
            // Decides once whether modules are loaded through the shared loader class's class loader.
            synchronized (a1.g_2.class) {
                // The lock makes the cache check and write atomic; the field's declaring class is
                // always locked inside it, in that order.
                useV2 = a1.g_2.b;
                if (useV2 == null) {
                    try {
                        Field declaredField = context.getApplicationContext().getClassLoader().loadClass(DynamiteModule.DynamiteLoaderClassLoader.class.getName()).getDeclaredField("sClassLoader");
                        synchronized (declaredField.getDeclaringClass()) {
                            ClassLoader classLoader = (ClassLoader) declaredField.get(null);
                            // An installed loader decides: the system loader selects the plain
                            // path; any other is handed to a1.g_2.e, ignoring a1.b_2, and selects
                            // V2.
                            if (classLoader != null) {
                                if (classLoader == ClassLoader.getSystemClassLoader()) {
                                    useV2 = Boolean.FALSE;
                                } else {
                                    try {
                                        a1.g_2.e(classLoader);
                                    } catch (a1.b_2 ignored) {
                                    }
                                    useV2 = Boolean.TRUE;
                                }
                            } else if ("com.google.android.gms".equals(context.getApplicationContext().getPackageName())) {
                                declaredField.set(null, ClassLoader.getSystemClassLoader());
                                useV2 = Boolean.FALSE;
                            } else {
                                try {
                                    // The remote version is fetched first; when the path in
                                    // a1.g_2.e is non-empty, a loader over it is installed into
                                    // sClassLoader and V2 is cached.
                                    int remoteVersion = a1.g_2.h(context, moduleName, flag);
                                    String dataDir = a1.g_2.e;
                                    if (dataDir != null && !dataDir.isEmpty()) {
                                        // API 29 and later build the loader through a1.a_2;
                                        // earlier releases use a1.h_2 with the system loader as
                                        // parent.
                                        if (Build.VERSION.SDK_INT >= 29) {
                                            a1.a_2.b();
                                            String path = a1.g_2.e;
                                            y_2.b(path);
                                            classLoader = a1.a_2.a(ClassLoader.getSystemClassLoader(), path);
                                        } else {
                                            String path = a1.g_2.e;
                                            y_2.b(path);
                                            classLoader = new a1.h_2(path, ClassLoader.getSystemClassLoader());
                                        }
                                        a1.g_2.e(classLoader);
                                        declaredField.set(null, classLoader);
                                        a1.g_2.b = Boolean.TRUE;
                                        return remoteVersion;
                                    }
                                    // With an empty or null path the version returns while
                                    // a1.g_2.b stays unset, so the next call probes again.
                                    return remoteVersion;
                                } catch (a1.b_2 ignored) {
                                    // On a failed version fetch the system loader is installed,
                                    // steering later calls to the plain path.
                                    declaredField.set(null, ClassLoader.getSystemClassLoader());
                                    useV2 = Boolean.FALSE;
                                }
                            }
                        }
                    } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                        // Reflection failures, such as the class or field being absent, are logged
                        // and fall back to the plain path.
                        String message = String.valueOf(e);
                        Log.w("DynamiteModule", new StringBuilder(message.length() + 30).append("Failed to load module via V2: ").append(message).toString());
                        useV2 = Boolean.FALSE;
                    }
                    a1.g_2.b = useV2;
                }
            }
            int version;
            if (useV2) {
                try {
                    version = a1.g_2.h(context, moduleName, flag);
                } catch (a1.b_2 e) {
                    String message = String.valueOf(e.getMessage());
                    Log.w("DynamiteModule", message.length() != 0 ? "Failed to retrieve remote module version: ".concat(message) : new String("Failed to retrieve remote module version: "));
                    version = 0;
                }
            } else {
                version = a1.g_2.f(context, moduleName, flag);
            }
            return version;
        } catch (Throwable throwable) {
            try {
                y_2.b(context);
            } catch (Exception e) {
                Log.e("CrashUtils", "Error adding exception to DropBox!", e);
            }
            throw throwable;
        }
    }

    /**
     * Reads MODULE_ID and MODULE_VERSION from the module's ModuleDescriptor class in the app's
     * class loader. The version is returned only when y_2.d accepts the id against moduleName; a
     * mismatch, a missing class or any other error is logged and yields 0.
     */
    @Override
    public final int b(Context context, String moduleName) {
        try {
            Class<?> descriptorClass = context.getApplicationContext().getClassLoader().loadClass("com.google.android.gms.dynamite.descriptors." + moduleName + ".ModuleDescriptor");
            Field declaredField = descriptorClass.getDeclaredField("MODULE_ID");
            Field declaredField2 = descriptorClass.getDeclaredField("MODULE_VERSION");
            if (y_2.d(declaredField.get(null), moduleName)) {
                return declaredField2.getInt(null);
            }
            String moduleId = String.valueOf(declaredField.get(null));
            Log.e("DynamiteModule", new StringBuilder(moduleId.length() + 51 + String.valueOf(moduleName).length()).append("Module descriptor id '").append(moduleId).append("' didn't match expected id '").append(moduleName).append("'").toString());
            return 0;
        } catch (ClassNotFoundException e) {
            Log.w("DynamiteModule", new StringBuilder(s_2.j(45, moduleName)).append("Local module descriptor class for ").append(moduleName).append(" not found.").toString());
            return 0;
        } catch (Exception e) {
            String message = String.valueOf(e.getMessage());
            Log.e("DynamiteModule", message.length() != 0 ? "Failed to load module descriptor class: ".concat(message) : new String("Failed to load module descriptor class: "));
            return 0;
        }
    }

    /**
     * Emits one empty list and completes; if emit suspends, the COROUTINE_SUSPENDED marker is
     * passed up, otherwise Unit is returned.
     */
    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object emit = collector.emit(kotlin.collections.CollectionsKt.emptyList(), continuation);
        return emit == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? emit : Unit.INSTANCE;
    }

    /**
     * The buffer is decoded as a string by StringCodec, the result is not used, and the reply
     * callback is not invoked.
     */
    @Override
    public final void onMessage(ByteBuffer buffer, BinaryMessenger.BinaryReply gatt) {
        StringCodec.INSTANCE.decodeMessage(buffer);
    }

    /**
     * With no shared connection an empty array is returned; a comm-helper failure is printed and
     * rethrown as CommException code -3.
     */
    @Override
    public final byte[] onRecv(int i) throws CommException {
        IComm iComm = RenvaNixBluetoothPrinter.commBt;
        if (iComm == null) {
            return new byte[0];
        }
        try {
            return iComm.recv(1);
        } catch (com.pax.gl.commhelper.exception.CommException e) {
            e.printStackTrace();
            throw new CommException(-3);
        }
    }

    @Override
    public final void onReset() {
        RenvaNixBluetoothPrinter.commBt.reset();
    }

    /**
     * With no shared connection the call does nothing; a comm-helper failure becomes CommException
     * code -2.
     */
    @Override
    public final void onSend(byte[] data) throws CommException {
        IComm iComm = RenvaNixBluetoothPrinter.commBt;
        if (iComm != null) {
            try {
                iComm.send(data);
            } catch (com.pax.gl.commhelper.exception.CommException e) {
                e.printStackTrace();
                throw new CommException(-2);
            }
        }
    }

    public void parseTlvResponse(byte[] response) {
        if (response != null && response.length > 2) {
            byte b = response[0];
            byte b1 = response[1];
            ArrayList results = new ArrayList();
            if (response.length >= 2) {
                TlvNode root = new TlvNode();
                root.children = ObfuscatedUtils.parseTlvList(response);
                if (root != null) {
                    for (int i = 0; i < root.children.size(); i++) {
                        TlvNode tlvNode = (TlvNode) root.children.get(i);
                        if (ObfuscatedUtils.bytesToHex(tlvNode.tag).equalsIgnoreCase("61")) {
                            TlvNode child1 = tlvNode.findByTagString("");
                            if (child1 != null) {
                                new String(child1.value);
                            }
                            TlvNode child2 = tlvNode.findByTagString("");
                            if (child2 != null) {
                                new String(child2.value);
                            }
                            TlvNode child3 = tlvNode.findByTagString("");
                            if (child3 != null) {
                                byte[] value = child3.value;
                                if (value != null && value.length > 0) {
                                    byte firstByte = value[0];
                                }
                            }
                            TlvNode child4 = tlvNode.findByTagString("");
                            if (child4 != null) {
                                byte[] value4 = child4.value;
                            }
                            TlvNode child5 = tlvNode.findByTagString("");
                            if (child5 != null) {
                                byte[] value2 = child5.value;
                                if (value2 != null && value2.length > 0) {
                                    byte firstByte2 = value2[0];
                                }
                            }
                            TlvNode child6 = tlvNode.findByTagString("");
                            if (child6 != null) {
                                byte[] value6 = child6.value;
                            }
                            TlvNode child7 = tlvNode.findByTagString("");
                            if (child7 != null) {
                                byte[] value7 = child7.value;
                            }
                            TlvNode child8 = tlvNode.findByTagString("");
                            if (child8 != null) {
                                byte[] value8 = child8.value;
                            }
                            TlvNode child9 = tlvNode.findByTagString("");
                            if (child9 != null) {
                                byte[] value9 = child9.value;
                            }
                            TlvNode child10 = tlvNode.findByTagString("");
                            if (child10 != null) {
                                byte[] value10 = child10.value;
                            }
                        }
                    }
                }
            }
            results.size();
        }
    }

    public DynamiteLoader() {
    }
}
