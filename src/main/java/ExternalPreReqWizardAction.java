import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.FileUtils;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

public class ExternalPreReqWizardAction extends WizardAction {

	private Win32RegistryService Win32RegService;
	private FileService fileService;
	private RegistryService regserv;
	/**
	 * Hive identifier passed unchanged as the first argument of every registry lookup in this
	 * class.
	 */
	private int myHive = 4;
	private String FS = File.separator;
	/**
	 * Bare file name until retrieveWasPropsUnix prefixes the temp directory; removeKeyFiles
	 * deletes whatever path this holds when execute ends.
	 */
	private String wasRegistryFile = "temp_WAS.out";
	private String db2RegistryFile = "temp_DB2.out";
	
	private String os = null;
	private String db2_file1 = null;
	private String db2_file2 = null;
	private String was4_command1 = null;
	private String was4_command2 = null;
	private String wasHome = null;
	private String wasEdition = null;
	private String wasVersion = null;	
	private boolean was4 = false;
	private boolean was5 = false;	
	/**
	 * Product identifiers used for the product-registry lookup of version 5, with the 5.1 one as
	 * fallback; only the Unix loader fills them.
	 */
	private String keyUID = null;
	private String keyUIDwas51 = null;
	/**
	 * Exit codes of the last WAS and DB2 probe commands. They start at 1000, which is not 0, so a
	 * probe that never ran does not read as success.
	 */
	private int returnCode = 1000;
	private int returnCode1 = 1000;
	private String db2_command1 = null;
	private String db2_command2 = null;
	private String db2_command3 = null;
	private String db2_command4 = null;
	private String db2Home = null;
	private String db2Version = null;	
	private boolean DB2_7 = false;
	private boolean DB2_8 = false;
	/**
	 * Set only on Unix, when both the version 7 and the version 8 package queries succeed; in that
	 * case DB2_7 and DB2_8 stay false.
	 */
	private boolean DB2_BOTH = false;
	/**
	 * Resource name of the configuration. The load methods replace it with the path of the
	 * extracted temp copy.
	 */
	private String CONFIG_FILENAME = "prereq.properties";
	private Properties CONFIG_PROP = null;
	private String DIRSIZE = null;
	private String LANGUAGE = null;
	private String COUNTRY = null;
	private String WAS_4_WIN_Key = null;
	private String WAS_4_WIN_PATH_Value = null;
	private String WAS_5_WIN_Key = null;
	private String WAS_5_WIN_PATH_Value = null;
	private String WAS_51_WIN_Key = null;
	private String WAS_51_WIN_PATH_Value = null;
	private String AIX_WAS_4_FileSet = null;
	private String AIX_WAS_4_Value = null;
	private String AIX_WAS_5_BASE_Fileset = null;
	private String AIX_WAS_5_ND_Fileset = null;
	private String AIX_WAS_5_EE_Fileset = null;
	private String AIX_WAS_51_BASE_Fileset = null;
	private String AIX_WAS_51_ND_Fileset = null;
	private String AIX_WAS_51_EE_Fileset = null; 
	private String SUN_WAS_4_FileSet = null;
	private String SUN_WAS_4_Value = null;
	private String SUN_WAS_5_BASE_Pkg = null;
	private String SUN_WAS_5_ND_Pkg = null;
	private String SUN_WAS_5_EE_Pkg = null;
	private String SUN_WAS_51_BASE_Pkg = null;
	private String SUN_WAS_51_ND_Pkg = null;
	private String SUN_WAS_51_EE_Pkg = null;
	private String LNX_WAS_5_BASE_Pkg = null;
	private String LNX_WAS_5_ND_Pkg = null;
	private String LNX_WAS_5_EE_Pkg = null;
	private String LNX_WAS_51_BASE_Pkg = null;
	private String LNX_WAS_51_ND_Pkg = null;
	private String LNX_WAS_51_EE_Pkg = null;
	private String WAS_MIN_VERSION = null;	
	private String AIX_UDB_7_FileSet = null;
	private String AIX_UDB_7_Path = null;
	private String AIX_UDB_8_FileSet = null;
	private String AIX_UDB_8_Path = null;
	private String SUN_UDB_7_Pkg = null;
	private String SUN_UDB_7_Path = null;
	private String SUN_UDB_8_Pkg = null;
	private String SUN_UDB_8_Path = null;
	private String LNX_UDB_8_Pkg = null;
	private String LNX_UDB_8_Path = null;
	private String UDB_WIN_GLOBAL_PROFILE_Key = null;
  private String UDB_EEE_WIN_Version_Key = null;
	private String UDB_ESE_WIN_Version_Key = null;
	private String UDB_WSE_WIN_Version_Key = null;
	private String UDB_WG_WIN_Version_Key = null;
	private String UDB_XE_WIN_Version_Key = null;
	private String UDB_EE_WIN_Version_Key = null;
	private String DB2_MIN_VERSION = null;
	/**
	 * From here to HOSTNAME the fields hold system property names, not values. They are injected
	 * through the setters and used as keys by setJavaProperty. The exceptions are UPDATEDIR and
	 * INSTALL_LOCATION, which getPartitionFreeSpace resolves as wizard strings into paths.
	 */
	private String WAS_HOME = null;
	private String WAS_EDITION = null;
	private String WAS_VERSION = null;
	private String  DB2_HOME = null;
	private String  DB2_VERSION = null;
	private String DISK_SPACE_CHK = null;
	private String UPDATEDIR = null;  
	private String OSNAME = null;
	private String OSVERS = null;
	private String INSTALL_LOCATION = null;
	private String LOCALE_CHECK = null;
	private String DB2_MEETS_MIN_VERSION = null;
	private String WAS_MEETS_MIN_VERSION = null;
	private String HOSTNAME = null;
   
	public void setDB2_HOME(String value)
	{
		DB2_HOME = value;
	}

	public String getDB2_HOME()
	{
		return DB2_HOME;
	}

  public void setDB2_VERSION(String value)
	{
		DB2_VERSION = value;
	}

	public String getDB2_VERSION()
	{
		return DB2_VERSION;
	}

  public void setDB2_MEETS_MIN_VERSION(String value)
	{
		DB2_MEETS_MIN_VERSION = value;
	}

	public String getDB2_MEETS_MIN_VERSION()
	{
		return DB2_MEETS_MIN_VERSION;
	}
	
	public void setWAS_HOME(String value)
	{
		WAS_HOME = value;
	}

	public String getWAS_HOME()
	{
		return WAS_HOME;
	}
	
  public void setWAS_EDITION(String value)
	{
		WAS_EDITION = value;
	}

	public String getWAS_EDITION()
	{
		return WAS_EDITION;
	}

  public void setWAS_VERSION(String value)
	{
		WAS_VERSION = value;
	}

	public String getWAS_VERSION()
	{
		return WAS_VERSION;
	}
	
	public void setWAS_MEETS_MIN_VERSION(String value)
	{
		WAS_MEETS_MIN_VERSION = value;
	}

	public String getWAS_MEETS_MIN_VERSION()
	{
		return WAS_MEETS_MIN_VERSION;
	}
	
	public void setDISK_SPACE_CHK(String value)
	{
		DISK_SPACE_CHK = value;
	}

