/*
 * Stand-in of the host installer framework, not the real one: the Windows registry, read from a
 * plain text file. Each key stands on a line of its own in brackets, [SOFTWARE\Vendor\Product],
 * and its string values follow it, one name=value a line. The file is one hive: the hive argument
 * is not looked at. No file gives an empty registry.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class Win32RegistryService {
	private final Map<String, Map<String, String>> keys = new HashMap<>();

	public Win32RegistryService(String registryFile) throws IOException {
		if (registryFile == null)
			return;
		Map<String, String> values = null;
		for (String line : Files.readAllLines(Paths.get(registryFile))) {
			line = line.trim();
			if (line.startsWith("[") && line.endsWith("]")) {
				values = new HashMap<>();
				keys.put(line.substring(1, line.length() - 1), values);
			} else if (values != null && line.contains("=")) {
				values.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			}
		}
	}

	public boolean keyExists(int hive, String key) {
		return keys.containsKey(key);
	}

	public boolean valueExists(int hive, String key, String name) {
		return keyExists(hive, key) && keys.get(key).containsKey(name);
	}

	public String getStringValue(int hive, String key, String name, boolean expand) throws ServiceException {
		if (!valueExists(hive, key, name))
			throw new ServiceException("The registry has no value " + name + " under " + key);
		return keys.get(key).get(name);
	}
}
