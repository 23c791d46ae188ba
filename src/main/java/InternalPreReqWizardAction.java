/*
 * Runs a prerequisite check inside an installer wizard. It reads a bundled prereq.properties file
 * and detects the operating system. It then finds out whether the product named by PRODUCT and its
 * components are installed, using Windows registry lookups or package queries run through a shell
 * on AIX, Solaris and Linux. Next it runs cmlevel to read the installed version and compare it
 * with the configured minimum and maximum. Results are not returned; each one is written as a JVM
 * system property whose key is the string held in the matching field, which the wizard sets
 * through the setters. Fields such as os, CONFIG_PROP, productHome and compName carry state
 * between steps, so the steps must run in the order execute uses.
 */
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class InternalPreReqWizardAction extends WizardAction {
	private String FS = File.separator;
	/**
	 * Holds only a bare file name until retrieveProductVersion prefixes it with the temp
	 * directory. executeCMLevel writes cmlevel output to this path, and removeKeyFiles deletes it
	 * at the end of execute.
	 */
	private String versionFile = "temp_VER.out";
	private String productHome = null;
	/**
	 * Holds the latest exit code from a shell or cmlevel run. execute(String) reports 2000 when
	 * launching fails, and executeCMLevel starts from 2000.
	 */
	private int returnCode = 1000;
	private int returnCode1 = 1000;

	private String eip_command1 = null;
	private String cm_command1 = null, cm_command2 = null;
	private String os = null;
	/**
	 * Replaced by the extracted temp file path in the load methods. extractFileFromJar also reads
	 * this field as the temp file name.
	 */
	private String CONFIG_FILENAME = "prereq.properties";
	private Properties CONFIG_PROP = null;
	private String PRODUCT_MIN_VERSION = null, PRODUCT_MAX_VERSION = null, PRODUCT_VERSION = null;
	private String CMGMT_8_WIN_INFOCTR_KEY,EIP_8_WIN_Key,EIP_8_WIN_PATH_Value,EIP_8_WIN_COMPS_Key,EIP_8_WIN_ADMIN_DB_KEY,EIP_8_WIN_ADMIN_CLIENT_KEY,EIP_8_WIN_INFOCTR_KEY, CM_8_WIN_Key,CM_8_WIN_PATH_Value,CM_8_WIN_COMPS_Key,CM_8_WIN_RM_Key,CM_8_WIN_LS_Key,CM_8_WIN_SYS_ADMIN_Key,CM_8_WIN_INFOCTR_KEY = null;
	/**
	 * Package or fileset names queried on Unix. It stays empty on Windows or an unrecognised OS,
	 * so the Unix query loop then does nothing and productPresent becomes "false".
	 */
	private String[] compName = new String[0];
	private String PRODUCT = null;
	/**
	 * These fields hold system property key names, not results. setJavaProperty stores "true",
	 * "false" or version parts under whatever name each one holds.
	 */
	private String versionMeetsMinimum = null, versionBelowMaximum = null, productPresent = null, rmInstalled = null, lsInstalled = null, sysAdminCltInstalled = null, CMsysAdminCltInstalled = null, EIPsysAdminCltInstalled = null, sysAdminDBInstalled = null, installLocation = null, eipInfoCtrInstalled = null, cmInfoCtrInstalled = null, verInstalled = null, releaseInstalled = null, csdInstalled = null, fixpackInstalled = null, verInstalling = null, releaseInstalling = null, csdInstalling = null, fixpackInstalling = null;

	private FileService fileService;
	private Win32RegistryService Win32RegService;

	private RegistryService regserv;

	/**
	 * Must be set before execute because the code calls PRODUCT.equals. The load methods test for
	 * "EIP" and send anything else down the CM path, while retrieveProductPropsWIN tests for "CM"
	 * and sends anything else down the EIP path.
	 */
	public void setPRODUCT(String v) {
		PRODUCT = v;
	}

	public String getPRODUCT() {
		return PRODUCT;
	}

	/**
	 * Names the system property that retrieveProductVersion later reads with System.getProperty to
	 * decide whether to run cmlevel.
	 */
	public void setProductPresent(String v) {
		productPresent = v;
	}

	public String getProductPresent() {
		return productPresent;
	}

	public void setRmInstalled(String v) {
		rmInstalled = v;
	}

	public String getRmInstalled() {
		return rmInstalled;
	}

	public void setLsInstalled(String v) {
		lsInstalled = v;
	}

	public String getLsInstalled() {
		return lsInstalled;
	}

	public void setSysAdminCltInstalled(String v) {
		sysAdminCltInstalled = v;
	}

	public String getSysAdminCltInstalled() {
		return sysAdminCltInstalled;
	}
	
	public void setCMSysAdminCltInstalled(String v) {
		CMsysAdminCltInstalled = v;
	}

	public String getCMSysAdminCltInstalled() {
		return CMsysAdminCltInstalled;
	}
	
	public void setEIPSysAdminCltInstalled(String v) {
		EIPsysAdminCltInstalled = v;
	}

	public String getEIPSysAdminCltInstalled() {
		return EIPsysAdminCltInstalled;
	}

	public void setSysAdminDBInstalled(String v) {
		sysAdminDBInstalled = v;
	}

	public String getSysAdminDBInstalled() {
		return sysAdminDBInstalled;
	}

	public void setVersionMeetsMinimum(String v) {
		versionMeetsMinimum = v;
	}

	public String getVersionMeetsMinimum() {
		return versionMeetsMinimum;
	}

	public void setVersionBelowMaximum(String v) {
		versionBelowMaximum = v;
	}

	public String getVersionBelowMaximum() {
		return versionBelowMaximum;
	}

	public void setInstallLocation(String v) {
		installLocation = v;
	}

	public String getInstallLocation() {
		return installLocation;
	}

	public void setEipInfoCtrInstalled(String v) {
		eipInfoCtrInstalled = v;
	}

	public String getEipInfoCtrInstalled() {
		return eipInfoCtrInstalled;
	}

	public void setCmInfoCtrInstalled(String v) {
		cmInfoCtrInstalled = v;
	}

	public String getCmInfoCtrInstalled() {
		return cmInfoCtrInstalled;
	}

	public void setVerInstalled(String v) {
		verInstalled = v;
	}

	public String getVerInstalled() {
		return verInstalled;
	}

	public void setReleaseInstalled(String v) {
		releaseInstalled = v;
	}

	public String getReleaseInstalled() {
		return releaseInstalled;
	}

	public void setCsdInstalled(String v) {
		csdInstalled = v;
	}

	public String getCsdInstalled() {
		return csdInstalled;
	}

	public void setFixpackInstalled(String v) {
		fixpackInstalled = v;
	}

	public String getFixpackInstalled() {
		return fixpackInstalled;
	}

	public void setVerInstalling(String v) {
		verInstalling = v;
	}

	public String getVerInstalling() {
		return verInstalling;
	}

	public void setReleaseInstalling(String v) {
		releaseInstalling = v;
	}

	public String getReleaseInstalling() {
		return releaseInstalling;
	}

	public void setCsdInstalling(String v) {
		csdInstalling = v;
	}

	public String getCsdInstalling() {
		return csdInstalling;
	}

	public void setFixpackInstalling(String v) {
		fixpackInstalling = v;
	}

	public String getFixpackInstalling() {
		return fixpackInstalling;
	}

	/**
	 * Order matters. loadProperties sets os and the config values that every later step reads.
	 * retrieveProductVersion needs productHome and the productPresent property set by
	 * retrieveProductProps. The version file is deleted last, once it holds its full temp path.
	 */
	public void execute(WizardBeanEvent evt) {

		getState().setStatusDescription(LocalizedStringResolver.resolve("UpdateRB", "UPD_Checking_Prereq"));

		writeToLog("Performing internal prereq checking.");

		loadProperties();

		retrieveProductProps();

		retrieveProductVersion();

		removeKeyFiles(versionFile);

	}

	public void loadProperties() {

		// checkOS returns null for an unrecognised OS name. That value fails the "win" test, so
		// loadUNIXProperties runs and logs the OS as unsupported.
		os = checkOS();

		if ("win".equals(os)) {
			loadWINProperties();
		} else {
			loadUNIXProperties();
		}
	}

	public void loadUNIXProperties() {

		// On an IOException the bare resource name is kept, so loading then resolves it against
		// the working directory, and any failure is caught below.
		CONFIG_FILENAME = extractFileFromJar(CONFIG_FILENAME);

		try {
			// Reads the three version settings first so they are set whichever OS branch follows.
			CONFIG_PROP = loadProperties(CONFIG_FILENAME);

			PRODUCT_MIN_VERSION = CONFIG_PROP.getProperty("PRODUCT_MIN_VERSION");
			PRODUCT_MAX_VERSION = CONFIG_PROP.getProperty("PRODUCT_MAX_VERSION");
			PRODUCT_VERSION = CONFIG_PROP.getProperty("PRODUCT_VERSION");

			if ("aix".equals(os)) {
				if (PRODUCT.equals("EIP")) {
					// Array sizes differ per platform and product: 17 AIX EIP filesets, 3 AIX CM
					// filesets, 17 Solaris EIP packages and 5 Solaris CM packages. A key missing
					// from the file leaves a null entry.
					compName = new String[17];
					for (int i = 0; i < compName.length; i++)
						compName[i] = CONFIG_PROP.getProperty("AIX_EIP_8_FileSet_" + (i + 1));

					productHome = CONFIG_PROP.getProperty("AIX_CMBROOT");
				} else {
					compName = new String[3];
					for (int i = 0; i < compName.length; i++)
						compName[i] = CONFIG_PROP.getProperty("AIX_CM_8_FileSet_" + (i + 1));

					productHome = CONFIG_PROP.getProperty("AIX_ICMROOT");
				}
			} else if ("solaris".equals(os)) {
				if (PRODUCT.equals("EIP")) {
					compName = new String[17];
					for (int i = 0; i < compName.length; i++)
						compName[i] = CONFIG_PROP.getProperty("SUN_EIP_8_Pkg_" + (i + 1));

					productHome = CONFIG_PROP.getProperty("SUN_CMBROOT");
				} else {
					compName = new String[5];
					for (int i = 0; i < compName.length; i++)
						compName[i] = CONFIG_PROP.getProperty("SUN_CM_8_Pkg_" + (i + 1));

					productHome = CONFIG_PROP.getProperty("SUN_ICMROOT");
				}
			} else if ("linux".equals(os)) {
				if (PRODUCT.equals("EIP")) {
					compName = new String[18];
					// All slots but the last come from this product's numbered keys, and the last
					// slot comes from one key of the other product. The EIP list is
					// LNX_EIP_8_Pkg_1 to 17 plus LNX_CM_8_Pkg_8, and the CM list is LNX_CM_8_Pkg_1
					// to 11 plus LNX_EIP_8_Pkg_12.
					for (int i = 0; i < compName.length - 1; i++)
						compName[i] = CONFIG_PROP.getProperty("LNX_EIP_8_Pkg_" + (i + 1));

					compName[compName.length - 1] = CONFIG_PROP.getProperty("LNX_CM_8_Pkg_" + 8);

					productHome = CONFIG_PROP.getProperty("LNX_CMBROOT");
				} else {
					compName = new String[12];
					for (int i = 0; i < compName.length - 1; i++)
						compName[i] = CONFIG_PROP.getProperty("LNX_CM_8_Pkg_" + (i + 1));

					compName[compName.length - 1] = CONFIG_PROP.getProperty("LNX_EIP_8_Pkg_" + 12);

					productHome = CONFIG_PROP.getProperty("LNX_ICMROOT");
				}

			} else {
				writeToLog("Unsupported operating system detected in method loadUNIXProperties()");
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			writeToLog("An exception occured while reading properties file.");
			writeToLog(ex.getMessage());
		} catch (IOException ex) {
			writeToLog("An exception occured while reading properties file.");
			writeToLog(ex.getMessage());
		} catch (Exception e) {
			writeToLog("An exception occured while reading properties file.");
			writeToLog(e.getMessage());
		}

	}

	public void loadWINProperties() {
		writeToLog("Loading prereq properties for OS " + os + " .");
		CONFIG_FILENAME = extractFileFromJar(CONFIG_FILENAME);

		try {
			CONFIG_PROP = loadProperties(CONFIG_FILENAME);

			PRODUCT_MIN_VERSION = CONFIG_PROP.getProperty("PRODUCT_MIN_VERSION");
			PRODUCT_MAX_VERSION = CONFIG_PROP.getProperty("PRODUCT_MAX_VERSION");
			PRODUCT_VERSION = CONFIG_PROP.getProperty("PRODUCT_VERSION");

			// Each product loads its own main key and path value, plus the other product's
			// component key and admin client value, so the cross-product admin client checks can
			// run.
			if (PRODUCT.equals("EIP")) {
				EIP_8_WIN_Key = CONFIG_PROP.getProperty("EIP_8_WIN_Key");
				EIP_8_WIN_PATH_Value = CONFIG_PROP.getProperty("EIP_8_WIN_PATH_Value");
				EIP_8_WIN_COMPS_Key = CONFIG_PROP.getProperty("EIP_8_WIN_COMPS_Key");
				EIP_8_WIN_ADMIN_DB_KEY = CONFIG_PROP.getProperty("EIP_8_WIN_ADMIN_DB_KEY");
				EIP_8_WIN_ADMIN_CLIENT_KEY = CONFIG_PROP.getProperty("EIP_8_WIN_ADMIN_CLIENT_KEY");
				CM_8_WIN_COMPS_Key = CONFIG_PROP.getProperty("CM_8_WIN_COMPS_Key");
				CM_8_WIN_SYS_ADMIN_Key = CONFIG_PROP.getProperty("CM_8_WIN_SYS_ADMIN_Key");
			} else
			{
				CM_8_WIN_Key = CONFIG_PROP.getProperty("CM_8_WIN_Key");
				CM_8_WIN_PATH_Value = CONFIG_PROP.getProperty("CM_8_WIN_PATH_Value");
				CM_8_WIN_COMPS_Key = CONFIG_PROP.getProperty("CM_8_WIN_COMPS_Key");
				CM_8_WIN_RM_Key = CONFIG_PROP.getProperty("CM_8_WIN_RM_Key");
				CM_8_WIN_LS_Key = CONFIG_PROP.getProperty("CM_8_WIN_LS_Key");
				CM_8_WIN_SYS_ADMIN_Key = CONFIG_PROP.getProperty("CM_8_WIN_SYS_ADMIN_Key");
				EIP_8_WIN_ADMIN_CLIENT_KEY = CONFIG_PROP.getProperty("EIP_8_WIN_ADMIN_CLIENT_KEY");
				EIP_8_WIN_COMPS_Key = CONFIG_PROP.getProperty("EIP_8_WIN_COMPS_Key");
			}
			
			// The Information Center keys are loaded for both products because
			// retrieveProductPropsWIN checks them after either branch.
			CMGMT_8_WIN_INFOCTR_KEY = CONFIG_PROP.getProperty("CMGMT_8_WIN_INFOCTR_KEY");
			EIP_8_WIN_INFOCTR_KEY = CONFIG_PROP.getProperty("EIP_8_WIN_INFOCTR_KEY");
			CM_8_WIN_INFOCTR_KEY = CONFIG_PROP.getProperty("CM_8_WIN_INFOCTR_KEY");
		} catch (Exception e) {
			writeToLog("An exception occured while reading properties file.");
			writeToLog(e.getMessage());
		}
	}

	public void retrieveProductProps() {

		if ("win".equals(os)) {
			retrieveProductPropsWIN();
		} else {
			retrieveProductPropsUNIX();
		}
	}

	public void retrieveProductPropsWIN() {
		if(PRODUCT.equals("CM"))
		{
			
			/****CM DETAILS ********/
			
			
			writeToLog("Internal Product check for " + PRODUCT);

			try {
				Win32RegService = (Win32RegistryService)getService("win32RegistryService");

				// If the main key exists but the path value is missing, productPresent becomes
				// "false". If the key is absent, productPresent is never set, and
				// retrieveProductVersion then reads null and treats the product as not installed.
				if (Win32RegService.keyExists(4, CM_8_WIN_Key)) {
					if (Win32RegService.valueExists(4, CM_8_WIN_Key,CM_8_WIN_PATH_Value)) {
						productHome = Win32RegService.getStringValue(4, CM_8_WIN_Key, CM_8_WIN_PATH_Value,false);
						setJavaProperty(productPresent, "true");
						// installLocation takes the registry path, and that path also feeds the
						// cmlevel location in retrieveProductVersion.
						setJavaProperty(installLocation, productHome);
						writeToLog("Product " + PRODUCT + " installed to " + productHome);
					} else {
						setJavaProperty(productPresent, "false");
					}
				}

				// The component checks run only when the CM components key exists; otherwise
				// rmInstalled, lsInstalled and both client properties stay unset.
				if (Win32RegService.keyExists(4, CM_8_WIN_COMPS_Key)) {

					if (Win32RegService.valueExists(4, CM_8_WIN_COMPS_Key, CM_8_WIN_RM_Key)) {
						setJavaProperty(rmInstalled, "true");
						writeToLog("RM is installed.");
					} else {
						setJavaProperty(rmInstalled, "false");
						writeToLog("RM is not installed.");
					}

					if (Win32RegService.valueExists(4, CM_8_WIN_COMPS_Key, CM_8_WIN_LS_Key)) {
						setJavaProperty(lsInstalled, "true");
						writeToLog("LS is installed.");
					} else {
						setJavaProperty(lsInstalled, "false");
						writeToLog("LS is not installed.");
					}

					if (Win32RegService.valueExists(4, CM_8_WIN_COMPS_Key, CM_8_WIN_SYS_ADMIN_Key)) {
						setJavaProperty(sysAdminCltInstalled, "true");
						writeToLog("Sys Admin Clt is installed.");
					} else {
						setJavaProperty(sysAdminCltInstalled, "false");
						writeToLog("Sys Admin Clt is not installed.");
					}

					/// CODE FOR CHECKING EIP COMPONENTS ******/
					
					if (Win32RegService.keyExists(4, EIP_8_WIN_COMPS_Key)) {
						if (Win32RegService.valueExists(4, EIP_8_WIN_COMPS_Key, EIP_8_WIN_ADMIN_CLIENT_KEY)) {
							setJavaProperty(EIPsysAdminCltInstalled, "true");
							writeToLog("EIP Sys Admin Clt is installed.");
						} else {
							setJavaProperty(EIPsysAdminCltInstalled, "false");
							writeToLog("EIP Sys Admin Clt is not installed.");
						}
					} else {
						setJavaProperty(EIPsysAdminCltInstalled, "false");
						writeToLog("EIP Sys Admin Clt is not installed.");
					}
					
					
					///CODE FOR CHECKING CM COMPONENTS ********/ 
					
					if (Win32RegService.valueExists(4, CM_8_WIN_COMPS_Key, CM_8_WIN_SYS_ADMIN_Key)) {
						setJavaProperty(CMsysAdminCltInstalled, "true");
						writeToLog("CM Sys Admin Clt is installed.");
					} else {
						setJavaProperty(CMsysAdminCltInstalled, "false");
						writeToLog("CM Sys Admin Clt is not installed.");
					}

				}

			} catch (ServiceException e) {
			}
			
			
		}
		else
		{
		
			/****EIP DETAILS ********/
			
			try {
				Win32RegService = (Win32RegistryService)getService("win32RegistryService");

				if (Win32RegService.keyExists(4, EIP_8_WIN_Key)) {
					if (Win32RegService.valueExists(4, EIP_8_WIN_Key,EIP_8_WIN_PATH_Value)) {
						productHome = Win32RegService.getStringValue(4, EIP_8_WIN_Key, EIP_8_WIN_PATH_Value,false);
						setJavaProperty(productPresent, "true");
						setJavaProperty(installLocation, productHome);
						writeToLog("Product " + PRODUCT + " installed to " + productHome);
					} else {
						setJavaProperty(productPresent, "false");
					}
				}

				// Mirrors the CM path: the components are checked only when the EIP components key
				// exists.
				if (Win32RegService.keyExists(4, EIP_8_WIN_COMPS_Key)) {

					if (Win32RegService.valueExists(4, EIP_8_WIN_COMPS_Key, EIP_8_WIN_ADMIN_DB_KEY)) {
						setJavaProperty(sysAdminDBInstalled, "true");
						writeToLog("Sys Admin DB is installed.");
					} else {
						setJavaProperty(sysAdminDBInstalled, "false");
						writeToLog("Sys Admin DB is not installed.");
					}
					
					if (Win32RegService.valueExists(4, EIP_8_WIN_COMPS_Key, EIP_8_WIN_ADMIN_CLIENT_KEY)) {
						setJavaProperty(sysAdminCltInstalled, "true");
						writeToLog("Sys Admin Clt is installed.");
					} else {
						setJavaProperty(sysAdminCltInstalled, "false");
						writeToLog("Sys Admin Clt is not installed.");
					}
					
					///CODE FOR CHECKING CM COMPONENTS ********/ 
					
					if (Win32RegService.keyExists(4, CM_8_WIN_COMPS_Key)) {
						if (Win32RegService.valueExists(4, CM_8_WIN_COMPS_Key, CM_8_WIN_SYS_ADMIN_Key)) {
							setJavaProperty(CMsysAdminCltInstalled, "true");
							writeToLog("CM Sys Admin Clt is installed.");
						} else {
							setJavaProperty(CMsysAdminCltInstalled, "false");
							writeToLog("CM Sys Admin Clt is not installed.");
						}
					} else {
						setJavaProperty(CMsysAdminCltInstalled, "false");
						writeToLog("CM Sys Admin Clt is not installed.");
					}
					
					// Same lookup as the sysAdminCltInstalled check above, so both properties
					// match on this path.
					if (Win32RegService.valueExists(4, EIP_8_WIN_COMPS_Key, EIP_8_WIN_ADMIN_CLIENT_KEY)) {
						setJavaProperty(EIPsysAdminCltInstalled, "true");
						writeToLog("EIP Sys Admin Clt is installed.");
					} else {
						setJavaProperty(EIPsysAdminCltInstalled, "false");
						writeToLog("EIP Sys Admin Clt is not installed.");
					}
					
				}

			} catch (ServiceException e) {
			}
		}
		// Runs for either product. Both Information Center values live under one parent key, and a
		// missing parent sets both to "false".
		try {
			Win32RegService = (Win32RegistryService)getService("win32RegistryService");
			if (Win32RegService.keyExists(4, CMGMT_8_WIN_INFOCTR_KEY)) {
				if (Win32RegService.valueExists(4, CMGMT_8_WIN_INFOCTR_KEY, CM_8_WIN_INFOCTR_KEY)) {
					setJavaProperty(cmInfoCtrInstalled, "true");
					writeToLog("CM Information Center is installed");
				} else {
					setJavaProperty(cmInfoCtrInstalled, "false");
					writeToLog("CM Information Center is not installed");
				}
				if (Win32RegService.valueExists(4, CMGMT_8_WIN_INFOCTR_KEY, EIP_8_WIN_INFOCTR_KEY)) {
					setJavaProperty(eipInfoCtrInstalled, "true");
					writeToLog("EIP Information Center is installed");
				} else {
					setJavaProperty(eipInfoCtrInstalled, "false");
					writeToLog("EIP Information Center is not installed");
				}
			}

			else {
				setJavaProperty(cmInfoCtrInstalled, "false");
				setJavaProperty(eipInfoCtrInstalled, "false");
				writeToLog("Both CM and EIP Information Centers are not installed");
			}

		} catch (ServiceException e) {
		}

	}

	public void retrieveProductPropsUNIX() {
		
		
		/** FOR EIP and CM **/
		
		String eip_rm = null, eip_ls = null, eip_sys_admin_clt = null, eip_sys_admin_db = null;
		String cm_sys_admin_clt = null;
		String queryCommand;
		// The names matched below are chosen per OS. AIX and Solaris leave both client names null,
		// and Vector.contains(null) only matches a null element. Every element added here is a
		// non-null String, so those client checks always give "false".
		if ("aix".equals(os)) {
			eip_rm = "icm.ResourceManager";
			eip_ls = "icm.LibraryServer";
			eip_sys_admin_db = "cmb.SystemAdmin.base";
			// The component name is appended directly to this command. On Linux and Solaris grep
			// matches substrings, so exit code 0 means some listed package contains the name.
			queryCommand = "lslpp -l ";

		} else if ("linux".equals(os)) {
			eip_rm = "icmrmsv";
			eip_ls = "icmlibsv";
			eip_sys_admin_db = "cmbdb";
			eip_sys_admin_clt = "cmbSysadminCommon";
			cm_sys_admin_clt = "CM_System_Administration_ICM_SysAdmin";
			queryCommand = "rpm -qa | grep ";
		} else {
			eip_rm = "icmrmsv";
			eip_ls = "icmlibsv";
			eip_sys_admin_db = "cmbdb";
			queryCommand = "pkginfo -L | grep ";
		}

		Vector vProductComponents = new Vector();

		for (int i = 0; i < compName.length; i++) {

			writeToLog("Checking for comp " + compName[i]);
			// The command runs through ksh so the pipe in queryCommand works. Only exit code 0
			// counts as the component being present.
			returnCode = execute(queryCommand + compName[i]);

			if (returnCode == 0) {
				vProductComponents.addElement(new String(compName[i]));
			}
		}

		// The product counts as present if any one component query succeeds. installLocation then
		// comes from productHome in the properties file, not from the query.
		if (vProductComponents.size() > 0) {
			setJavaProperty(productPresent, "true");
			setJavaProperty(installLocation, productHome);
			writeToLog("Product " + PRODUCT + " installed to " + productHome);

			// These are exact string matches, so eip_rm, eip_ls and eip_sys_admin_db only match if
			// the same name appears in compName.
			if (vProductComponents.contains(eip_rm)) {
				setJavaProperty(rmInstalled, "true");
				writeToLog("RM is installed.");
			} else {
				setJavaProperty(rmInstalled, "false");
			}

			if (vProductComponents.contains(eip_ls)) {
				setJavaProperty(lsInstalled, "true");
				writeToLog("LS is installed.");
			} else {
				setJavaProperty(lsInstalled, "false");
			}

			if (vProductComponents.contains(eip_sys_admin_db)) {
				setJavaProperty(sysAdminDBInstalled, "true");
				writeToLog("Sys Admin DB is installed.");
			} else {
				setJavaProperty(sysAdminDBInstalled, "false");
			}
			
			// sysAdminCltInstalled uses the client name of the product being checked. The two
			// checks after this block set the per-product client properties regardless of PRODUCT.
			if(PRODUCT.equals("EIP"))
			{
				if (vProductComponents.contains(eip_sys_admin_clt)) {
				setJavaProperty(sysAdminCltInstalled, "true");
				writeToLog("Sys Admin Client is installed.");
			} else {
				setJavaProperty(sysAdminCltInstalled, "false");
				}
			}
			else
			{
			if (vProductComponents.contains(cm_sys_admin_clt)) {
				setJavaProperty(sysAdminCltInstalled, "true");
				writeToLog("Sys Admin Client is installed.");
			} else {
				setJavaProperty(sysAdminCltInstalled, "false");
				}
			}	
			if (vProductComponents.contains(eip_sys_admin_clt)) {
				setJavaProperty(EIPsysAdminCltInstalled, "true");
				writeToLog("EIP Sys Admin DB is installed.");
			} else {
				setJavaProperty(EIPsysAdminCltInstalled, "false");
				}
			if (vProductComponents.contains(cm_sys_admin_clt)) {
				setJavaProperty(CMsysAdminCltInstalled, "true");
				writeToLog("CM Sys Admin DB is installed.");
			} else {
				setJavaProperty(CMsysAdminCltInstalled, "false");
				}

		} else {
			setJavaProperty(productPresent, "false");
		}

	}

	public void retrieveProductVersion() {
		// The field is rewritten in place, so a second call would prefix the temp directory again.
		versionFile = resolveString("$D(temp)") + FS + versionFile;

		String cmLevLoc = null;

		// For EIP on Windows, cmlevel sits directly in productHome; otherwise it is in
		// productHome/bin. For example, productHome /opt/p gives the command "/opt/p/bin/cmlevel"
		// with quotes.
		if (PRODUCT.equals("EIP") && "win".equals(os)) {
			cmLevLoc = productHome;
		} else {
			cmLevLoc = productHome + FS + "bin";
		}
		writeToLog("The location of cmlevel is " + cmLevLoc);
		// quoted path to the cmlevel executable
		String quotedCmLevel = "\"" + cmLevLoc + FS + "cmlevel\"";

		// Only the string "true" runs cmlevel; "false" or an unset property goes to the
		// not-installed branch.
		if ("true".equals(System.getProperty(productPresent))) {
			returnCode = executeCMLevel(quotedCmLevel);

			if (returnCode == 0) {
				// readFile returns only the first line, and executeCMLevel leaves the file holding
				// just the last output line.
				String version = readFile(versionFile);

				StringTokenizer tVer = new StringTokenizer(version, " ");

				String ver = null;

				// The version is the seventh space-separated token for EIP and the sixth for CM.
				// Fewer tokens make nextToken throw NoSuchElementException, which this method does
				// not catch.
				if (PRODUCT.equals("EIP")) {
					tVer.nextToken();
					tVer.nextToken();
					tVer.nextToken();
					tVer.nextToken();
					tVer.nextToken();
					tVer.nextToken();
					ver = tVer.nextToken();
					writeToLog("Version installed is " + ver);

				} else {
					tVer.nextToken();
					tVer.nextToken();
					tVer.nextToken();
					tVer.nextToken();
					tVer.nextToken();
					ver = tVer.nextToken();
					writeToLog("Version installed is " + ver);
				}

				String cmp_with_min = compareVersion(ver, PRODUCT_MIN_VERSION);
				// GT or EQ passes the minimum. The maximum test below accepts LT or EQ, so a
				// version equal to the maximum counts as below it.
				if (cmp_with_min.equals("GT") || cmp_with_min.equals("EQ")) {
					setJavaProperty(versionMeetsMinimum, "true");
					writeToLog("Version installed meets minimum version");
				} else {
					setJavaProperty(versionMeetsMinimum, "false");
					writeToLog("Version installed does not meet minimum version");
				}

				String cmp_with_max = compareVersion(ver, PRODUCT_MAX_VERSION);
				if (cmp_with_max.equals("LT") || cmp_with_max.equals("EQ")) {
					setJavaProperty(versionBelowMaximum, "true");
					writeToLog("Version installed below maximum version");
				} else {
					setJavaProperty(versionBelowMaximum, "false");
					writeToLog("Version installed not below maximum version of " + PRODUCT_MAX_VERSION);
				}

				StringTokenizer installedParts = new StringTokenizer(ver, ".");
				setJavaProperty(verInstalled, installedParts.nextToken());
				setJavaProperty(releaseInstalled, installedParts.nextToken());
				setJavaProperty(csdInstalled, installedParts.nextToken());
				setJavaProperty(fixpackInstalled, installedParts.nextToken());

			}

			else {
				writeToLog("An error occured while retrieving the version for " + PRODUCT);
				// -1 in all four installed parts marks a version that could not be read. The
				// installing parts are still set below.
				setJavaProperty(verInstalled, "-1");
				setJavaProperty(releaseInstalled, "-1");
				setJavaProperty(csdInstalled, "-1");
				setJavaProperty(fixpackInstalled, "-1");
			}

			// The installing parts come from PRODUCT_VERSION and are set only when the product is
			// present.
			StringTokenizer installingParts = new StringTokenizer(PRODUCT_VERSION, ".");
			setJavaProperty(verInstalling, installingParts.nextToken());
			setJavaProperty(releaseInstalling, installingParts.nextToken());
			setJavaProperty(csdInstalling, installingParts.nextToken());
			setJavaProperty(fixpackInstalling, installingParts.nextToken());

		}

		else {
			writeToLog("Product " + PRODUCT + " is not installed on the system.");
			// The installing parts stay unset on this path.
			setJavaProperty(verInstalled, "-1");
			setJavaProperty(releaseInstalled, "-1");
			setJavaProperty(csdInstalled, "-1");
			setJavaProperty(fixpackInstalled, "-1");
		}

	}

	public String extractFileFromJar(String srcFile) {
		String temp_CONFIG_FILENAME = srcFile;
		try {
			// Copies the named resource into a temporary file whose name comes from the
			// CONFIG_FILENAME field and returns that file's path. On an IOException srcFile is
			// returned unchanged.
			temp_CONFIG_FILENAME = FileUtils.createTempFile(getResource(srcFile), CONFIG_FILENAME);

		} catch (IOException ex) {
			writeToLog(ex.getMessage());
		}
		return temp_CONFIG_FILENAME;
	}

	public String checkOS() {
		String os = null;

		// Windows matches on the "Win" prefix. The others need an exact, case-insensitive name, so
		// "SunOS" maps to solaris, and any other name returns null.
		String checkos = System.getProperties().getProperty("os.name", "");

		if (checkos.startsWith("Win")) {
			os = "win";
		} else if (checkos.equalsIgnoreCase("SunOs")) {
			os = "solaris";
		} else if (checkos.equalsIgnoreCase("AIX")) {
			os = "aix";
		} else if (checkos.equalsIgnoreCase("Linux")) {
			os = "linux";
		}

		return os;

	}

	public Properties loadProperties(String fileName) throws Exception {
		// Exceptions from opening or parsing the file propagate to the caller, and finally closes
		// the stream once loading has started.
		FileInputStream stream = new FileInputStream(fileName);
		BufferedInputStream reader = new BufferedInputStream(stream);
		Properties props = new Properties();
		try {
			props.load(reader);
		} finally {
			reader.close();
		}
		return props;
	}

	public void writeToLog(String msg) {
		try {
			// Logs under the "msg2" key and falls back to standard output if logging throws.
			super.logEvent(this, "msg2", msg);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	public void removeKeyFiles(String fileName) {
		File objKeyFiles = new File(fileName);
		// The boolean result is ignored, so a missing file is silently skipped.
		objKeyFiles.delete();
	}

	public int execute(String cmd) {

		writeToLog("The value for cmd in execute () = " + cmd);

		int returnCode = 1000;

		Process process = null;

		String cmdLine[] = new String[3];

		// Windows passes one string, "cmd /c " plus the command, to exec and leaves the other two
		// slots unused. Other systems pass ksh with -c so shell syntax such as pipes is
		// interpreted.
		if (os.equals("win")) {

			cmdLine[0] = "cmd /c " + cmd;
			cmdLine[1] = "";
			cmdLine[2] = "";
		} else {
			cmdLine[0] = "/usr/bin/ksh";
			cmdLine[1] = "-c";
			cmdLine[2] = cmd;
		}

		try {
			if (os.equals("win")) {
				process = Runtime.getRuntime().exec(cmdLine[0]);
			} else {
				process = Runtime.getRuntime().exec(cmdLine);
			}

			// Waits for the process to exit before reading its output. Standard output and then
			// standard error are logged line by line after exit.
			process.waitFor();

			returnCode = process.exitValue();

			BufferedReader commandOutStream = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line = "";

			while ((line = commandOutStream.readLine()) != null) {
				writeToLog(line);
			}
			commandOutStream.close();

			commandOutStream = new BufferedReader(new InputStreamReader(process.getErrorStream()));

			while ((line = commandOutStream.readLine()) != null) {
				writeToLog(line);
			}
			commandOutStream.close();

			process.destroy();
		} catch (Exception ex) {
			// 2000 marks a launch or wait failure, distinct from the 1000 starting value and from
			// the process's own exit codes.
			returnCode = 2000;
			writeToLog(" Exception encountered while executing [" + cmd + "]");
			writeToLog(ex.getMessage());
		}

		writeToLog("The return code for execute() = " + returnCode);
		return returnCode;

	}

	public void setJavaProperty(String _key, String _value) {
		// Writes into the JVM-wide system properties, so later System.getProperty calls, such as
		// the productPresent check, see the value.
		Properties p = System.getProperties();
		p.put(_key, _value);
		System.setProperties(p);
	}

	public String readFile(String Filename) {
		String ret = null;

		try {
			BufferedReader in = new BufferedReader(new FileReader(Filename));
			// Returns only the first line. The result is null for an empty file or on an
			// IOException.
			ret = in.readLine();
			in.close();
		} catch (IOException e) {
		}

		return ret;

	}

	public int executeCMLevel(String cmd) {

		int returnCode = 2000;

		// Prefixes ksh -c on non-Windows systems, so the quoted path is handed to the shell.
		if (!os.equals("win")) {
			cmd = "/usr/bin/ksh -c " + cmd;
		}

		writeToLog("The value for cmd in executeCMLevel () = " + cmd);

		try {
			// Run cmlevel and wait for completion.
			Process process = Runtime.getRuntime().exec(cmd);

			process.waitFor();
			returnCode = process.exitValue();

			BufferedReader commandOutStream = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line = "";

			while ((line = commandOutStream.readLine()) != null) {
				try {
					// Opens versionFile in overwrite mode for every output line, so the file ends
					// up holding only the last line cmlevel printed.
					BufferedWriter bWriter = new BufferedWriter(new FileWriter(versionFile));
					bWriter.write(line);
					bWriter.close();
				} catch (IOException ex) {
				}

			}

			commandOutStream.close();

			// Returns the exit code once output is read. If exec or waitFor throws, the message is
			// logged and 2000 is returned.
			return returnCode;

		} catch (Exception ex) {
			writeToLog(ex.getMessage());
		}

		return returnCode;
	}
	public String getPreReqPropsFile()
	{
		
		// Build-time path: it goes up from the parent of the PKG_HOME directory into
		// packaging/projects/classes.
		File ff = new File(resolveString("$A(PKG_HOME)"));

		return ff.getParent()+ FS + "packaging"+FS+"projects"+FS+"classes"+FS+"prereq.properties";
		
	}
  /**
   * Runs at build time. It bundles prereq.properties as the resource that extractFileFromJar later
   * reads and declares the required services; an IOException is only printed.
   */
  public void build( WizardBuilderSupport support ) {
		
		try {
			support.putResource(getPreReqPropsFile(),"prereq.properties");
      support.putRequiredService("win32RegistryService");
      support.putRequiredService("registryService");
      support.putRequiredService("fileService");
		} catch (IOException e) {
			e.printStackTrace();
		}
  }
	public String compareVersion(String version1, String version2) {
		String result = "EQ";

		StringTokenizer vTokens1 = null, vTokens2 = null;

		vTokens1 = new StringTokenizer(version1, ".");

		vTokens2 = new StringTokenizer(version2, ".");

		int vCompare = 0;

		// The loop runs over version1's tokens only. A shorter version2 makes nextToken throw, a
		// shorter version1 with a matching prefix returns EQ, and a non-numeric part throws
		// NumberFormatException.
		while (vTokens1.hasMoreTokens()) {
			String str1 = vTokens1.nextToken();
			String str2 = vTokens2.nextToken();

			if (Integer.parseInt(str1) < Integer.parseInt(str2)) {
				vCompare = -1;
			} else if (Integer.parseInt(str1) > Integer.parseInt(str2)) {
				vCompare = 1;
			}

			else {
				vCompare = 0;
			}

			switch (vCompare) {
			case -1:
				result = "LT";
				break;
			case 1:
				result = "GT";
				break;
			}

			if (result.equals("LT") || result.equals("GT")) {
				break;
			}
		}

		return result;
	}
}
