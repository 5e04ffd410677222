/*
 * A Capabilities subclass whose constructors pass their arguments unchanged to the superclass.
 */
package app.device;

import app.syvivia.Capabilities;

import java.io.Serializable;

public final class SessionOptions extends Capabilities
{
	public SessionOptions(int flags)
	{
		super(flags);
	}
	public SessionOptions(Serializable data, int flags)
	{
		super(data, flags);
	}
}