	public String getDISK_SPACE_CHK()
	{
		return DISK_SPACE_CHK;
	}

	public void setUPDATEDIR(String value)
	{
		UPDATEDIR = value;
	}

	public String getUPDATEDIR()
	{
		return UPDATEDIR;
	}

  public void setINSTALL_LOCATION(String value)
	{
		INSTALL_LOCATION = value;
	}

	public String getINSTALL_LOCATION()
	{
		return INSTALL_LOCATION;
	}	

	public void setOSNAME(String value)
	{
		OSNAME = value;
	}

	public String getOSNAME()
	{
		return OSNAME;
	}
	
	public void setOSVERS(String value)
	{
		OSVERS = value;
	}

	public String getOSVERS()
	{
		return OSVERS;
	}	
	


  public void setLOCALE_CHECK(String value)
	{
		LOCALE_CHECK = value;
	}

	public String getLOCALE_CHECK()
	{
		return LOCALE_CHECK;
	}	
	
	public void setHOSTNAME(String value)
	{
		HOSTNAME = value;
	}

	public String getHOSTNAME()
	{
		return HOSTNAME;
	}
	
	/**
	 * The order matters: loadProperties sets os and every command and key the later steps use, and
	 * each retrieve call must finish before the matching set call reads its flags.
	 */
	public void execute( WizardBeanEvent event ) {
		getState().setStatusDescription(LocalizedStringResolver.resolve("UpdateRB", "UPD_Checking_Prereq"));
		writeToLog("Performing prereq checking.");
		loadProperties();
		retrieveDB2Props();
		retrieveWasProps();
		setDB2Props();
		setWasProps();
 		getPartitionFreeSpace();
		verifyLocale();
		// HOSTNAME supplies the property name, and the value is the first label of the local host
		// name.
		setJavaProperty(HOSTNAME,lookupHostName());
    // On Unix these fields now hold the full temp-directory paths set by the retrieve methods.
    removeKeyFiles(wasRegistryFile);
    removeKeyFiles(db2RegistryFile);	
	}
	
	public void loadProperties()
	{
                                                        
		// checkOS also publishes OSNAME and OSVERS. Any value other than "win" goes to the Unix
		// loader.
		os = checkOS();
		if(os.equals("win"))
		{
			loadWINProperties();			
		}
		else
		{
			loadUNIXProperties();
		} 
	}

  public void retrieveWasProps()
	{
		if(os.equals("win"))
		{
			retrieveWasPropsWin();		
		}
		else
		{
			retrieveWasPropsUnix();
		}
	}		
  public void retrieveDB2Props()
	{
		if(os.equals("win"))
		{
			retrieveDB2PropsWin();		
		}
		else
		{
			retrieveDB2PropsUnix();
		} 
	}	
	
	/**
	 * Reads only the Windows registry key names plus the shared DIRSIZE, minimum-version and
	 * locale keys. No shell commands are built here because Windows detection uses the registry. A
	 * key missing from the file leaves its field null, and a missing or unreadable file is logged
	 * and leaves every field null.
	 */
	public void loadWINProperties()
   {
		 writeToLog("Loading prereq properties for OS "+os+" .");   
		 // The right side is evaluated before the assignment, so the resource is still looked up
		 // as "prereq.properties"; afterwards the field holds the temp file path.
		 CONFIG_FILENAME = extractFileFromJar(CONFIG_FILENAME);   
   	try
		{
			 CONFIG_PROP = loadProperties(CONFIG_FILENAME);		 
		   DIRSIZE = CONFIG_PROP.getProperty("DIRSIZE");						   
		   WAS_4_WIN_Key = CONFIG_PROP.getProperty("WAS_4_WIN_Key");
		   WAS_4_WIN_PATH_Value = CONFIG_PROP.getProperty("WAS_4_WIN_PATH_Value");
		   WAS_5_WIN_Key = CONFIG_PROP.getProperty("WAS_5_WIN_Key");	
		   WAS_5_WIN_PATH_Value = CONFIG_PROP.getProperty("WAS_5_WIN_PATH_Value");
		   WAS_51_WIN_Key = CONFIG_PROP.getProperty("WAS_51_WIN_Key");
		   WAS_51_WIN_PATH_Value = CONFIG_PROP.getProperty("WAS_51_WIN_PATH_Value");			 
		   WAS_MIN_VERSION = CONFIG_PROP.getProperty("WAS_MIN_VERSION");									
		   UDB_WIN_GLOBAL_PROFILE_Key = CONFIG_PROP.getProperty("UDB_WIN_GLOBAL_PROFILE_Key");
		   UDB_EEE_WIN_Version_Key = CONFIG_PROP.getProperty("UDB_EEE_WIN_Version_Key"); 
		   UDB_ESE_WIN_Version_Key = CONFIG_PROP.getProperty("UDB_ESE_WIN_Version_Key");
		   UDB_WSE_WIN_Version_Key = CONFIG_PROP.getProperty("UDB_WSE_WIN_Version_Key");
		   UDB_WG_WIN_Version_Key = CONFIG_PROP.getProperty("UDB_WG_WIN_Version_Key");
		   UDB_XE_WIN_Version_Key = CONFIG_PROP.getProperty("UDB_XE_WIN_Version_Key");
		   UDB_EE_WIN_Version_Key = CONFIG_PROP.getProperty("UDB_EE_WIN_Version_Key");						 
			 DB2_MIN_VERSION = CONFIG_PROP.getProperty("DB2_MIN_VERSION");
		   LANGUAGE = CONFIG_PROP.getProperty("LANGUAGE");	
		   COUNTRY = CONFIG_PROP.getProperty("COUNTRY");
		}
		catch (Exception e) 
		{
			writeToLog("An exception occured while reading properties file.");									 							
			writeToLog(e.getMessage());			 
		}							  
   }

