/*
 * Runs both actions on Linux against a private rpm database and checks the properties they
 * publish. Before each test, every package is erased and prereq.properties is written with the CM
 * and EIP roots inside the temp folder. install adds a package that holds only a name and a
 * version-release, which is all the actions read. Each run happens in this JVM, so system
 * properties and the default Locale are shared. reset and the finally block put them back.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs on Linux, through the real rpm and ksh. */
class LinuxJobsTest {
	@TempDir
	Path root;

	@BeforeEach
	void clean() throws IOException {
		// Packages from earlier tests would otherwise still count as installed.
		PreReqFixture.eraseAll();
		// These two roots are what the CM and EIP tests expect as installLocation.
		PreReqFixture.prereq(root, Map.of("LNX_ICMROOT", root.resolve("cm").toString(), "LNX_CMBROOT",
				root.resolve("eip").toString()));
	}

	@AfterEach
	void reset() {
		PreReqFixture.reset();
	}

	private Map<String, String> external() throws IOException {
		return PreReqExample.run("External");
	}

	@Test
	void db2IsFoundByItsPackageAndCheckedAgainstTheLinuxMinimum() throws IOException {
		// For package 8.1.2 the expected DB2_VERSION is its first part, 8, and DB2_HOME is a fixed
		// path, not one read from the package.
		PreReqFixture.install("db2server81", "8.1.2", "1");
		Map<String, String> published = external();
		assertEquals("/opt/IBM/db2/V8.1", published.get("DB2_HOME"));
		assertEquals("8", published.get("DB2_VERSION"));
		assertEquals("true", published.get("DB2_MEETS_MIN_VERSION"));

		// Below the minimum, DB2_HOME is expected to be absent, not empty.
		PreReqFixture.install("db2server81", "8.0.9", "1");
		published = external();
		assertEquals("false", published.get("DB2_MEETS_MIN_VERSION"));
		assertFalse(published.containsKey("DB2_HOME"));

		// A version part that is not a number is not valid: nothing is published for DB2.
		PreReqFixture.install("db2server81", "8.1.0", "1a");
		assertFalse(external().containsKey("DB2_MEETS_MIN_VERSION"));

		// With no package, home and version are published empty and the minimum check is false.
		PreReqFixture.eraseAll();
		published = external();
		assertEquals("", published.get("DB2_HOME"));
		assertEquals("", published.get("DB2_VERSION"));
		assertEquals("false", published.get("DB2_MEETS_MIN_VERSION"));
	}

	@Test
	void webSphereIsTheNewestRegisteredVersion5Else51() throws IOException {
		// Both homes get a BASE.product whose id, ND, is expected as WAS_EDITION.
		for (String was : new String[] { "5.0.2", "5.1.0" })
			PreReqFixture.write(root.resolve(was + "/properties/version/BASE.product"),
					"<product>\n  <id>ND</id>\n  <version>" + was + "</version>\n</product>\n");
		// getNewestSoftwareObject picks 5.0.2 over 5.0.1 by version. Because a WAS_5_BASE entry
		// exists, the test expects it to be chosen over the newer WAS_51_BASE entry.
		Path registry = PreReqFixture.write(root.resolve("software.txt"), "WAS_5_BASE 5.0.2 " + root.resolve("5.0.2")
				+ "\nWAS_5_BASE 5.0.1 /elsewhere\nWAS_51_BASE 5.1.0 " + root.resolve("5.1.0") + "\n");
		System.setProperty("product.registry.file", registry.toString());
		Map<String, String> published = external();
		assertEquals(root.resolve("5.0.2").toString(), published.get("WAS_HOME"));
		assertEquals("ND", published.get("WAS_EDITION"));
		assertEquals("5", published.get("WAS_VERSION"));
		assertEquals("true", published.get("WAS_MEETS_MIN_VERSION"));

		// The version in BASE.product is checked against the Linux minimum.
		PreReqFixture.prereq(root, Map.of("LNX_WAS_MIN_VERSION", "5.1.0"));
		assertEquals("false", external().get("WAS_MEETS_MIN_VERSION"));

		// With only the 5.1 entry left, that home is chosen and passes the default minimum.
		PreReqFixture.write(registry, "WAS_51_BASE 5.1.0 " + root.resolve("5.1.0") + "\n");
		published = external();
		assertEquals(root.resolve("5.1.0").toString(), published.get("WAS_HOME"));
		assertEquals("true", published.get("WAS_MEETS_MIN_VERSION"));

		// An empty file has no three-field lines, so no product is found.
		PreReqFixture.write(registry, "");
		published = external();
		assertEquals("", published.get("WAS_HOME"));
		assertEquals("false", published.get("WAS_MEETS_MIN_VERSION"));
	}

