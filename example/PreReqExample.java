/*
 * Runs one prerequisite wizard action outside an installer and prints, as sorted name=value lines,
 * the system properties it sets. run builds a Wizard with the PKG_HOME alias and three registered
 * services, and makes the chosen action. Each output setter gets a property name, which name
 * records. run then calls build so the action can pack files and declare services, clears the
 * recorded properties, executes, and collects each recorded name that now has a value. main only
 * prints what run returns.
 */
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plays the host's part for one wizard action: External, or Internal for the product CM or EIP.
 * Its settings are system properties: pkg.home, install.location, update.dir,
 * win32.registry.file and product.registry.file (see the README).
 */
public class PreReqExample {
	/**
	 * The names recorded in setter order for this run. They are cleared before execute and read
	 * back after it.
	 */
	private final List<String> names = new ArrayList<>();

	/**
	 * args[0] picks the action, so running without an argument throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args) throws IOException {
		run(args[0]).forEach((name, value) -> System.out.println(name + "=" + value));
	}

	/** Builds and runs the action, and returns the system properties that it published. */
	static Map<String, String> run(String action) throws IOException {
		Wizard wizard = wizard();
		PreReqExample example = new PreReqExample();
		// Any string other than "External" becomes the product of the internal action, for example
		// "CM" or "EIP".
		WizardAction bean = action.equals("External") ? example.external() : example.internal(action);
		// setWizard must come first: build, getService and resolveString all go through the
		// wizard.
		bean.setWizard(wizard);
		bean.build(new WizardBuilderSupport(wizard));
		// The tests call run many times in one JVM, so clearing stops a value left by an earlier
		// run from counting as published by this one.
		example.names.forEach(System::clearProperty);
		// Only unchecked failures are caught, and properties set before a failure are still
		// reported below.
		try {
			bean.execute(new WizardBeanEvent());
		} catch (RuntimeException | Error e) {
			// A host reports a bean that fails and goes on.
			System.err.println("The action failed: " + e);
		}
		// TreeMap keeps the printed and returned names in alphabetical order.
		Map<String, String> published = new TreeMap<>();
		for (String name : example.names) {
			// Null means the action left the property unset. An empty string still counts, and the
			// tests expect values such as DB2_HOME "".
			if (System.getProperty(name) != null)
				published.put(name, System.getProperty(name));
		}
		return published;
	}

	/** The installer with its build alias and the three services registered. */
	static Wizard wizard() throws IOException {
		Wizard wizard = new Wizard();
		// Without pkg.home, the alias is the absolute path of src under the working directory.
		// resolveString puts it in place of $A(PKG_HOME).
		wizard.setAlias("PKG_HOME", System.getProperty("pkg.home", new File("src").getAbsolutePath()));
		wizard.registerService("win32RegistryService", new Win32RegistryService(System.getProperty("win32.registry.file")));
		// When product.registry.file is unset, a null file name gives RegistryService an empty
		// product list.
		wizard.registerService("registryService", new RegistryService(System.getProperty("product.registry.file")));
		wizard.registerService("fileService", new FileService());
		return wizard;
	}

	/** Each name setter is given the name of its property. */
	private String name(String property) {
		// Each setter calls name once, so no name is recorded twice.
		names.add(property);
		return property;
	}

	private WizardAction external() {
		ExternalPreReqWizardAction bean = new ExternalPreReqWizardAction();
		bean.setDB2_HOME(name("DB2_HOME"));
		bean.setDB2_VERSION(name("DB2_VERSION"));
		bean.setDB2_MEETS_MIN_VERSION(name("DB2_MEETS_MIN_VERSION"));
		bean.setWAS_HOME(name("WAS_HOME"));
		bean.setWAS_EDITION(name("WAS_EDITION"));
		bean.setWAS_VERSION(name("WAS_VERSION"));
		bean.setWAS_MEETS_MIN_VERSION(name("WAS_MEETS_MIN_VERSION"));
		bean.setDISK_SPACE_CHK(name("DISK_SPACE_CHK"));
		bean.setLOCALE_CHECK(name("LOCALE_CHECK"));
		bean.setOSNAME(name("OSNAME"));
		bean.setOSVERS(name("OSVERS"));
		bean.setHOSTNAME(name("HOSTNAME"));
		// resolveString turns "$D(temp)" into java.io.tmpdir when the action resolves it.
		bean.setINSTALL_LOCATION(System.getProperty("install.location", "$D(temp)"));
		bean.setUPDATEDIR(System.getProperty("update.dir", "$D(temp)"));
		return bean;
	}

	private WizardAction internal(String product) {
		InternalPreReqWizardAction bean = new InternalPreReqWizardAction();
		// The product is the action string given to run.
		bean.setPRODUCT(product);
		bean.setProductPresent(name("productPresent"));
		bean.setInstallLocation(name("installLocation"));
		bean.setRmInstalled(name("rmInstalled"));
		bean.setLsInstalled(name("lsInstalled"));
		bean.setSysAdminDBInstalled(name("sysAdminDBInstalled"));
		bean.setSysAdminCltInstalled(name("sysAdminCltInstalled"));
		bean.setCMSysAdminCltInstalled(name("CMsysAdminCltInstalled"));
		bean.setEIPSysAdminCltInstalled(name("EIPsysAdminCltInstalled"));
		bean.setCmInfoCtrInstalled(name("cmInfoCtrInstalled"));
		bean.setEipInfoCtrInstalled(name("eipInfoCtrInstalled"));
		bean.setVersionMeetsMinimum(name("versionMeetsMinimum"));
		bean.setVersionBelowMaximum(name("versionBelowMaximum"));
		bean.setVerInstalled(name("verInstalled"));
		bean.setReleaseInstalled(name("releaseInstalled"));
		bean.setCsdInstalled(name("csdInstalled"));
		bean.setFixpackInstalled(name("fixpackInstalled"));
		bean.setVerInstalling(name("verInstalling"));
		bean.setReleaseInstalling(name("releaseInstalling"));
		bean.setCsdInstalling(name("csdInstalling"));
		bean.setFixpackInstalling(name("fixpackInstalling"));
		return bean;
	}
}