   /**
    * Reads the shared keys and then the keys for one platform, turning the package names into
    * shell commands that retrieveWasPropsUnix and retrieveDB2PropsUnix run later through ksh. An
    * os with no matching branch gets no commands.
    */
   public void loadUNIXProperties()
   {
		 writeToLog("Loading prereq properties for OS "+os+" .");
		 CONFIG_FILENAME = extractFileFromJar(CONFIG_FILENAME);	   
   	try
		{
			 CONFIG_PROP = loadProperties(CONFIG_FILENAME);
			 WAS_MIN_VERSION = CONFIG_PROP.getProperty("WAS_MIN_VERSION");
       DB2_MIN_VERSION = CONFIG_PROP.getProperty("DB2_MIN_VERSION");
			 DIRSIZE = CONFIG_PROP.getProperty("DIRSIZE");			 											
			 LANGUAGE = CONFIG_PROP.getProperty("LANGUAGE");	
			 COUNTRY = CONFIG_PROP.getProperty("COUNTRY");
			 if(os.equals("aix"))
			 {
			 					AIX_WAS_4_FileSet = CONFIG_PROP.getProperty("AIX_WAS_4_FileSet");
								AIX_WAS_4_Value = CONFIG_PROP.getProperty("AIX_WAS_4_Value");
								AIX_WAS_5_BASE_Fileset = CONFIG_PROP.getProperty("AIX_WAS_5_BASE_Fileset");												
								AIX_WAS_51_BASE_Fileset = CONFIG_PROP.getProperty("AIX_WAS_51_BASE_Fileset");
								
					      was4_command1 = "lslpp -l "+AIX_WAS_4_FileSet;
					      // lslpp -f lists the fileset's files, grep keeps the ones matching
					      // AIX_WAS_4_Value, awk takes the first field, and the two dirname calls
					      // strip two levels. So a match such as /a/b/bin/x yields /a/b as the WAS
					      // home.
					      was4_command2 = "lslpp -f "+AIX_WAS_4_FileSet+" | grep -i "+AIX_WAS_4_Value+" | awk '{print$1}'  | xargs dirname | xargs dirname";								

               keyUID = AIX_WAS_5_BASE_Fileset;
               keyUIDwas51 = AIX_WAS_51_BASE_Fileset;								
								
								AIX_UDB_7_FileSet = CONFIG_PROP.getProperty("AIX_UDB_7_FileSet");
								AIX_UDB_7_Path = CONFIG_PROP.getProperty("AIX_UDB_7_Path");
								AIX_UDB_8_FileSet = CONFIG_PROP.getProperty("AIX_UDB_8_FileSet");
								AIX_UDB_8_Path = CONFIG_PROP.getProperty("AIX_UDB_8_Path");
				
          			// The grep forms print the second lslpp column of the matching line, which is
          			// read as the DB2 version. The plain forms below serve only as presence tests
          			// through their exit status.
          			db2_command1 = "lslpp -l | grep "+AIX_UDB_7_FileSet+" | awk '{print$2}'";	
	        			db2_command2 = "lslpp -l | grep "+AIX_UDB_8_FileSet+" | awk '{print$2}'";	
								db2_command3 = "lslpp -l "+AIX_UDB_7_FileSet;
	        			db2_command4 = "lslpp -l "+AIX_UDB_8_FileSet;

		  	      db2_file1 = AIX_UDB_7_Path;
			        db2_file2 = AIX_UDB_8_Path;
	
			 } 
			 else if (os.equals("solaris"))
			 {
	      			SUN_WAS_4_FileSet = CONFIG_PROP.getProperty("SUN_WAS_4_FileSet");
							SUN_WAS_4_Value = CONFIG_PROP.getProperty("SUN_WAS_4_Value");							
							SUN_WAS_5_BASE_Pkg = CONFIG_PROP.getProperty("SUN_WAS_5_BASE_Pkg");
							SUN_WAS_51_BASE_Pkg = CONFIG_PROP.getProperty("SUN_WAS_51_BASE_Pkg");
				
              			
              // Only this command's exit status is used, to tell whether the version 4 package is
              // installed.
              was4_command1 = "pkgparam "+SUN_WAS_4_FileSet+" VERSION";					
		    	// Prints the directory of the pkginfo line matching SUN_WAS_4_Value, which becomes
		    	// the WAS home.
		    	was4_command2 = "pkgparam -f /var/spool/pkg/"+SUN_WAS_4_FileSet+"/pkginfo | grep "+SUN_WAS_4_Value+" | xargs dirname"; 
              
              keyUID = SUN_WAS_5_BASE_Pkg;
              keyUIDwas51 = SUN_WAS_51_BASE_Pkg;		 
              
		  		SUN_UDB_7_Pkg = CONFIG_PROP.getProperty("SUN_UDB_7_Pkg");
					SUN_UDB_7_Path = CONFIG_PROP.getProperty("SUN_UDB_7_Path");
					SUN_UDB_8_Pkg = CONFIG_PROP.getProperty("SUN_UDB_8_Pkg");
					SUN_UDB_8_Path = CONFIG_PROP.getProperty("SUN_UDB_8_Path");
				
  
          db2_command1 = "pkgparam "+SUN_UDB_7_Pkg+" VERSION";	
	        db2_command2 = "pkgparam "+SUN_UDB_8_Pkg+" VERSION";
	        db2_command3 = "pkgparam "+SUN_UDB_7_Pkg;
	        db2_command4 = "pkgparam "+SUN_UDB_8_Pkg;					
             
		      db2_file1 = SUN_UDB_7_Path; 
		      db2_file2 = SUN_UDB_8_Path;
		      					
				            
			 }
			 else if (os.equals("linux"))
			 {
					 LNX_WAS_5_BASE_Pkg = CONFIG_PROP.getProperty("LNX_WAS_5_BASE_Pkg");
					 LNX_WAS_51_BASE_Pkg = CONFIG_PROP.getProperty("LNX_WAS_51_BASE_Pkg");

           
           keyUID = LNX_WAS_5_BASE_Pkg;
           keyUIDwas51 = LNX_WAS_51_BASE_Pkg;							 
		       LNX_UDB_8_Pkg = CONFIG_PROP.getProperty("LNX_UDB_8_Pkg");
		       LNX_UDB_8_Path = CONFIG_PROP.getProperty("LNX_UDB_8_Path");
		      
           // Queries a package name that cannot be installed, so the version 7 tests always fail
           // on Linux and only the version 8 path can succeed.
           db2_command1 = "rpm -q FailThisCommandBecauseCMUnderLinuxDoesNOTSupportDB2V7";   
	         // The output is version and release joined by a dot, which compareVersions later
	         // splits on dots.
	         db2_command2 = "rpm -q --queryformat %{VERSION}.%{RELEASE} "+LNX_UDB_8_Pkg;		
           
           db2_command3 = "rpm -q FailThisCommandBecauseCMUnderLinuxDoesNOTSupportDB2V7";   
	         db2_command4 = "rpm -q "+LNX_UDB_8_Pkg;		
           		 
			   db2_file1 = LNX_UDB_8_Path;
			   db2_file2 = LNX_UDB_8_Path;
			   // Linux replaces the shared minimum versions with its own keys.
			   WAS_MIN_VERSION = CONFIG_PROP.getProperty("LNX_WAS_MIN_VERSION");
				 DB2_MIN_VERSION = CONFIG_PROP.getProperty("LNX_DB2_MIN_VERSION");
			 }
		}
		catch (Exception e) 
		{ 
			writeToLog("An exception occured while reading properties file.");									 							
			writeToLog(e.getMessage());	
		}							   
  } 

  /**
   * The keys are tried in an else-if chain (4, then 5, then 5.1), so only the first key that
   * exists is examined. If the version 4 key exists without its path value, no later key is
   * checked and neither flag is set.
   */
  public void retrieveWasPropsWin()
  {
	   try
		 {
  		  Win32RegService  = (Win32RegistryService) getService("win32RegistryService");
			  
			  if(Win32RegService.keyExists(myHive,WAS_4_WIN_Key))
			  {
		         if(Win32RegService.valueExists(myHive,WAS_4_WIN_Key,WAS_4_WIN_PATH_Value))
						 {
						    wasHome = Win32RegService.getStringValue(myHive,WAS_4_WIN_Key,WAS_4_WIN_PATH_Value, false);
								 was4 = true;								
						 }
			  }
				else if(Win32RegService.keyExists(myHive,WAS_5_WIN_Key))
				{
						if(Win32RegService.valueExists(myHive,WAS_5_WIN_Key,WAS_5_WIN_PATH_Value))
						{
							 wasHome = Win32RegService.getStringValue(myHive,WAS_5_WIN_Key,WAS_5_WIN_PATH_Value,false);								 
							 was5 = true;								
						} 								 
				}									
				else if(Win32RegService.keyExists(myHive,WAS_51_WIN_Key))
				{
      				if(Win32RegService.valueExists(myHive,WAS_51_WIN_Key,WAS_51_WIN_PATH_Value))
						 {
									wasHome = Win32RegService.getStringValue(myHive,WAS_51_WIN_Key,WAS_51_WIN_PATH_Value,false);
									was5 = true;									
					 	 }
				} 		 
			}
		  catch(ServiceException se)
		  {
			  writeToLog("An exception occurred while determining install location of Websphere.");
			  writeToLog(se.getMessage());
		  }
  }
  
