/*
 * Stand-in of the host installer framework, not the real one: what a bean's build step packs into
 * the installer and which services it declares.
 */
package com.installshield.wizard;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class WizardBuilderSupport {
	private final Wizard wizard;

	public WizardBuilderSupport(Wizard wizard) {
		this.wizard = wizard;
	}

	public void putResource(String file, String name) throws IOException {
		wizard.resources.put(name, Files.readAllBytes(Paths.get(file)));
	}

	public void putRequiredService(String name) {
		wizard.requiredServices.add(name);
	}
}
