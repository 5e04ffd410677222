package com.pax.log;

import java.util.ArrayList;

public final class LogBuffer {

	/**
	 * Raw ArrayList; this class fixes no element type.
	 */
	public ArrayList entries;
}
