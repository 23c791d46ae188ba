/*
 * Stand-in of the host installer framework, not the real one: the registry of installed products,
 * read from a plain text file with one product a line: its uid, its dotted numeric version and its
 * install location, parted by white space. No file gives an empty registry.
 */
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;

import java.io.IOException;
import java.lang.module.ModuleDescriptor.Version;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class RegistryService {
	private final List<String[]> products = new ArrayList<>();

	public RegistryService(String softwareFile) throws IOException {
		if (softwareFile == null)
			return;
		for (String line : Files.readAllLines(Paths.get(softwareFile))) {
			String[] product = line.trim().split("\\s+", 3);
			if (product.length == 3)
				products.add(product);
		}
	}

	/** The product with that uid and the highest version, or null. */
	public SoftwareObject getNewestSoftwareObject(String uid) {
		String[] newest = null;
		for (String[] product : products) {
			if (product[0].equals(uid) && (newest == null
					|| Version.parse(product[1]).compareTo(Version.parse(newest[1])) > 0))
				newest = product;
		}
		return newest == null ? null : new SoftwareObject(newest[2]);
	}
}