  public void retrieveWasPropsUnix()
  {              
  
    // Linux builds no version 4 commands, so a nonzero code is forced to send control straight to
    // the version 5 lookup.
    if(!os.equals("linux"))
    {
    		 // This changes the field itself, so the method must run once per execute.
    		 // removeKeyFiles later deletes this full path.
    		 wasRegistryFile = resolveString("$D(temp)")+FS+wasRegistryFile;		 
		     // ">>" appends, and readFile takes only the first line of the file.
		     was4_command2 = was4_command2 +" >>"+wasRegistryFile; 		 
         // Exit status 0 from the fileset or package query means version 4 is installed.
         returnCode = execute(was4_command1); 		 			
    }
    else
    {
       returnCode = 1;
    }
          
		if (returnCode == 0)
      {	
			  returnCode1 = execute(was4_command2);			  
			  if (returnCode1 ==0)
				{
				   was4 = true;					 
					// The first output line becomes the home. It is null if the file is empty or
					// unreadable.
					wasHome = readFile(wasRegistryFile);
				}
				else
				{
			   	writeToLog("An error occured trying to determine the home directory for WAS v4.");
	    	} 		 				
		 }
		 else
		 { 
		   if(!os.equals("linux"))
       {		 
	       writeToLog("Check for Webpshere 4 failed. Checking for Webpshere 5.");		   
       }
			 SoftwareObject sO = null;
			 try
       {
			    regserv = (RegistryService) getService("registryService");														  
			    // The newest registered 5.0 product is preferred. The 5.1 identifier is tried only
			    // when none is found, and either match sets was5.
			    sO = regserv.getNewestSoftwareObject(keyUID);
          if(sO == null)  
            sO = regserv.getNewestSoftwareObject(keyUIDwas51);                          
			    if(sO != null)
		      {
					  wasHome = sO.getInstallLocation();					                          										
					  was5 = true;				
					}
				  else
				  {
			      writeToLog("Websphere check failed to locate version 5.");			   
				  }																			  						 		 
		 }					  
		 catch(Exception e)
		 {			   
			writeToLog("An exception occurred while determining install location of Websphere.");					
	    writeToLog(e.getMessage());			  
		 } 		 	  
	  }	
	        
  }

  /**
   * Reads the DB2 home and version from the registry, and only when the global profile key exists.
   */
  public void retrieveDB2PropsWin()
  {
    
		try
		{		  
		    Win32RegService  = (Win32RegistryService) getService("win32RegistryService");		   
	    	if(Win32RegService.keyExists(myHive,UDB_WIN_GLOBAL_PROFILE_Key))
	    	{
		     	// DB2PATH is read from the global profile key before any edition key is checked.
		     	db2Home = Win32RegService.getStringValue(myHive,UDB_WIN_GLOBAL_PROFILE_Key,"DB2PATH", false);					   		     	 
					 // These are separate ifs, not else-ifs, so each edition key found calls
					 // setDB2VersionWIN. The last match decides db2Version (EEE is checked last),
					 // and the flags from earlier matches stay set.
					 if(Win32RegService.keyExists(myHive,UDB_ESE_WIN_Version_Key))
					 {									   	   									   
					    setDB2VersionWIN(UDB_ESE_WIN_Version_Key);
					    writeToLog("DB2 Enterprise Server Edition detected.");						 
					 } 
				   if (Win32RegService.keyExists(myHive,UDB_WSE_WIN_Version_Key))
				   {									   	   									   
				   		setDB2VersionWIN(UDB_WSE_WIN_Version_Key);
					   writeToLog("DB2 Workgroup Server Edition detected.");						 
					 }
					 if (Win32RegService.keyExists(myHive,UDB_EE_WIN_Version_Key))
					 {									   	   									   
					 		setDB2VersionWIN(UDB_EE_WIN_Version_Key);
					 		writeToLog("DB2 Universal Database Enterprise Edition detected.");						 
					 }
			     if (Win32RegService.keyExists(myHive,UDB_WG_WIN_Version_Key))
					 {									   	   									   
					     setDB2VersionWIN(UDB_WG_WIN_Version_Key);
					     writeToLog("DB2 Universal Database Workgroup Edition detected.");						 
					 }
			     if (Win32RegService.keyExists(myHive,UDB_XE_WIN_Version_Key))
					 {									   	   									   
					    setDB2VersionWIN(UDB_XE_WIN_Version_Key);
					    writeToLog("DB2 Universal Database Extended Edition detected.");						 
					 }
					 if (Win32RegService.keyExists(myHive,UDB_EEE_WIN_Version_Key))
					 {									   	   									   
					    setDB2VersionWIN(UDB_EEE_WIN_Version_Key);
					    writeToLog("DB2 Universal Database Enterprise - Extended Edition detected.");						 
					 } 						 									
				}
	      else
				{
				  writeToLog("No version of DB2 Server detected.");				   
	    	}	
		}
    catch(ServiceException se)
		{
		 writeToLog("An exception occurred while determining install location of DB2.");									 							
		 writeToLog(se.getMessage());					
		}		
		 								 
	 }

   /**
    * Reads the Version, Release and Modification values under keyPath and sets DB2_7 or DB2_8 with
    * a dotted db2Version. Version 7 needs release 1 with modification of at least 7 (7/1/9 gives
    * "7.1.9"), or any release above 1, which is reported as "7.2.0" (7/3 gives "7.2.0"). A version
    * below 7, release 0, or 7.1 with modification below 7 sets nothing. Non-numeric values throw
    * NumberFormatException, which this method does not catch.
    */
   public void setDB2VersionWIN(String keyPath)
   {  	  
  	 try
		 {  			 
  			 Win32RegService  = (Win32RegistryService) getService("win32RegistryService");		   
		     String versionText = Win32RegService.getStringValue(myHive,keyPath,"Version", false);		     
		     int version = Integer.parseInt(versionText);
		     if(version >= 7)
		    {
			      if(version == 7)
		       {
			        	String releaseText = Win32RegService.getStringValue(myHive,keyPath,"Release", false);					        						
				        int release = Integer.parseInt(releaseText);
				        if(release >= 1)
				       {
					 				 if(release == 1)
					         {
						 					String modificationText = Win32RegService.getStringValue(myHive,keyPath,"Modification", false);
											int modification = Integer.parseInt(modificationText);
											if(modification >= 7)
                          {
						    						  DB2_7 = true;
									    			  db2Version = versionText +"."+releaseText+"."+modificationText;
									    			 writeToLog("Version of DB2 is "+db2Version);                                               					
					      					} 						                                                    					
							 				}
									 else
				           {
						        DB2_7 = true;	
							    			db2Version = versionText +".2.0";
							    			writeToLog("Version of DB2 is "+db2Version);
		    						}	
					      }
			 
	 					 }
			 		else
					 {
				 		  // Any version of 8 or higher is reported as "8.1.0", whatever the
				 		  // release and modification.
				 		  DB2_8 = true;
 					   db2Version = "8.1.0";
				  	 writeToLog("Version of DB2 is "+db2Version);
					 }		 										 	 								 								     
		    }
	 }
	 catch(ServiceException se)
	 {
		  writeToLog("An exception occurred while determining version of DB2.");									 							
		  writeToLog(se.getMessage());								 					
	 }		 			 	
  }

