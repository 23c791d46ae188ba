/*
 * Runs the actions with os.name set to Windows XP, reading a registry written as a text file of
 * [key] sections with name=value lines. The tests check how DB2 editions, WebSphere version keys,
 * the Windows version and the CM and EIP component values turn into published properties. Each run
 * rewrites the same registry file, so every case sees only the sections it builds.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The registry branches, taken with os.name "Windows XP" through a registry file. */
class WindowsJobsTest {
	@TempDir
	Path root;

	@BeforeEach
	void windows() throws IOException {
		// Uses the shipped prereq.properties unchanged.
		PreReqFixture.prereq(root, Map.of());
		// Set after prereq, and put back to the real name by reset.
		System.setProperty("os.name", "Windows XP");
	}

	@AfterEach
	void reset() {
		PreReqFixture.reset();
	}

	private Map<String, String> run(String action, String registry) throws IOException {
		System.setProperty("win32.registry.file", PreReqFixture.write(root.resolve("registry.txt"), registry).toString());
		return PreReqExample.run(action);
	}

	/**
	 * Builds a CurrentVersion section from a three-part version, so "8.2.0" gives Version=8,
	 * Release=2 and Modification=0. A version with fewer than three parts throws.
	 */
	private static String db2(String edition, String version) {
		String[] parts = version.split("\\.");
		return "[SOFTWARE\\DB2\\" + edition + "\\CurrentVersion]\nVersion=" + parts[0] + "\nRelease=" + parts[1]
				+ "\nModification=" + parts[2] + "\n";
	}

	@Test
	void db2VersionIsReadFromEachEditionFound() throws IOException {
		// The DB2PATH value of this profile section is what DB2_HOME is expected to be.
		String profile = "[SOFTWARE\\DB2\\GLOBAL_PROFILE]\nDB2PATH=C:\\SQLLIB\n";
		Map<String, String> published = run("External", profile + db2("Enterprise Server Edition", "8.2.0"));
		assertEquals("C:\\SQLLIB", published.get("DB2_HOME"));
		assertEquals("8", published.get("DB2_VERSION"));
		assertEquals("true", published.get("DB2_MEETS_MIN_VERSION"));

		// 7.1.7 is the lowest 7.1 level that the test expects to pass.
		published = run("External", profile + db2("Workgroup Edition", "7.1.7"));
		assertEquals("7", published.get("DB2_VERSION"));
		assertEquals("true", published.get("DB2_MEETS_MIN_VERSION"));
		assertEquals("7", run("External", profile + db2("Extended Edition", "7.3.0")).get("DB2_VERSION"));

		// 7.1 below modification 7 and 7.0 are not recorded, as if no edition were there.
		for (String old : new String[] { "7.1.6", "7.0.9", "6.1.0" })
			assertEquals("", run("External", profile + db2("Enterprise Edition", old)).get("DB2_VERSION"));

		// Without the profile section, DB2_HOME is empty and the check is false, even though
		// version 8.2.0 is present.
		published = run("External", db2("Enterprise Server Edition", "8.2.0"));
		assertEquals("", published.get("DB2_HOME"));
		assertEquals("false", published.get("DB2_MEETS_MIN_VERSION"));
	}

	/**
	 * Writes product.xml with the version and edition name, and BASE.product with id BASE, under
	 * root/key. It returns the registry section whose InstallLocation points there.
	 */
	private String was(String key, String edition, String version) throws IOException {
		Path home = root.resolve(key);
		PreReqFixture.write(home.resolve("properties/com/ibm/websphere/product.xml"), "<websphere>\n  <appserver>\n"
				+ "    <version>" + version + "</version>\n    <edition>\n      <name>" + edition + "</name>\n"
				+ "    </edition>\n  </appserver>\n</websphere>\n");
		PreReqFixture.write(home.resolve("properties/version/BASE.product"),
				"<product>\n  <id>BASE</id>\n  <version>" + version + "</version>\n</product>\n");
		return "[SOFTWARE\\WebSphere\\AppServer\\" + key + "]\nInstallLocation=" + home + "\n";
	}

