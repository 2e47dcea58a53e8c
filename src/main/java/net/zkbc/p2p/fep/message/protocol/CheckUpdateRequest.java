/*
 * Request with messageId "checkUpdate" that carries the app version and the device type, height
 * and width, all as strings set by the caller.
 */
package net.zkbc.p2p.fep.message.protocol;

public class CheckUpdateRequest extends RequestSupport {
	private String version;
	private String devicetype;
	private String deviceheight;
	private String devicewidth;

	public CheckUpdateRequest() {
		messageId = "checkUpdate";
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public void setDeviceheight(String deviceheight) {
		this.deviceheight = deviceheight;
	}

	public void setDevicewidth(String devicewidth) {
		this.devicewidth = devicewidth;
	}
}