  /**
   * Presence is decided by the exit status of the two plain package queries. The version text then
   * comes from the first line of the matching version command's output, written to a temp file.
   */
  public void retrieveDB2PropsUnix()
  {    
	   db2RegistryFile = resolveString("$D(temp)")+FS+db2RegistryFile;
		 // The else-if tests run the queries again, so db2_command3 runs a second time whenever
		 // this first test fails.
		 if (execute(db2_command3) == 0 &&   execute(db2_command4) == 0) 
		 {
		    DB2_BOTH = true;
	 	} 
		 else if (execute(db2_command3) == 0) 
		 {
		    DB2_7 = true;
        // ">" overwrites the file, so the first line read back is this command's output.
        db2_command1 = db2_command1+" > "+db2RegistryFile; 		 		    		  
	    	returnCode = execute(db2_command1); 
	      if(returnCode == 0)
		    {
		    	 db2Version =  readFile(db2RegistryFile);
		    	 // Empty output becomes "0", which compareVersions ranks below any positive
		    	 // minimum: for a required "7.1", 7 is greater than 0 and the result is -1.
		    	 if(db2Version == null)
		    	 {
		    	 	 db2Version = "0";
		    	 }				        
		    	 if (os.equals("aix"))
			     {
		      			// The home directories are fixed per OS, not read from the system. Linux
		      			// never reaches this branch because its version 7 query always fails.
		      			db2Home = "/usr/lpp/db2_07_01";
				   }				         
	         if (os.equals("solaris"))
				   {
	  	  			db2Home = "/opt/IBMdb2/V7.1";
				   }			   														
		    } 
	      else
		    {
		      writeToLog("An error occured while determining home directory for DB2 v7."+
							    "Failed with returnCode "+returnCode);						   
		    }
         			
		 } 
		 else if(execute(db2_command4) == 0) 
		 {
		    DB2_8 = true;		 		    
        db2_command2 = db2_command2+" > "+db2RegistryFile;
		    returnCode = execute(db2_command2);				    									
		    if (returnCode == 0)
		    {	
		       db2Version =  readFile(db2RegistryFile);			   					    											
		  	   if(db2Version == null)
		  	   {
		  	   	 db2Version = "0";
		  	   }
		  	   if (os.equals("aix"))
		  	   {
						 db2Home = "/usr/opt/db2_08_01";
					 }
					  // Linux shares the Solaris version 8 path.
					  if (os.equals("solaris")|| os.equals("linux"))
						{ 
						  db2Home = "/opt/IBM/db2/V8.1";
						} 
		  										   										   
		    }
        else
         { 
		      writeToLog("An error occured while determining home directory for DB2 v8 for OS "+os+".  "+
				             "Failed with returnCode "+returnCode);					   
		    }			
		 }
		 else
		 {
		    writeToLog("The install was unable to locate a local installation"+
			             " of db2 server that meets" + 
	            	 "prerequisite levels.");
		 } 					
  } 

  /**
   * compareVersions returns 1 or 0 when the installed version is at least WAS_MIN_VERSION, -1 when
   * it is lower, and -2 or -3 when a version is null or not numeric.
   */
  public void setWasProps()
  {
     int verCheck = 0;
      
		 if (was4)
	   {						 
			 wasVersion = getVersion(wasHome,"was4"); 
       writeToLog("Installed WAS version is "+wasVersion+" and WAS_MIN_VERSION is "+WAS_MIN_VERSION); 			 
    	 verCheck = compareVersions(WAS_MIN_VERSION,wasVersion);
       writeToLog("verCheck for WAS4 is "+verCheck);
       // When the version passes but getEdition returns null or "", nothing at all is published
       // for WAS.
       if(1 == verCheck || 0 == verCheck)
       {
          wasEdition = getEdition(wasHome,"was4");
          if(wasEdition != null)
          {
             if(wasEdition.length() > 0)
             {
                 // Only these two edition names are shortened. Any other edition text is published
                 // as it stands.
                 if(wasEdition.equals("Advanced Edition for Multiplatforms"))
								 {
	                 	wasEdition = "WAS_AE";
 								 } 
                 else if(wasEdition.equals("Advanced Single Server Edition for Multiplatforms"))
 								 {
	                 	wasEdition = "WAS_AES";
 								 }
                 writeToLog("Update detected Websphere "+wasEdition+" version "+wasVersion+" installed in location "+wasHome);
                 setJavaProperty(WAS_HOME,wasHome);
		             setJavaProperty(WAS_EDITION,wasEdition);
		             // Only the major number is published, not the exact wasVersion.
		             setJavaProperty(WAS_VERSION,"4");
		             setJavaProperty(WAS_MEETS_MIN_VERSION,"true");					
              }
					}                     
				} 
				else if(-1 == verCheck)
				{
          writeToLog("Version of WAS installed "+wasVersion+" is less than prereq");
				  setJavaProperty(WAS_HOME,"");
			    setJavaProperty(WAS_EDITION,"");
				  setJavaProperty(WAS_VERSION,"");
				  setJavaProperty(WAS_MEETS_MIN_VERSION,"false");
				} 
				else
				{
				   writeToLog("The WAS version information is not valid or null.");
           setJavaProperty(WAS_HOME,"");
			     setJavaProperty(WAS_EDITION,"");
				   setJavaProperty(WAS_VERSION,"");
				   setJavaProperty(WAS_MEETS_MIN_VERSION,"false");					
				}			   															  
    }	 
    else if(was5)
    {
       // For version 5 the home and edition are always published. Only WAS_MEETS_MIN_VERSION
       // depends on the comparison.
       wasVersion = getVersion(wasHome,"was5");
       wasEdition = getEdition(wasHome,"was5");
       writeToLog("Update detected Websphere "+wasEdition+" version "+wasVersion+" installed in location "+wasHome);
       verCheck = compareVersions(WAS_MIN_VERSION,wasVersion);
       writeToLog("verCheck for WAS5 is "+verCheck);
       setJavaProperty(WAS_HOME,wasHome);
		   setJavaProperty(WAS_EDITION,wasEdition);
		   setJavaProperty(WAS_VERSION,"5");
		   setJavaProperty(WAS_MEETS_MIN_VERSION,(1 == verCheck || 0 == verCheck)? "true": "false");						 
    } 								       
   else
   {       
		  setJavaProperty(WAS_HOME,"");
			setJavaProperty(WAS_EDITION,"");
			setJavaProperty(WAS_VERSION,"");
			setJavaProperty(WAS_MEETS_MIN_VERSION,"false");				  
			writeToLog("The update was not able to find an acceptable version of"+
			" WebSphere on this machine.");
	}
  }


