import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

/**
 * Settings, folders and rpm packages made for a run of PreReqExample. rpm reads its private
 * database from $HOME/.rpmmacros; the build gives the tests their own HOME under target/.
 */
class PreReqFixture {
	static final Path HOME = Paths.get(System.getenv("HOME"));
	private static final String OS_NAME = System.getProperty("os.name");

	static {
		try {
			Files.createDirectories(HOME);
			Files.writeString(HOME.resolve(".rpmmacros"),
					"%_dbpath " + HOME.resolve("rpmdb") + "\n%_topdir " + HOME.resolve("rpmbuild") + "\n");
			// Starts this JVM's first process while os.name is still the real one.
			command("rpm", "--initdb");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Packs the shipped prereq.properties with these keys changed, from <root>/packaging. */
	static void prereq(Path root, Map<String, String> changes) throws IOException {
		Properties prereq = new Properties();
		try (InputStream in = Files.newInputStream(Paths.get("packaging/projects/classes/prereq.properties"))) {
			prereq.load(in);
		}
		prereq.putAll(changes);
		Path classes = Files.createDirectories(root.resolve("packaging/projects/classes"));
		try (OutputStream out = Files.newOutputStream(classes.resolve("prereq.properties"))) {
			prereq.store(out, null);
		}
		System.setProperty("pkg.home", root.resolve("pkg").toString());
	}

	static void reset() {
		System.setProperty("os.name", OS_NAME);
		for (String setting : new String[] { "pkg.home", "install.location", "update.dir", "win32.registry.file",
				"product.registry.file" })
			System.clearProperty(setting);
	}

	static Path write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		return Files.writeString(file, text);
	}

	/** Installs a package that holds no files, at this version-release, in place of any other. */
	static void install(String name, String version, String release) throws IOException {
		Path spec = write(HOME.resolve(name + ".spec"), "Name: " + name + "\nVersion: " + version + "\nRelease: "
				+ release + "\nSummary: test\nLicense: none\nBuildArch: noarch\n%description\ntest\n%files\n");
		command("rpmbuild", "-bb", spec.toString());
		command("rpm", "-U", "--oldpackage", "--replacepkgs",
				HOME.resolve("rpmbuild/RPMS/noarch/" + name + "-" + version + "-" + release + ".noarch.rpm").toString());
	}

	static void eraseAll() throws IOException {
		command("/usr/bin/ksh", "-c", "rpm -qa | xargs -r rpm -e");
	}

	private static void command(String... command) throws IOException {
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			String output = new String(process.getInputStream().readAllBytes());
			if (process.waitFor() != 0)
				throw new IOException(String.join(" ", command) + " failed: " + output);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}
}