	@Test
	void diskSpaceIsCheckedOnThePartitionsOfBothFolders() throws IOException {
		System.setProperty("install.location", root.resolve("install").toString());
		// This path keeps the $D(temp) token, so the action has to resolve it before it can check
		// the partition.
		System.setProperty("update.dir", "$D(temp)/update");
		PreReqFixture.prereq(root, Map.of("DIRSIZE", "1"));
		assertEquals("true", external().get("DISK_SPACE_CHK"));
		// A DIRSIZE far above the first one is expected to exceed the free space, so the check
		// fails.
		PreReqFixture.prereq(root, Map.of("DIRSIZE", "1000000000000000"));
		assertEquals("false", external().get("DISK_SPACE_CHK"));
	}

	@Test
	void localeMatchesTheLanguageAndForThreeLocalesTheCountry() throws IOException {
		Locale locale = Locale.getDefault();
		try {
			// For pt the country must match too: pt_BR fails, pt_PT passes, and de_AT fails on the
			// language.
			PreReqFixture.prereq(root, Map.of("LANGUAGE", "pt", "COUNTRY", "PT"));
			Locale.setDefault(new Locale("pt", "BR"));
			assertEquals("false", external().get("LOCALE_CHECK"));
			Locale.setDefault(new Locale("pt", "PT"));
			assertEquals("true", external().get("LOCALE_CHECK"));
			Locale.setDefault(new Locale("de", "AT"));
			assertEquals("false", external().get("LOCALE_CHECK"));
		} finally {
			// Restored because later runs in this JVM read the default locale.
			Locale.setDefault(locale);
		}
	}