  public void setDB2Props()
  {
      // This value lies outside compareVersions' results and is only read after being overwritten
      // in the first branch.
      int verCheck = -100000;   
		   		  										
		  if (DB2_7 || DB2_8)
		  {
      	  writeToLog("Installed UDB version is "+db2Version+" and DB2_MIN_VERSION is "+DB2_MIN_VERSION);												
        	verCheck = compareVersions(DB2_MIN_VERSION, db2Version);									
	       	writeToLog("UDB verCheck is  " + verCheck );											
        	if (1 == verCheck || 0 == verCheck) 
        	{
					   setJavaProperty(DB2_HOME,db2Home);
					   // DB2_7 is tested first, so when the Windows path set both flags, version 7
					   // is published.
					   if(DB2_7)
		         {
		   					 setJavaProperty(DB2_VERSION,"7");
		        	 } 
					   else if(DB2_8)
      				{
		    					 setJavaProperty(DB2_VERSION,"8");
            }
            setJavaProperty(DB2_MEETS_MIN_VERSION,"true");	
            writeToLog("Update detected the home directory of DB2 v "+db2Version+" set as "+db2Home);
          } 
          else if(-1 == verCheck)
          {
            writeToLog("The version of DB2 installed locally is below pre req levels.");            	
            setJavaProperty(DB2_MEETS_MIN_VERSION,"false");
          } 
          else
          {
       	   		writeToLog("The DB2 version information is not valid or null.");             	
          }  										
		  } 
		  else if (DB2_BOTH) 
		  {
				// With both versions present, version 7 and meets-minimum "true" are published
				// without any version comparison.
				setJavaProperty(DB2_HOME,"");
	    	setJavaProperty(DB2_VERSION,"7");
				setJavaProperty(DB2_MEETS_MIN_VERSION,"true");
		    writeToLog("The install detected both version 7 and 8 of DB2 "+
				           "installed on this system.");
    	}
      else
      {
      
      		setJavaProperty(DB2_HOME,"");
		   		setJavaProperty(DB2_VERSION,"");
				 	setJavaProperty(DB2_MEETS_MIN_VERSION,"false");
		   		writeToLog("The install detected neither version 7 or 8 of DB2 "+
			              "server installed on this system.");			    	
    	} 
		   
 	    writeToLog("VALUE OF DB2_MEETS_MIN_VERSION is "+DB2_MEETS_MIN_VERSION);
			
	}


  /**
   * Copies the named wizard resource (bundled by build) to a temp file and returns its path. The
   * second argument is the current CONFIG_FILENAME value, passed as the temp name. On IOException
   * the original name is returned, so loadProperties(String) then tries to open it relative to the
   * working directory.
   */
  public String extractFileFromJar(String fileToExtract)
	{    String tmpFile = fileToExtract;
	   
	     try
	     {  
		        tmpFile = FileUtils.createTempFile(getResource(fileToExtract), CONFIG_FILENAME);					
		      		
		   } 
		   catch (IOException e)
		   {
		      writeToLog(e.getMessage());
		   }               
           
		return tmpFile; 
		      
	}	


	/**
	 * Returns only the first line, or null when the file is empty, missing or unreadable; the
	 * IOException, including file-not-found, is swallowed. File.length is 0 for a missing file
	 * too, so the length log line appears in both cases.
	 */
	public String readFile(String file)
	{				
		String s = null;
		BufferedReader br =  null;		
		try
		{
		 	 File f = new File(file);
		 	 long length = f.length();
		 	 if(length == 0)
		 	 {
		 	 	 writeToLog("The temporary file to be read has a length of "+length);
		 	 } 
			   br = new BufferedReader(new FileReader(file));
			   s = br.readLine();
			   if(s != null)
			   {
						return s;
			   }			 		        				   												
		 }
		 catch (IOException  ioe)
		 {
		 }
		 finally
		 {
		 	 try { if(br != null) br.close(); } catch (IOException ioe) { }
		 }						   											
				 
		 return s;
	}


  /**
   * Maps os.name to "win", "solaris", "aix" or "linux", publishes OSNAME and OSVERS, and returns
   * null when no branch matches.
   */
  public String checkOS()
  {
 
      String osValue = null;

      String osNameProp =
        System.getProperties().getProperty("os.name","");

      String osVersProp =
        System.getProperties().getProperty("os.version");

      StringTokenizer st = new StringTokenizer(osNameProp," ");

      if(osNameProp.startsWith("Win"))
      {
        osValue = "win";
        setJavaProperty(OSNAME,"Win32");
        // The second word of os.name decides the version: "Windows 2000" gives "Win2k", "Windows
        // XP" gives "XP", and any other second word gives "".
        String temp = st.nextToken();
        temp = st.nextToken();
        if(temp.equals("2000"))
        {
          setJavaProperty(OSVERS,"Win2k");
        }
        else if(temp.equals("NT"))
        {
          setJavaProperty(OSVERS,temp);
        }
        else if(temp.equals("XP"))
        {
          setJavaProperty(OSVERS,temp);
        }
        else
        {
          setJavaProperty(OSVERS,"");
        }
      }
      else if(osNameProp.equalsIgnoreCase("SunOs"))
      {
        osValue = "solaris";
        setJavaProperty(OSNAME,"SunOS");
        setJavaProperty(OSVERS,osVersProp);
      }
      else if( osNameProp.equalsIgnoreCase("AIX") )
      {
        osValue = "aix" ;
        setJavaProperty(OSNAME,"AIX");
        setJavaProperty(OSVERS,osVersProp);
      }
      else if( osNameProp.substring(0,5).equalsIgnoreCase("LINUX"))
      {
        osValue = "linux";
        setJavaProperty(OSNAME,"Linux");
        setJavaProperty(OSVERS,osVersProp);
      }
      // Logs the values by reading back the properties just set, with OSNAME and OSVERS as the
      // keys.
      writeToLog("System OS is "+System.getProperty(OSNAME)+" "+System.getProperty(OSVERS));
 
      return osValue ;
  }


  /**
   * A missing file throws FileNotFoundException to the caller, where the load methods' catch logs
   * it. The finally block closes the stream even when load fails.
   */
  public Properties loadProperties(String fileName) throws Exception 
	{    
      java.io.FileInputStream fis = new java.io.FileInputStream(fileName);       
 	    java.io.BufferedInputStream bis = new 
 	    java.io.BufferedInputStream(fis);       
 	    java.util.Properties props = new java.util.Properties();       
 	    try
 	    {
 	      props.load(bis);
 	    }
 	    finally
 	    {
 	      bis.close();
 	    }
 	    return props; 
	} 
	
	public void writeToLog(String message)
	{
		try
		{
			   // Logs under the "msg2" event type. If logging throws, the message of that
			   // exception is printed to standard output instead.
			   logEvent(this, "msg2", message);
		}   
		catch (Exception e)  										
		{					  
		    System.out.println(e.getMessage());
		}					 
	}		 

