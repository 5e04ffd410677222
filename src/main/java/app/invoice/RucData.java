package app.invoice;

import java.util.LinkedHashMap;

/**
 * Answer of the RUC/DV lookup: every field the service returns, kept under its own name, so the reply to the Dart
 * side is the service's JSON as received.
 */
public class RucData extends LinkedHashMap<String, Object> {
}
