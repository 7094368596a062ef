package com.ralrerix.tools.mautils.utilities;

import com.ralrerix.tools.maregclient.OSInfo;
import com.ralrerix.tools.maregclient.RegistrationClientException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SystemProperties {

  public static final String WIN_ID = "Win";
  public static final String SOLARIS_ID = "Solaris";
  public static final String SUN_ID = "";
  public static final String AIX_ID = "";
  public static final String LINUX_ID = "Linux";
  public static final String HP_UX_ID = "";

  /**
   * Determines if this is a 64-bit Windows OS
   *
   * @return true if the OS is 64 bit Windows
   */
  public static boolean is64BitWindowsPlatform() {

  	if (!isWindowsPlatform()) {
  		return false;
  	}

	boolean isx64 = true;
    OSInfo osInfo = null;

    try{
	    osInfo = new OSInfo();
		isx64 = (osInfo.getOsBitSize() == 64);
    } catch (RegistrationClientException e){
    	// cannot get OSInfo, assume is x64
    	isx64 = true;
    }finally {
    	if (osInfo != null) {
    		osInfo.release();
    		osInfo = null;
    	}
    }

    return isx64;
  }

  /**
   * Simply checks to see if the java process is using 64bit data model,
   * return true if in 64bits and false if in 32bits.
   * @return process data model
   */
  public static boolean is64BitProcess() {

  	String datamodel = System.getProperty("sun.arch.data.model");

  	if (datamodel.equals("32")) {
  		return false;
  	}

  	if (datamodel.equals("64")) {
  		return true;
  	}

  	datamodel = System.getProperty("");

  	if (datamodel.equals("32")) {
  		return false;
  	}

  	if (datamodel.equals("64")) {
  		return true;
  	}

  	return true;
  }

  public static String getMachineName() {
    String machinename = new String();
    int index = 0;

    try {
      machinename = InetAddress.getLocalHost().getHostName();
      index = machinename.indexOf(".");
      if (index > 0) {
        machinename = machinename.substring(0, index);
      }
    } catch (UnknownHostException e) {
      // do nothing
    }

    return machinename;
  }

  /**
   * Returns true if the OS we are on is SUSE 11; basically a quick work-around for SUSE11 quirks
   * @return true if OS is SUSE 11
   */
  public static boolean isSuse11() {
      if (isPlatform(LINUX_ID)) {
            String kernelVersion = System.getProperty("os.version");
            if ((kernelVersion != null) && (kernelVersion.indexOf("2.6.27") != -1) || (kernelVersion != null) && (kernelVersion.indexOf("2.6.32")) != -1)
                return true;
        }
        return false;
  }

  /**
   * Returns true if the OS we are on is RedHat6; basically a quick work-around for RedHat quirks
   * @return true if OS is RedHat6
   */
  public static boolean isRedHat6() {
      if (isPlatform(LINUX_ID)) {
            String kernelVersion = System.getProperty("os.version");
            if ((kernelVersion != null) && (kernelVersion.indexOf("") != -1))
                return true;
        }
        return false;
  }

  /**
   * Returns true if the OS we are on is RedHat7; basically a quick work-around for RedHat quirks
   * @return true if OS is RedHat7
   */
  public static boolean isRedHat7() {
      if (isPlatform(LINUX_ID)) {
            String kernelVersion = System.getProperty("os.version");
            if ((kernelVersion != null) && (kernelVersion.indexOf("") != -1))
                return true;
        }
        return false;
  }

  public static String getOS() {
    String os = System.getProperty("os.name", "Unknown");
    String version = System.getProperty("os.version");

    if (os.startsWith("Windows") && os.toLowerCase().contains("unknown") && version.startsWith("6")) {
      os = "Windows Vista " + version;
    } else if (!os.equalsIgnoreCase("unknown")) {
      os += " " + version;
    }
    return os;
  }

  public static String getWindowsProductName() {
    return RegAccess.getRegistryData(3,
        "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", "ProductName", null);
  }

  public static boolean isUACEnabled() {
    String enableLUA = RegAccess.getRegistryData(3,
        "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Policies\\System", "EnableLUA", null);
    try {
      return Integer.valueOf(enableLUA) == 1;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  public static String getServicePack() {
    String sp = System.getProperty("sun.os.patch.level", "Unknown");
    return sp;
  }

  public static String getLanguage() {
    new String();
    new String();
    String lang = System.getProperty("user.language", "Unknown");
    String os = lang;

    if (lang.toUpperCase().trim().compareTo("") == 0)
      os = "English";
    else if (lang.toUpperCase().trim().compareTo("") == 0)
      os = "French";
    else if (lang.toUpperCase().trim().compareTo("") == 0)
      os = "Spanish";
    else if (lang.toUpperCase().trim().compareTo("") == 0)
      os = "Italian";
    else if (lang.toUpperCase().trim().compareTo("") == 0)
      os = "German";
    else if (lang.toUpperCase().trim().compareTo("") == 0)
      os = "Japanese";
    else if (lang.toUpperCase().trim().compareTo("") == 0)
      os = "Korean";
    else if (lang.toUpperCase().trim().compareTo("") == 0)
      os = "Portuguese";
    else if (lang.toUpperCase().trim().compareTo("") == 0)
      os = "Swedish";
    return os;
  }

  public static boolean isWindowsPlatform() {
	return isPlatform(WIN_ID);
  }
  
  public static boolean isPlatform(String platform) {
		boolean result = false;
		String osname = System.getProperty("os.name");
		
		if (osname != null) {
			result = osname.startsWith(platform);
		}
		
		return result;
  }
}