  /**
   * The result of delete is ignored, so a file that was never written causes no error.
   */
  public void removeKeyFiles(String file)
	{
	    File f = new File(file); 
	    f.delete(); 
	}

	/**
	 * Runs cmd and returns its exit code, or 2000 if starting or reading the process throws. Every
	 * stdout and stderr line is logged.
	 */
	public int execute(String cmd)
	{
		
		writeToLog("The value for cmd in execute () = "+cmd);		
	  int rc = 1000;
	  Process child = null;
		InputStreamReader reader = null;
	  String[] execCmd = new String[3];	 
	  if(os.equals("win"))
	  {
	  	 // On Windows the whole line goes to exec(String), which splits it on whitespace; the
	  	 // other two slots are unused.
	  	 execCmd[0] = "cmd /c "+cmd;
	  	 execCmd[1] = "";
	  	 execCmd[2] = "";
	  }
	  else
	  {
	   	 // ksh -c lets the built commands use pipes and redirection such as "| grep" and ">>".
	   	 execCmd[0] = "/usr/bin/ksh";
       execCmd[1] = "-c";
       execCmd[2] = cmd;		  		  
	  }
	  		  
	try
	{
		
		if(os.equals("win"))
		{
		    child = Runtime.getRuntime().exec(execCmd[0]);		    
	  }
	  else
	  {
	  	  child = Runtime.getRuntime().exec(execCmd);		 
	  }
			
   	  // The method waits for the process to exit before reading stdout and then stderr.
   	  child.waitFor();
      rc = child.exitValue();
			         
      reader = new InputStreamReader(child.getInputStream());
      BufferedReader stdOutReader = new BufferedReader(reader);
      String outputLine = "";

      while ((outputLine = stdOutReader.readLine()) != null) {
				writeToLog(outputLine);
    	}
      stdOutReader.close();
			
      InputStreamReader stdErr = new InputStreamReader(child.getErrorStream());
      BufferedReader stdErrReader = new BufferedReader(stdErr);
      String errLine = "";

			while ((errLine = stdErrReader.readLine()) !=null)
			{
				writeToLog(errLine);
			}
      stdErrReader.close();
			child.destroy();				
      }
   catch (Exception e)
   {
      // Callers only test for 0, so an exception counts as a failed probe.
      rc = 2000;
   }
		
			writeToLog("The return code for execute() = "+rc);
			return rc;
 }

 /**
  * Builds the product file path under the WAS home. For example, "/opt/WAS" with "was5" gives
  * /opt/WAS/properties/version/BASE.product, while "was4" reads
  * properties/com/ibm/websphere/product.xml instead.
  */
 public String getVersion( String path, String was )
 {
    //Create Properties file full path
    if( !path.endsWith(File.separator) )
       path += File.separator;

    String productFile = "";
    if( was.equals("was4") )
       productFile = path + "properties" + File.separator + "com" + File.separator + "ibm" + File.separator + "websphere" + File.separator + "product.xml";
    else
       productFile = path + "properties" + File.separator + "version" + File.separator + "BASE.product";
    try
    {
       String result = null;
       if( was.equals("was4") )
         result = search(productFile, "appserver", "version");
       else
         result = search(productFile, "version");  
       // If search finds no tag it returns null, the equals call throws, and the catch below
       // returns "". A missing file gives "" directly.
       return ((result.equals(""))? "": result);
    }
    catch(Exception e){
       System.err.println("Error="+e.toString());
       return "";
    }
 }

 /**
  * Same path rules as getVersion. Version 4 reads the name element inside edition, and version 5
  * reads the id element.
  */
 public String getEdition( String path, String was )
 {
    //Create Properties file full path
    if( !path.endsWith(File.separator) )
       path += File.separator;

    String productFile = "";
    if( was.equals("was4") )
       productFile = path + "properties" + File.separator + "com" + File.separator + "ibm" + File.separator + "websphere" + File.separator + "product.xml";
    else
       productFile = path + "properties" + File.separator + "version" + File.separator + "BASE.product";

    try
    {
       String result = null;
       if( was.equals("was4") )
         result = search(productFile, "edition", "name");
       else
         result = search(productFile, "id");
      return ((result.equals(""))? "": result);
    }
    catch(Exception e){
       System.err.println("Error="+e.toString());
       return "";
    }
 }

 /**
  * Finds the first line containing <tag1>, then a later line containing <tag2>, and returns the
  * text between that line's first '>' and last '<'. For example, "  <version>4.0.2</version>"
  * yields "4.0.2". Because the test is indexOf > 0, a tag at the very start of a line never
  * matches. Returns null when the tags are not found and "" when the file does not exist.
  */
 public String search(String inFile, String tag1, String tag2) throws Exception
 {
     File f = new File(inFile) ;
     if(f.exists())
     {
      FileReader fr = new FileReader(f);
      BufferedReader br = new BufferedReader(fr);
      boolean found = false;
      String line = null;

      String tag1openStr = "<"+tag1+">";
      String tag2openStr = "<"+tag2+">";

      while ((line = br.readLine()) != null)
      {
         if(!found)
         {
             if(line.indexOf(tag1openStr)>0)
                found = true;
         }
         else
         {
            if(line.indexOf(tag2openStr)>0)
            {
              line =  line.substring(line.indexOf(">")+1,line.lastIndexOf("<"));
              break;
            }
         }
       }
       br.close();           
       fr.close();             
       return line;
     }else{
       return "";
     }
 }

 /**
  * Same scan with a single tag: the first line containing <tag1> after its first character yields
  * the text between that line's first '>' and last '<'.
  */
 public String search(String inFile, String tag1) throws Exception
 {
     File f = new File(inFile) ;
     if(f.exists())
     {
      FileReader fr = new FileReader(f);
      BufferedReader br = new BufferedReader(fr);
      boolean found = false;
      String line = null;

      String tag1openStr = "<"+tag1+">";
      
      while ((line = br.readLine()) != null)
      { 
		if(line.indexOf(tag1openStr)>0)
        {
              line =  line.substring(line.indexOf(">")+1,line.lastIndexOf("<"));
              break;
        }
       }
       br.close();           
       fr.close();             
       return line;
     }else{
       return "";
     }
	}

   /**
    * Plain string comparison, character by character, not numeric. "5.0" against "4.1" returns
    * true, but "9.0" against "10.0" also returns true because '9' sorts after '1'.
    */
   public boolean checkVersion(String required, String current)
	 {
	    int rc = required.compareTo(current);
	    if(rc >= 0 )
	    {
	      return true;
	    }
	    else
	    {
	      return false;
	    }
  }

  /**
   * Returns 1 when the installed version is higher, 0 when equal, -1 when lower, -2 when either
   * value is null, and -3 when a component is not an integer.
   */
  private static int compareVersions(String required, String installed) 
  {
		try 
		{
			return compareVersions_imp(required, installed);
		} 
		catch (NumberFormatException e) 
		{
			return -3;
		}
	}

