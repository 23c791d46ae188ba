/*
 * Stand-in of the host installer framework, not the real one: the installer that the host builds
 * and runs. It holds the build aliases, the services the host registers and what build packs.
 */
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Wizard {
	private final Map<String, String> aliases = new HashMap<>();
	private final Map<String, Object> services = new HashMap<>();
	final Set<String> requiredServices = new HashSet<>();
	final Map<String, byte[]> resources = new HashMap<>();

	public void setAlias(String name, String value) {
		aliases.put(name, value);
	}

	public void registerService(String name, Object service) {
		services.put(name, service);
	}

	/** A service is served only when the host registered it and build declared it. */
	Object getService(String name) throws ServiceException {
		if (!services.containsKey(name) || !requiredServices.contains(name))
			throw new ServiceException("The service " + name + " is not available");
		return services.get(name);
	}

	String resolveString(String text) {
		String resolved = text.replace("$D(temp)", System.getProperty("java.io.tmpdir"));
		for (Map.Entry<String, String> alias : aliases.entrySet())
			resolved = resolved.replace("$A(" + alias.getKey() + ")", alias.getValue());
		return resolved;
	}
}
