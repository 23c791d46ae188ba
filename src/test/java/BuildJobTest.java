/*
 * Checks the build step of both actions: that it packs prereq.properties into the wizard and
 * declares every service that execute asks for.
 */
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BuildJobTest {
	private static final List<String> SERVICES = List.of("win32RegistryService", "registryService", "fileService");

	@TempDir
	Path root;

	@AfterEach
	void reset() {
		// Restores os.name and clears the path settings so the next test starts from defaults.
		PreReqFixture.reset();
	}

	@Test
	void buildPacksPrereqPropertiesAndDeclaresTheServicesThatExecuteUses() throws Exception {
		// Writes the shipped prereq.properties with LANGUAGE changed to xx under root/packaging,
		// and points pkg.home at root/pkg.
		PreReqFixture.prereq(root, Map.of("LANGUAGE", "xx"));
		ExternalPreReqWizardAction external = new ExternalPreReqWizardAction();
		InternalPreReqWizardAction internal = new InternalPreReqWizardAction();
		for (WizardAction action : List.of(external, internal)) {
			Wizard wizard = PreReqExample.wizard();
			action.setWizard(wizard);
			action.build(new WizardBuilderSupport(wizard));
		}
		// The source file is deleted after build, so the reads below can only come from the bytes
		// build packed.
		Files.delete(root.resolve("packaging/projects/classes/prereq.properties"));

		// Wizard.getService throws unless a service is both registered and declared, so each call
		// passing shows that both builds declared all three.
		for (String service : SERVICES) {
			assertDoesNotThrow(() -> external.getService(service));
			assertDoesNotThrow(() -> internal.getService(service));
		}
		assertEquals("xx", external.loadProperties(external.extractFileFromJar("prereq.properties")).getProperty("LANGUAGE"));
		assertEquals("xx", internal.loadProperties(internal.extractFileFromJar("prereq.properties")).getProperty("LANGUAGE"));
	}

	@Test
	void nothingIsPackedWhenPrereqPropertiesIsMissing() throws Exception {
		// pkg.home points into an empty temp root, so there is no prereq.properties to pack.
		System.setProperty("pkg.home", root.resolve("pkg").toString());
		InternalPreReqWizardAction internal = new InternalPreReqWizardAction();
		Wizard wizard = PreReqExample.wizard();
		internal.setWizard(wizard);
		internal.build(new WizardBuilderSupport(wizard));
		// With nothing packed, the action is expected to give back the plain file name.
		assertEquals("prereq.properties", internal.extractFileFromJar("prereq.properties"));
	}
}
