/*
 * Adds to the wired settings a reconnect flag, false by default, and a network prefix length.
 */
package com.pax.poslink.entity;

public class WifiParam extends LanParam {
	public boolean reconnect = false;
	/**
	 * Starts at 0, and no range is enforced here.
	 */
	public int networkPrefixLength = 0;

	public boolean isReconnect() {
		return reconnect;
	}

	public void setReconnect(boolean reconnect) {
		this.reconnect = reconnect;
	}

	public int getNetworkPrefixLength() {
		return networkPrefixLength;
	}

	public void setNetworkPrefixLength(int networkPrefixLength) {
		this.networkPrefixLength = networkPrefixLength;
	}
}