	@Test
	void osAndHostNameComeFromTheJvm() throws IOException {
		Map<String, String> published = external();
		assertEquals("Linux", published.get("OSNAME"));
		assertEquals(System.getProperty("os.version"), published.get("OSVERS"));
		// HOSTNAME is the short name, meaning the text before the first dot.
		assertEquals(InetAddress.getLocalHost().getHostName().split("\\.")[0], published.get("HOSTNAME"));

		// A host name that no lookup resolves is published empty, and the run goes on to its end.
		Process java = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djdk.net.hosts.file=" + PreReqFixture.write(root.resolve("hosts"), ""),
				"-Dpkg.home=" + System.getProperty("pkg.home"), "-cp", System.getProperty("java.class.path"),
				"PreReqExample", "External").redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// The child JVM gets an empty hosts file, so the host name cannot be resolved. Finding an
		// empty HOSTNAME line on stdout shows that main still printed its full output; stderr is
		// discarded.
		assertTrue(new String(java.getInputStream().readAllBytes()).contains("\nHOSTNAME=\n"));
	}

	@Test
	void cmComponentsAreTheInstalledPackages() throws IOException {
		// These three packages are expected to turn on rmInstalled, lsInstalled and both CM client
		// flags. No SysAdmin database package is installed, so sysAdminDBInstalled stays false.
		for (String component : new String[] { "icmrmsv", "icmlibsv", "CM_System_Administration_ICM_SysAdmin" })
			PreReqFixture.install(component, "8.3.0", "1");
		Map<String, String> published = PreReqExample.run("CM");
		assertEquals("true", published.get("productPresent"));
		assertEquals(root.resolve("cm").toString(), published.get("installLocation"));
		assertEquals("true", published.get("rmInstalled"));
		assertEquals("true", published.get("lsInstalled"));
		assertEquals("false", published.get("sysAdminDBInstalled"));
		assertEquals("true", published.get("sysAdminCltInstalled"));
		assertEquals("true", published.get("CMsysAdminCltInstalled"));
		assertEquals("false", published.get("EIPsysAdminCltInstalled"));
	}

	@Test
	void eipComponentsAreTheInstalledPackages() throws IOException {
		// cmbdb and cmbSysadminCommon are expected to give the EIP database and client flags, and
		// rmInstalled stays false.
		for (String component : new String[] { "cmbdb", "cmbSysadminCommon" })
			PreReqFixture.install(component, "8.3.0", "1");
		Map<String, String> published = PreReqExample.run("EIP");
		assertEquals("true", published.get("productPresent"));
		assertEquals(root.resolve("eip").toString(), published.get("installLocation"));
		assertEquals("false", published.get("rmInstalled"));
		assertEquals("true", published.get("sysAdminDBInstalled"));
		assertEquals("true", published.get("sysAdminCltInstalled"));
		assertEquals("true", published.get("EIPsysAdminCltInstalled"));
		assertEquals("false", published.get("CMsysAdminCltInstalled"));
	}

	@Test
	void noComponentMeansNoProductAndNoVersion() throws IOException {
		// With nothing installed, each installed version part is -1, and the installing parts are
		// not published at all.
		Map<String, String> published = PreReqExample.run("CM");
		assertEquals("false", published.get("productPresent"));
		assertEquals("-1", published.get("verInstalled"));
		assertEquals("-1", published.get("fixpackInstalled"));
		assertFalse(published.containsKey("verInstalling"));
	}

	/**
	 * Writes a shell script as <root>/cm or <root>/eip/bin/cmlevel that prints two lines and exits
	 * with the given code. It also installs the product's main package so that the product counts
	 * as present.
	 */
	private Map<String, String> cmlevel(String product, String lastLine, int exit) throws IOException {
		Path cmlevel = PreReqFixture.write(root.resolve(product.equals("CM") ? "cm" : "eip").resolve("bin/cmlevel"),
				"echo Product levels\necho " + lastLine + "\nexit " + exit + "\n");
		cmlevel.toFile().setExecutable(true);
		PreReqFixture.install(product.equals("CM") ? "icmrmsv" : "cmbdb", "8.3.0", "1");
		return PreReqExample.run(product);
	}

	@Test
	void versionIsReadFromCmlevelAndCheckedAgainstBothBounds() throws IOException {
		// The installed parts 8, 3, 0, 0 come from the last line's 8.3.0.0. The installing parts
		// expected are 8.3.0.1.
		Map<String, String> published = cmlevel("CM", "The installed CM level is 8.3.0.0", 0);
		assertEquals("true", published.get("versionMeetsMinimum"));
		assertEquals("true", published.get("versionBelowMaximum"));
		assertEquals("8", published.get("verInstalled"));
		assertEquals("3", published.get("releaseInstalled"));
		assertEquals("0", published.get("csdInstalled"));
		assertEquals("0", published.get("fixpackInstalled"));
		assertEquals("8", published.get("verInstalling"));
		assertEquals("3", published.get("releaseInstalling"));
		assertEquals("0", published.get("csdInstalling"));
		assertEquals("1", published.get("fixpackInstalling"));

		published = cmlevel("CM", "The installed CM level is 8.10.0.0", 0);
		assertEquals("true", published.get("versionMeetsMinimum"));
		assertEquals("false", published.get("versionBelowMaximum"));

		published = cmlevel("EIP", "The installed EIP connector level is 8.1.9.9", 0);
		assertEquals("false", published.get("versionMeetsMinimum"));
		assertEquals("true", published.get("versionBelowMaximum"));
		assertEquals("9", published.get("fixpackInstalled"));
	}

	@Test
	void aFailingCmlevelGivesNoInstalledVersion() throws IOException {
		// A non-zero exit discards the printed level: the installed parts are -1 and no minimum
		// result is published, while the installing version is still set.
		Map<String, String> published = cmlevel("CM", "The installed CM level is 8.3.0.0", 3);
		assertEquals("-1", published.get("verInstalled"));
		assertEquals("-1", published.get("csdInstalled"));
		assertFalse(published.containsKey("versionMeetsMinimum"));
		assertEquals("8", published.get("verInstalling"));
	}

	@Test
	void versionsCompareAsFarAsTheFirstOneGoes() {
		// Only as many parts as the first version has are compared, so 8.3 against 8.3.1 gives EQ.
		assertEquals("EQ", new InternalPreReqWizardAction().compareVersion("8.3", "8.3.1"));
	}
}