	@Test
	void webSphereIsTheFirstVersionKeyWithItsPath() throws IOException {
		// Edition names are expected to map to short codes: the Advanced Edition to WAS_AE and the
		// Single Server edition to WAS_AES.
		Map<String, String> published = run("External", was("4.0", "Advanced Edition for Multiplatforms", "4.0.3"));
		assertEquals(root.resolve("4.0").toString(), published.get("WAS_HOME"));
		assertEquals("WAS_AE", published.get("WAS_EDITION"));
		assertEquals("4", published.get("WAS_VERSION"));
		assertEquals("true", published.get("WAS_MEETS_MIN_VERSION"));
		assertEquals("WAS_AES", run("External", was("4.0", "Advanced Single Server Edition for Multiplatforms", "4.0.2"))
				.get("WAS_EDITION"));

		// 4.0.1 is expected to fail the minimum, and then no home is published.
		published = run("External", was("4.0", "Advanced Edition for Multiplatforms", "4.0.1"));
		assertEquals("", published.get("WAS_HOME"));
		assertEquals("false", published.get("WAS_MEETS_MIN_VERSION"));

		// With an empty edition name in a 5.1 home, the edition expected is BASE, the id in
		// BASE.product.
		published = run("External", was("5.1", "", "5.1.0"));
		assertEquals(root.resolve("5.1").toString(), published.get("WAS_HOME"));
		assertEquals("BASE", published.get("WAS_EDITION"));
		assertEquals("5", published.get("WAS_VERSION"));

		// A WAS 4 key without its path value stops the search.
		assertEquals("", run("External", "[SOFTWARE\\WebSphere\\AppServer\\4.0]\n" + was("5.0", "", "5.0.2"))
				.get("WAS_HOME"));
	}

	@Test
	void windowsVersionIsTheSecondWordOfTheOsName() throws IOException {
		// Each pair is an os.name and the OSVERS expected for it: "2000" becomes Win2k, and "98"
		// gives an empty string.
		String[][] versions = { { "Windows XP", "XP" }, { "Windows NT", "NT" }, { "Windows 2000", "Win2k" },
				{ "Windows 98", "" } };
		for (String[] version : versions) {
			System.setProperty("os.name", version[0]);
			// An empty registry is enough here, because only the OS values are checked.
			Map<String, String> published = run("External", "");
			assertEquals("Win32", published.get("OSNAME"));
			assertEquals(version[1], published.get("OSVERS"));
		}
	}

	@Test
	void cmIsTheProductKeyAndItsComponentValues() throws IOException {
		// The SysAdminClient value under the EIP components is expected to set
		// EIPsysAdminCltInstalled in a CM run. InfoCenter EIP=1 sets only the EIP info center
		// flag.
		Map<String, String> published = run("CM", "[SOFTWARE\\CM\\8]\nInstallPath=C:\\CM\n"
				+ "[SOFTWARE\\CM\\8\\Components]\nResourceManager=1\nSysAdminClient=1\n"
				+ "[SOFTWARE\\EIP\\8\\Components]\nSysAdminClient=1\n[SOFTWARE\\InfoCenter\\8]\nEIP=1\n");
		assertEquals("true", published.get("productPresent"));
		assertEquals("C:\\CM", published.get("installLocation"));
		assertEquals("true", published.get("rmInstalled"));
		assertEquals("false", published.get("lsInstalled"));
		assertEquals("true", published.get("sysAdminCltInstalled"));
		assertEquals("true", published.get("CMsysAdminCltInstalled"));
		assertEquals("true", published.get("EIPsysAdminCltInstalled"));
		assertEquals("false", published.get("cmInfoCtrInstalled"));
		assertEquals("true", published.get("eipInfoCtrInstalled"));

		// A CM key without InstallPath makes the product absent: the component flags go
		// unpublished, while the info center flag is still published as false.
		published = run("CM", "[SOFTWARE\\CM\\8]\n");
		assertEquals("false", published.get("productPresent"));
		assertFalse(published.containsKey("rmInstalled"));
		assertEquals("false", published.get("cmInfoCtrInstalled"));
	}

	@Test
	void eipIsTheProductKeyAndItsComponentValues() throws IOException {
		// Only SysAdminDB is listed under the EIP components, so the client flags stay false.
		// InfoCenter CM=1 sets cmInfoCtrInstalled.
		Map<String, String> published = run("EIP", "[SOFTWARE\\EIP\\8]\nInstallPath=C:\\EIP\n"
				+ "[SOFTWARE\\EIP\\8\\Components]\nSysAdminDB=1\n[SOFTWARE\\InfoCenter\\8]\nCM=1\n");
		assertEquals("true", published.get("productPresent"));
		assertEquals("C:\\EIP", published.get("installLocation"));
		assertEquals("true", published.get("sysAdminDBInstalled"));
		assertEquals("false", published.get("sysAdminCltInstalled"));
		assertEquals("false", published.get("EIPsysAdminCltInstalled"));
		assertEquals("false", published.get("CMsysAdminCltInstalled"));
		assertEquals("true", published.get("cmInfoCtrInstalled"));
		assertFalse(published.containsKey("rmInstalled"));
	}
}
