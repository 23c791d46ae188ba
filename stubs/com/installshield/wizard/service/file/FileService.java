/*
 * Stand-in of the host installer framework, not the real one: the partitions of this machine, its
 * mount points as /proc/self/mounts lists them.
 */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileService {
	public String[] getPartitionNames() throws ServiceException {
		try {
			return Files.readAllLines(Paths.get("/proc/self/mounts")).stream()
					.map(mount -> mount.split(" ")[1]).distinct().toArray(String[]::new);
		} catch (IOException e) {
			throw new ServiceException(e.getMessage());
		}
	}

	/** The partition that holds the path: the longest of the names that the path lies under. */
	public String getPartitionName(String path, String[] names) throws ServiceException {
		Path target = Paths.get(path).toAbsolutePath().normalize();
		String partition = null;
		for (String name : names) {
			if (target.startsWith(name) && (partition == null || name.length() > partition.length()))
				partition = name;
		}
		if (partition == null)
			throw new ServiceException("No partition holds " + path);
		return partition;
	}

	public long getPartitionFreeSpace(String name) {
		return new File(name).getUsableSpace();
	}
}
