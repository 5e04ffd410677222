/*
 * Holds wired network settings: a DHCP flag plus local address, subnet mask, gateway and two DNS
 * servers as strings, readable and writable through public fields or accessors.
 */
package com.pax.poslink.entity;

public class LanParam {

    public boolean dhcp = true;
    public String localIp = "0.0.0.0";
    public String subnetMask = "0.0.0.0";
    public String gateway = "0.0.0.0";
    public String dns1 = "0.0.0.0";
    public String dns2 = "0.0.0.0";

	public boolean isDhcp() {
		return dhcp;
	}

	public void setDhcp(boolean dhcp) {
		this.dhcp = dhcp;
	}

	public String getLocalIp() {
		return localIp;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public String getSubnetMask() {
		return subnetMask;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getDns1() {
		return dns1;
	}

	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}

	public String getDns2() {
		return dns2;
	}

	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}

}
