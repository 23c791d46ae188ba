/* Stand-in of the host installer framework, not the real one: an installed product. */
package com.installshield.product;

public class SoftwareObject {
	private final String key;
	private final String installLocation;

	public SoftwareObject(String key, String installLocation) {
		this.key = key;
		this.installLocation = installLocation;
	}

	public String getKey() {
		return key;
	}

	public String getInstallLocation() {
		return installLocation;
	}
}
