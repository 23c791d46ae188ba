/* Stand-in of the host installer framework, not the real one: an installed product. */
package com.installshield.product;

public class SoftwareObject {
	private final String installLocation;

	public SoftwareObject(String installLocation) {
		this.installLocation = installLocation;
	}

	public String getInstallLocation() {
		return installLocation;
	}
}
