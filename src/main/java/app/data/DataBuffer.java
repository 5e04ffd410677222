package app.data;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer for a reader's request or response bytes.
 */
public final class DataBuffer extends ByteArrayOutputStream {
}
