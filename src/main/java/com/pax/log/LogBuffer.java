/*
 * Holds a public, mutable list of string log entries and has no behavior of its own.
 */
package com.pax.log;

import java.util.ArrayList;

public final class LogBuffer {

	public ArrayList<String> entries;
}
