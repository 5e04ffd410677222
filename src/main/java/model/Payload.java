package model;

import java.util.LinkedHashMap;

/**
 * A result payload relayed as JSON to the Dart side, field by field.
 */
public class Payload extends LinkedHashMap<String, Object> {
}