  private static int compareVersions_imp(String required, String installed) 
  {

		if (required == null || installed == null)
		return -2;
	 
		StringTokenizer prereq = new StringTokenizer(required, ".");
		StringTokenizer installedTokens = new StringTokenizer(installed,
				".");
		// Missing components count as 0 and the first difference decides. "5.0" against "5.0.0"
		// gives 0. A required "5.1" against an installed "5.0.2" gives -1 at the second component,
		// and a required "4.0" against "4.0.4" gives 1 at the third.
		while (prereq.hasMoreTokens() || installedTokens.hasMoreTokens()) {
		    int prereqNumber = 0;
		    int installedNumber = 0;
				
     		if (prereq.hasMoreTokens()) 
    		{
        			prereqNumber = Integer.parseInt(prereq.nextToken());
    		}
        	if (installedTokens.hasMoreTokens()) 
    		{
  	  				installedNumber = Integer.parseInt(installedTokens.nextToken());
    		}
   				if (prereqNumber > installedNumber) 
    		{ 
    			    return -1;
      		}
	      	else if (prereqNumber != installedNumber ) 
    		{ 
     		 		return  1;
		 		}
    }
    return 0;
  }		


	
  public void getPartitionFreeSpace()
  {
       
   		 // INSTALL_LOCATION and UPDATEDIR are resolved as wizard strings into the two directories
   		 // whose partitions are checked.
   		 String iLoc = resolveString(INSTALL_LOCATION);  	 
		 	 writeToLog("Install location for disk space check is "+iLoc);							  	 
		 	 writeToLog("The value for UPDATEDIR before resolving "+UPDATEDIR); 
		 	 String uDir = resolveString(UPDATEDIR);
		 	 writeToLog("The value for UPDATEDIR after resolving "+uDir);   
		 	 // DIRSIZE is parsed outside the try, so a missing or non-numeric value throws
		 	 // NumberFormatException out of this method and out of execute.
		 	 long dirSize = Long.parseLong(DIRSIZE);			   		    
		 	 // The source partition needs 2.2 times DIRSIZE and the install partition needs 1
		 	 // times. The cast truncates, so a DIRSIZE of 100 needs 220 and 7 needs 15 (7 + 8.4 =
		 	 // 15.4). DIRSIZE must be in the units that getPartitionFreeSpace returns.
		 	 long spaceRequiredSource = (long)(dirSize+(dirSize*1.2));		
		 	 long spaceRequiredInstall = dirSize;  	
		   writeToLog("spaceRequiredSource = "+spaceRequiredSource);
       writeToLog("spaceRequiredInstall = "+spaceRequiredInstall);
	   
			try
			{
	       fileService = (FileService) getService("fileService"); 
	       String[] partitions = fileService.getPartitionNames(); 
	       String iPartitionName = fileService.getPartitionName(iLoc, partitions);
	       writeToLog("iPartitionName = "+iPartitionName);
	       String sPartitionName = fileService.getPartitionName(uDir, partitions);    	 
	       writeToLog("sPartitionName = "+sPartitionName);
	       long iSpaceAvailable = fileService.getPartitionFreeSpace(iPartitionName);
	       writeToLog("iSpaceAvailable = "+iSpaceAvailable);
	       long sSpaceAvailable = fileService.getPartitionFreeSpace(sPartitionName);
	       writeToLog("sSpaceAvailable = "+sSpaceAvailable);
	       // Each requirement is tested on its own. When both directories are on one partition,
	       // its free space is not checked against the sum of the two.
	       if ((iSpaceAvailable >= spaceRequiredInstall) && (sSpaceAvailable >= spaceRequiredSource))	     
	       {  
	          setJavaProperty(DISK_SPACE_CHK,"true");			   
		      	writeToLog("Disk space check passed.");			   
	       }
         else
	       {          
			      setJavaProperty(DISK_SPACE_CHK,"false");
			      writeToLog("Disk space check did not pass.");			   
	       }
				 	       
		  }
		  catch (ServiceException se)
		  {  	   
		     // On a service failure DISK_SPACE_CHK is not set at all.
		     writeToLog(se.getMessage());				
		  }
 }
 
 /**
  * For pt_BR, zh_TW and zh_CN both language and country must match LANGUAGE and COUNTRY; for any
  * other locale only the language must match. For example, zh_TW fails against zh/CN, and de_AT
  * passes against LANGUAGE "de". A null LANGUAGE always fails.
  */
 public void verifyLocale()
 {
   boolean pass = true;
   writeToLog("This install is for "+LANGUAGE+COUNTRY);
   Locale loc = Locale.getDefault();
   String sLoc = loc.toString();
   writeToLog("The users system locale is set to "+sLoc);
   String lang = loc.getLanguage();
   String country = loc.getCountry();  
   if(sLoc.equals("pt_BR") || sLoc.equals("zh_TW") || sLoc.equals("zh_CN"))
   {
        if((lang.equals(LANGUAGE)) && (country.equals(COUNTRY)))
            pass = true;
        else
            pass = false;
   }
   else
   {
        if(lang.equals(LANGUAGE))
            pass = true;
        else
            pass = false;   
   }
   if(pass)
   {
      setJavaProperty(LOCALE_CHECK,"true");
   }
   else
   {
      setJavaProperty(LOCALE_CHECK,"false");
   }    
   // Reads the result back through the LOCALE_CHECK key name.
   writeToLog("LOCALE_CHECK set to "+System.getProperty(LOCALE_CHECK)); 
 }

	/**
	 * The value becomes visible to all code in this JVM through System.getProperty(prop).
	 * Properties extends Hashtable, so a null prop or set throws NullPointerException.
	 */
	public void setJavaProperty(String prop, String set) 
	{				 		 
	     Properties p=System.getProperties();
	     p.put(prop,set);
	     System.setProperties(p);
	}

  public String lookupHostName()
  {
    String hostName ="";
    try
    {
       hostName = InetAddress.getLocalHost().getHostName();
    }
    catch (Exception  e)
    {
       e.printStackTrace();
    }
    // Keeps only the first label of the host name, so "host.example.com" becomes "host". A failed
    // lookup gives "".
    StringTokenizer st = new StringTokenizer(hostName,".");  
    return st.hasMoreTokens()? st.nextToken(): hostName;
  }  

  /**
   * Resolves $A(PKG_HOME), takes its parent directory and appends
   * packaging/projects/classes/prereq.properties. A PKG_HOME of /w/pkg gives
   * /w/packaging/projects/classes/prereq.properties.
   */
  public String getPreReqPropsFile()
  {
    File f = new File(resolveString("$A(PKG_HOME)"));
    String preReqFile = f.getParent()+FS+"packaging"+FS+"projects"+FS+"classes"+FS+"prereq.properties";
    return preReqFile;
  }

  /**
   * Runs when the wizard is built. It bundles the file under the resource name
   * "prereq.properties", which extractFileFromJar asks getResource for at run time, and declares
   * the three services fetched with getService. If putResource throws, the exception is only
   * printed and the services are not declared.
   */
  public void build(WizardBuilderSupport support) 
  {	
    try 
    {
			String res = getPreReqPropsFile();
			support.putResource(res,"prereq.properties");
			support.putRequiredService( "win32RegistryService" );
      support.putRequiredService( "registryService" );
      support.putRequiredService( "fileService" );						  	
		}
		catch (java.io.IOException e) 
		{
			e.printStackTrace();
		}									   
	} 
}
