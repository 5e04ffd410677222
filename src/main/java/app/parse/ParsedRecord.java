package app.parse;

import util.ObfuscatedUtils;

import okio.BufferedSource;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * Immutable value with raw text, timestamp and source tag; the media type is parsed again on every
 * contentType call.
 */
public final class ParsedRecord extends ResponseBody {
  public final String text;
  public final long timeMillis;
  public final BufferedSource source;

  public ParsedRecord(String text, long timeMillis, BufferedSource source) {
    this.text = text;
    this.timeMillis = timeMillis;
    this.source = source;
  }

  @Override
  public long contentLength() {
    return timeMillis;
  }

  /**
   * Returns null when text is null or the parser throws IllegalArgumentException; other exceptions
   * propagate.
   */
  @Override
  public MediaType contentType() {
    MediaType value = null;
    if (text != null) {
      try {
        MediaType.Companion tag = MediaType.Companion;
        value = ObfuscatedUtils.parseMediaType(text);
      } catch (IllegalArgumentException e) {
        // Do nothing.
      }
    }
    return value;
  }

  @Override
  public BufferedSource source() {
    return source;
  }
}
