/* Stand-in of the host installer framework, not the real one: file helpers. */
package com.installshield.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
	/** Copies the resource into a new temp file whose name ends with name, and returns its path. */
	public static String createTempFile(InputStream resource, String name) throws IOException {
		if (resource == null)
			throw new FileNotFoundException(name + " is not packed in the installer");
		File file = File.createTempFile("res", "-" + name);
		file.deleteOnExit();
		try (InputStream in = resource) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file.getPath();
	}
}
