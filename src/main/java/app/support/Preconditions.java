/*
 * Holds throw helpers that build a message and throw. The methods have no return path. Where a
 * String parameter is present it opens the message, whatever its position in the parameter list,
 * and the other arguments follow in parameter order. StringBuilder prints null arguments as
 * "null". The class also serves as a ViewMatcher that accepts focused views.
 */
package app.support;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.security.spec.InvalidKeySpecException;

public final class Preconditions implements ViewMatcher {

    /**
     * The message is str, then obj, then obj2: (5, "Bad size ", "!") gives "Bad size 5!".
     */
    public static void throwIllegalState(Object obj, String str, Object obj2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIllegalStateFromParts(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        sb.append(obj3);
        sb.append(obj4);
        throw new IllegalStateException(sb.toString());
    }

    /**
     * Builds the same message as throwIllegalState; str is still the leading text, and nothing is
     * appended after obj2.
     */
    public static void throwIllegalStateWithSuffix(Object obj, String str, Object obj2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIllegalStateFromString(Object obj, String str, Object obj2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwWriteIndexOutOfBounds(int i, int i2) {
        // i is printed as a character, not a number: (65, 3) gives "Failed writing A at index 3".
        throw new ArrayIndexOutOfBoundsException("Failed writing " + ((char) i) + " at index " + i2);
    }

    public static void throwIllegalArgumentWithInt(int i, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwFragmentAlreadyAttached(Fragment fragment, String str) {
        StringBuilder sb = new StringBuilder(str);
        // fragment.toString is called directly, so a null fragment throws NullPointerException
        // before the IllegalStateException is built.
        sb.append(fragment.toString());
        sb.append(" is already attached to a FragmentManager.");
        throw new IllegalStateException(sb.toString());
    }

    public static void throwInvalidKeySpec(Object obj) throws InvalidKeySpecException {
        // obj.toString is called directly, so obj must be non-null or a NullPointerException is
        // thrown instead.
        throw new InvalidKeySpecException(obj.toString());
    }

    public static void throwIllegalStateWithValues(Object obj, Object obj2, Object obj3, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        sb.append(obj3);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIllegalStateWithCause(Object obj, Object obj2, Object obj3, Throwable th) {
        // Concatenation after the empty string turns null parts into "null", and th is attached as
        // the cause.
        throw new IllegalStateException("" + obj + obj2 + obj3, th);
    }

    public static void throwIllegalArgument(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgumentWithValues(Object obj, String str, Object obj2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgumentWithFloat(String str, float f, Object obj) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(f);
        sb.append(obj);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgumentWithIntPair(String str, int i, Object obj, int i2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(i);
        sb.append(obj);
        sb.append(i2);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgumentWithFour(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        sb.append(obj3);
        sb.append(obj4);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgumentWithFive(String str, Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        sb.append(obj3);
        sb.append(obj4);
        sb.append(obj5);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwRuntimeWithCause(String str, Object obj, Throwable th) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new RuntimeException(sb.toString(), th);
    }

    public static void throwRuntime(String str, Throwable th) {
        throw new RuntimeException(str, th);
    }

    public static void throwFormattedIndexOutOfBounds(String str, Object[] objArr) {
        // String.format uses the default locale; a pattern that does not fit the arguments throws
        // a format exception instead of the index exception.
        throw new ArrayIndexOutOfBoundsException(String.format(str, objArr));
    }

    public static void throwIllegalArgumentFromValues(Object obj, Object obj2, Object obj3, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        sb.append(obj3);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgumentFromPrefix(Object obj, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * ("abc", "Bad value ", "k") gives: Bad value abc for key "k".
     */
    public static void throwIllegalArgumentForKey(Object obj, String str, Object obj2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(" for key \"");
        sb.append(obj2);
        sb.append('\"');
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalStateWithFour(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        sb.append(obj3);
        sb.append(obj4);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwFormattedIllegalArgument(String str, Object[] objArr) {
        // As with the index variant, a pattern that does not fit the arguments throws a format
        // exception first.
        throw new IllegalArgumentException(String.format(str, objArr));
    }

    public static void throwIllegalStateFromValues(Object obj, Object obj2, Object obj3, String str) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        sb.append(obj3);
        throw new IllegalStateException(sb.toString());
    }

    public static void throwIOException(Object obj, String str) throws IOException {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        throw new IOException(sb.toString());
    }

    public static void throwIllegalArgumentFromParts(Object obj, String str, Object obj2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgumentFromFour(String str, Object obj, Object obj2, Object obj3, Object obj4) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(obj2);
        sb.append(obj3);
        sb.append(obj4);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwInvalidKeySpecWithSuffix(Object obj, String str) throws InvalidKeySpecException {
        StringBuilder sb = new StringBuilder(str);
        sb.append(obj);
        sb.append(".");
        // A period follows obj: ("x", "Bad key ") gives "Bad key x.".
        throw new InvalidKeySpecException(sb.toString());
    }

    @Override // app.support.ViewMatcher
    public boolean matchesView(View view) {
        // hasFocus is also true when a descendant holds focus, so a parent layout of the focused
        // view matches too.
        return view.hasFocus();
    }
}
