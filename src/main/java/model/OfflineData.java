package model;

import java.util.LinkedHashMap;

/**
 * Answer of an offline emission (the signed document and its status), every field under the name the SDK gives it.
 */
public class OfflineData extends LinkedHashMap<String, Object> {
}
