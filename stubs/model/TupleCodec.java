// Stand-in for the key-parameter library helper (obfuscated name kept by its caller, app.plugin.PluginHandler kind
// 18) that keeps a set of public-key byte arrays: a deep copy, so later changes to the caller's arrays do not reach
// the stored key.
package model;

public final class TupleCodec {
    private TupleCodec() {
    }

    public static byte[][] wrap(byte[][] arrays) {
        byte[][] copy = new byte[arrays.length][];
        for (int i = 0; i < arrays.length; i++) {
            copy[i] = arrays[i].clone();
        }
        return copy;
    }
}
