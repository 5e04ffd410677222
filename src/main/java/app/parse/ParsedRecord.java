package app.parse;

import util.ParseUtils;

import io.ValueSource;
import io.ValueTag;

import http.MediaType;
import http.ValueRecord;

import log.LogTag;

/**
 * Immutable value with raw text, timestamp and source tag; the media type is parsed again on every
 * parseValue call.
 */
public final class ParsedRecord extends ValueRecord {
  public final String text;
  public final long timeMillis;
  public final ValueTag source;

  public ParsedRecord(String text, long timeMillis, ValueTag source) {
    this.text = text;
    this.timeMillis = timeMillis;
    this.source = source;
  }

  @Override
  public long getTimeMillis() {
    return timeMillis;
  }

  /**
   * Returns null when text is null or the parser throws IllegalArgumentException; other exceptions
   * propagate.
   */
  @Override
  public MediaType parseValue() {
    MediaType value = null;
    if (text != null) {
      try {
        LogTag tag = MediaType.TAG;
        value = ParseUtils.parseMediaType(text);
      } catch (IllegalArgumentException e) {
        // Do nothing.
      }
    }
    return value;
  }

  @Override
  public ValueSource getSource() {
    return source;
  }
}
