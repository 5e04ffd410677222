package crypto.support;

import i6.l_2;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * A filter stream whose bulk read keeps reading from the wrapped stream
 * until the requested length is filled or the stream ends.
 */
public final class InputStreamAdapter extends FilterInputStream {
  public InputStreamAdapter(BufferedInputStream inputStream) {
    super(inputStream);
  }

  /**
   * Returns 0 when {@code length} is 0, the number of bytes read when
   * at least one byte was read, and -1 otherwise.
   */
  @Override public final int read(byte[] array, int start, int length) throws IOException {
    // A zero-length request returns 0 rather than -1, so callers don't mistake it for end of
    // stream.
    if (length == 0) return 0;
    int read = l_2.m(in, array, start, length);
    // Any count of zero or less is reported as -1, the end-of-stream value.
    return read > 0 ? read : -1;
  }
}
