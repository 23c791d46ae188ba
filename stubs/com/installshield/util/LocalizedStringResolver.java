/* Stand-in of the host installer framework, not the real one: localized strings. */
package com.installshield.util;

import java.util.ResourceBundle;

public class LocalizedStringResolver {
	public static String resolve(String bundle, String key) {
		return ResourceBundle.getBundle(bundle).getString(key);
	}
}
