/*
 * Turns sections of a configuration XML document into holder objects, one static nested class per
 * section, whose fields are final and set once in the constructor. Each class also has a
 * LogSettings method that writes its values under the "Config" category. Many constructors also
 * create missing directories on disk and publish resolved paths and values into the global
 * StateContainer, so other code can read them by key. Optional elements fall back to defaults,
 * such as "100" for disk space, 240 and 1200 for the retry intervals, and blank proxy or
 * authentication values. Info throws DiagnosticException when a required path element is missing.
 * InfoGUI and Info both start file logging once the working path is known to exist.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.alerts.AlertDBInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.CryptoUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.AgentAuthentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.IPMask;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.IPAddress;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Holds no state of its own. All parsing lives in the nested classes, and each can be built on its
 * own from its own node or path.
 */
public class ConfigWizXMLGeneral {

  /**
   * Holds three product flags. A flag is true only when its product element exists, has an "onoff"
   * child, and that text equals "on" ignoring case; for example "ON" gives true and "yes" gives
   * false.
   */
  public static class KIDetectors {

    public final boolean mIsWebUniversalInstalled;
    public final boolean mIsWebServicesUniversalInstalled;
    public final boolean mIsMobileInstalled;

    /**
     * Each of the three lookups sits in a catch of Throwable, so a null node or a broken product
     * element leaves that flag false instead of stopping construction.
     */
    public KIDetectors(Node iKIDetectorsNode) throws DiagnosticException {
      // A local is used because a final field must be assigned exactly once, which cannot be done
      // both inside the try and inside its catch.
      boolean lIsWebUniversalInstalled = false;
      try {
        Node lProductNode =
          XMLHelpers.GetNodeByName(iKIDetectorsNode.getChildNodes(), "WebUniversal");
        if (lProductNode != null) {
          Node lOnOffNode = XMLHelpers.GetNodeByName(lProductNode.getChildNodes(), "onoff");
          if (lOnOffNode != null) {
            lIsWebUniversalInstalled = (lOnOffNode.getTextContent().equalsIgnoreCase("on"));
          }
        }
      } catch (Throwable t) {
      }
      mIsWebUniversalInstalled = lIsWebUniversalInstalled;

      boolean lIsWebServicesUniversalInstalled = false;
      try {
        Node lProductNode =
          XMLHelpers.GetNodeByName(iKIDetectorsNode.getChildNodes(), "WebServicesUniversal");
        if (lProductNode != null) {
          Node lOnOffNode = XMLHelpers.GetNodeByName(lProductNode.getChildNodes(), "onoff");
          if (lOnOffNode != null) {
            lIsWebServicesUniversalInstalled = (lOnOffNode.getTextContent().equalsIgnoreCase("on"));
          }
        }
      } catch (Throwable t) {
      }
      mIsWebServicesUniversalInstalled = lIsWebServicesUniversalInstalled;

      boolean lIsMobileInstalled = false;
      try {
        Node lProductNode = XMLHelpers.GetNodeByName(iKIDetectorsNode.getChildNodes(), "Mobile");
        if (lProductNode != null) {
          Node lOnOffNode = XMLHelpers.GetNodeByName(lProductNode.getChildNodes(), "onoff");
          if (lOnOffNode != null) {
            lIsMobileInstalled = (lOnOffNode.getTextContent().equalsIgnoreCase("on"));
          }
        }
      } catch (Throwable t) {
      }
      mIsMobileInstalled = lIsMobileInstalled;

    }
  
    /**
     * Writes the three flags as they were resolved, including defaults that came from missing or
     * unreadable elements.
     */
    public void LogSettings() {
      Logger.GetLogger().Log("Config", "KIDetectors.IsWebUniversalInstalled = " + mIsWebUniversalInstalled);
      Logger.GetLogger().Log("Config", "KIDetectors.IsWebServicesUniversalInstalled = " + mIsWebServicesUniversalInstalled);
      Logger.GetLogger().Log("Config", "KIDetectors.IsMobileInstalled = " + mIsMobileInstalled);
    }  
  }

  /**
   * Keeps the element text as a raw string. It is never parsed as a number here.
   */
  public static class DiskSpaceAllocated {

    public final String mPrecentageOfTotalDiskSpaceAllocated;

    public DiskSpaceAllocated(Node iRootNode) {
      // An absent element gives the default "100".
      if (iRootNode == null) {
        mPrecentageOfTotalDiskSpaceAllocated = "100";
        return;
      }
      // The text is stored untrimmed and unchecked, so whitespace or non-numeric content is kept
      // as is.
      mPrecentageOfTotalDiskSpaceAllocated = iRootNode.getTextContent();
    }
  
    public void LogSettings() {
      Logger.GetLogger().Log("Config", "DiskSpaceAllocated.PrecentageOfTotalDiskSpaceAllocated = " + mPrecentageOfTotalDiskSpaceAllocated);
    }  
  }

  /**
   * Every proxy value, including the two flags, is kept as the XML string, for example "true" or
   * "false", not as a boolean.
   */
  public static class ProxySettings {

    public final String mProxyHostName;
    public final String mProxyPort;
    public final String mProxyUserID;
    public final String mProxyPWD;
    public final String mProxyEnabled;
    public final String mProxyAuthEnabled;

    public ProxySettings(Node iRootNode) {

      // store the blanks if there is no proxy settings node
      if (iRootNode == null) {
        // With no proxy node, both flags become "false" and all the text fields become empty
        // strings rather than null.
        mProxyEnabled = "false";
        mProxyHostName = "";
        mProxyPort = "";
        mProxyUserID = "";
        mProxyPWD = "";
        mProxyAuthEnabled = "false";
        return;
      }

      // When the node is present, each of the six child elements is looked up by name and its text
      // is read straight from the result, so all six are expected to be there.
      Node lNode = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "ProxyEnabled");
      mProxyEnabled = lNode.getTextContent();

      Node lNode1 = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "ProxyHostName");
      mProxyHostName = lNode1.getTextContent();

      Node lNode2 = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "ProxyPort");
      mProxyPort = lNode2.getTextContent();

      Node lNode3 = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "ProxyAuthEnabled");
      mProxyAuthEnabled = lNode3.getTextContent();

      Node lNode4 = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "ProxyUserID");
      mProxyUserID = lNode4.getTextContent();

      Node lNode5 = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "ProxyPWD");
      mProxyPWD = lNode5.getTextContent();
    }

    /**
     * The password field is not written to the log, while the other five values are.
     */
    public void LogSettings() {
      Logger.GetLogger().Log("Config", "ProxySettings.ProxyEnabled = " + mProxyEnabled);
      Logger.GetLogger().Log("Config", "ProxySettings.ProxyHostName = " + mProxyHostName);
      Logger.GetLogger().Log("Config", "ProxySettings.ProxyPort = " + mProxyPort);
      Logger.GetLogger().Log("Config", "ProxySettings.ProxyUserID = " + mProxyUserID);
      Logger.GetLogger().Log("Config", "ProxySettings.ProxyAuthEnabled = " + mProxyAuthEnabled);
    }
  }
  
  /**
   * Builds its paths only from the given working path. No XML is read.
   */
  public static class ServerInfo {

    public final String mHistoryPath;
    public final String mSystemCheckConfigurationPath;
    public final String mXMLSystemFileName;

    public ServerInfo(String iWorkingPath) throws DiagnosticException {

      // The existence check uses the combined path, but MakeDirectory takes the parent and the
      // folder name separately. Both must name the same folder, or the check and the creation will
      // disagree.
      mHistoryPath = StringHelpers.CombinePaths(iWorkingPath, "History");
      if (!StringHelpers.DoesFileOrDirectoryExist(mHistoryPath)) {
        StringHelpers.MakeDirectory(iWorkingPath, "History");
      }

      mSystemCheckConfigurationPath = StringHelpers.CombinePaths(iWorkingPath, "SCConfig");
      if (!StringHelpers.DoesFileOrDirectoryExist(mSystemCheckConfigurationPath)) {
        StringHelpers.MakeDirectory(iWorkingPath, "SCConfig");
      }

      // Only the path is computed. The file is neither checked nor created here.
      mXMLSystemFileName = StringHelpers.CombinePaths(iWorkingPath, "System.xml");
    }

    public void LogSettings() {
      Logger.GetLogger().Log("Config", "ServerInfo.HistoryPath = " + mHistoryPath);
      Logger.GetLogger().Log("Config", "ServerInfo.SystemCheckConfigurationPath = "
          + mSystemCheckConfigurationPath);
      Logger.GetLogger().Log("Config", "ServerInfo.XMLSystemFileName = " + mXMLSystemFileName);
    }
  }

  /**
   * Resolves the repository root first, because every other folder and file path in this class
   * hangs off it. It then reads the optional alert database and retry settings.
   */
  public static class SystemNodeInfo {

    public final String mTSPackageStoragePath;
    public final String mRepositoryPath;
    public final String mRepositoryRTAlertPath;
    public final String mRepositoryRTAlertHistoryPath;
    public final String mRepositoryHistoryPath;
    public final AlertDBInfo mAlertDBInfo;
    public final String mCensusPath;
    public final String mMaintenanceKeyPath;
    public final int mLowerInclusiveRetryInterval;
    public final int mUpperInclusiveRetryInterval;
    public final String mIPATopologyFileName;

    public SystemNodeInfo(Node iRootNode, String iWorkingPath) throws NotFoundException,
      DiagnosticException {

      // A repository path set in the XML must already exist, or NotFoundException is thrown.
      // Without the element, the default is working path plus "Repository", which is created on
      // demand.
      Node lNode = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "RepositoryPath");
      if (lNode != null) {
        mRepositoryPath = lNode.getTextContent();
        if (!StringHelpers.DoesFileOrDirectoryExist(mRepositoryPath)) {
          throw new NotFoundException("The repository path does not exist: " + mRepositoryPath);
        }
      } else {
        mRepositoryPath = StringHelpers.CombinePaths(iWorkingPath, "Repository");
        if (!StringHelpers.DoesFileOrDirectoryExist(mRepositoryPath)) {
          StringHelpers.MakeDirectory(iWorkingPath, "Repository");
        }
      }

      // Published before the subfolders are built, so this key is set even if a later step throws.
      StateContainer.GetGlobalState().AddState("RepositoryPath", mRepositoryPath);

      // RTAlerts must be created before its History child, which is built from this path next.
      mRepositoryRTAlertPath = StringHelpers.CombinePaths(mRepositoryPath, "RTAlerts");
      if (!StringHelpers.DoesFileOrDirectoryExist(mRepositoryRTAlertPath)) {
        StringHelpers.MakeDirectory(mRepositoryPath, "RTAlerts");
      }

      StateContainer.GetGlobalState().AddState("RepositoryRTAlertPath", mRepositoryRTAlertPath);

      mRepositoryRTAlertHistoryPath = StringHelpers.CombinePaths(mRepositoryRTAlertPath, "History");
      if (!StringHelpers.DoesFileOrDirectoryExist(mRepositoryRTAlertHistoryPath)) {
        StringHelpers.MakeDirectory(mRepositoryRTAlertPath, "History");
      }

      StateContainer.GetGlobalState().AddState("RepositoryRTAlertHistoryPath",
                                               mRepositoryRTAlertHistoryPath);

      // ActionHistory is created if missing but is not published to the global state, unlike the
      // RTAlerts paths.
      mRepositoryHistoryPath = StringHelpers.CombinePaths(mRepositoryPath, "ActionHistory");
      if (!StringHelpers.DoesFileOrDirectoryExist(mRepositoryHistoryPath)) {
        StringHelpers.MakeDirectory(mRepositoryPath, "ActionHistory");
      }

      // Stays null unless AlertDB exists, its UseDB parses as true, and a DSN element exists. In
      // every other case mAlertDBInfo is null, which LogSettings checks for.
      AlertDBInfo lAlertDBInfo = null;
      Node lDBAlert = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "AlertDB");
      if (lDBAlert != null) {
        Node lUseDB = XMLHelpers.GetNodeByName(lDBAlert.getChildNodes(), "UseDB");
        if (lUseDB != null) {
          String lUseDBString = lUseDB.getTextContent();
          // Boolean.parseBoolean accepts only "true" ignoring case and does not trim, so "TRUE"
          // gives true while "yes" or " true" gives false.
          boolean lUseDBBool = Boolean.parseBoolean(lUseDBString);
          if (lUseDBBool) {
            Node lDSN = XMLHelpers.GetNodeByName(lDBAlert.getChildNodes(), "DSN");
            if (lDSN != null) {
              // DSN, Prefix and Login are trimmed. Prefix and Login default to empty strings when
              // their elements are absent.
              String lAlertDBDSN = lDSN.getTextContent().trim();

              String lAlertDBPrefix = "";
              Node lPrefix = XMLHelpers.GetNodeByName(lDBAlert.getChildNodes(), "Prefix");
              if (lPrefix != null) {
                lAlertDBPrefix = lPrefix.getTextContent().trim();
              }

              String lAlertDBLogin = "";
              Node lLogin = XMLHelpers.GetNodeByName(lDBAlert.getChildNodes(), "Login");
              if (lLogin != null) {
                lAlertDBLogin = lLogin.getTextContent().trim();
              }

              String lAlertDBPWD = "";
              Node lDBPassword = XMLHelpers.GetNodeByName(lDBAlert.getChildNodes(), "PWD");
              if (lDBPassword != null) {
                try {
                  // The PWD text is decrypted with CryptoUtils. If decryption throws
                  // DiagnosticException, a generic message is logged without the value and the raw
                  // element text is used as the password.
                  CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());
                  lAlertDBPWD = lCrypto.decrypt(lDBPassword.getTextContent());
                } catch (DiagnosticException dEx) {
                  Logger.GetLogger().Log("Config", "Error while parsing DB password.");
                  lAlertDBPWD = lDBPassword.getTextContent();
                }
              }

              Node lType = XMLHelpers.GetNodeByName(lDBAlert.getChildNodes(), "Type");
              if (lType != null) {
                String lDBType = lType.getTextContent();
                // Integer.parseInt is given the untrimmed text, and no catch surrounds it here.
                // Text such as " 2" or "abc" throws NumberFormatException out of the constructor.
                int lAlertDBType = Integer.parseInt(lDBType);
                lAlertDBInfo =
                  new AlertDBInfo(lAlertDBDSN, lAlertDBPrefix, lAlertDBLogin, lAlertDBPWD,
                    lAlertDBType);
              } else {
                // Without a Type element, the four-argument constructor is used, which leaves the
                // type to AlertDBInfo.
                lAlertDBInfo =
                  new AlertDBInfo(lAlertDBDSN, lAlertDBPrefix, lAlertDBLogin, lAlertDBPWD);
              }
            }
          }
        }
      }
      mAlertDBInfo = lAlertDBInfo;

      mTSPackageStoragePath = StringHelpers.CombinePaths(mRepositoryPath, "TSPackageStorage");
      if (!StringHelpers.DoesFileOrDirectoryExist(mTSPackageStoragePath)) {
        StringHelpers.MakeDirectory(mRepositoryPath, "TSPackageStorage");
      }

      // Published under the key "PackageStoragePath", not under a name that matches the field.
      StateContainer.GetGlobalState().AddState("PackageStoragePath", mTSPackageStoragePath);

      mCensusPath = StringHelpers.CombinePaths(mRepositoryPath, "Census");
      if (!StringHelpers.DoesFileOrDirectoryExist(mCensusPath)) {
        StringHelpers.MakeDirectory(mRepositoryPath, "Census");
      }

      mMaintenanceKeyPath = StringHelpers.CombinePaths(mRepositoryPath, "MaintenanceKeys");
      if (!StringHelpers.DoesFileOrDirectoryExist(mMaintenanceKeyPath)) {
        StringHelpers.MakeDirectory(mRepositoryPath, "MaintenanceKeys");
      }

      // The defaults are 240 and 1200. Any unreadable text silently keeps the default: "abc" or "
      // 300" with a space makes Integer.valueOf throw, and the value stays 240. No check relates
      // the lower value to the upper one.
      int lLowerInclusiveRetryInterval = 240;
      Node lNode1 = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "LowerInclusiveRetryInterval");
      if (lNode1 != null) {
        try {
          String lLowerInclusiveRetryIntervalString = lNode1.getTextContent();
          lLowerInclusiveRetryInterval = Integer.valueOf(lLowerInclusiveRetryIntervalString);
        } catch (Throwable t) {
        }
      }
      mLowerInclusiveRetryInterval = lLowerInclusiveRetryInterval;

      int lUpperInclusiveRetryInterval = 1200;
      Node lNode2 = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "UpperInclusiveRetryInterval");
      if (lNode2 != null) {
        try {
          String lUpperInclusiveRetryIntervalString = lNode2.getTextContent();
          lUpperInclusiveRetryInterval = Integer.valueOf(lUpperInclusiveRetryIntervalString);
        } catch (Throwable t) {
        }
      }
      mUpperInclusiveRetryInterval = lUpperInclusiveRetryInterval;

      // Only a path under the repository. The file is not checked or created.
      mIPATopologyFileName = StringHelpers.CombinePaths(mRepositoryPath, "IPATopology.xml");
    }
    
    public void LogSettings() {
      Logger.GetLogger().Log("Config", "SystemNodeInfo.RepositoryPath = " + mRepositoryPath);
      Logger.GetLogger().Log("Config", "SystemNodeInfo.RepositoryRTAlertPath = "
          + mRepositoryRTAlertPath);
      Logger.GetLogger().Log("Config", "SystemNodeInfo.RepositoryRTAlertHistoryPath = "
          + mRepositoryRTAlertHistoryPath);
      // The login and password are masked, and the prefix is not logged. Only the DSN and the type
      // appear in clear.
      if (mAlertDBInfo != null) {
        Logger.GetLogger().Log("Config", "SystemNodeInfo.AlertDBDSN = " + mAlertDBInfo.mDSN);
        Logger.GetLogger().Log("Config", "SystemNodeInfo.AlertDBLogin = ***");
        Logger.GetLogger().Log("Config", "SystemNodeInfo.AlertDBPWD = ***");
        Logger.GetLogger().Log("Config", "SystemNodeInfo.AlertDBType = " + mAlertDBInfo.mDBType);
      }
      Logger.GetLogger().Log("Config", "SystemNodeInfo.RepositoryHistoryPath = "
          + mRepositoryHistoryPath);
      Logger.GetLogger().Log("Config", "SystemNodeInfo.TSPackageStoragePath = "
          + mTSPackageStoragePath);
      Logger.GetLogger().Log("Config", "SystemNodeInfo.CensusPath = " + mCensusPath);
      Logger.GetLogger().Log("Config", "SystemNodeInfo.MaintenanceKeyPath = "
          + mMaintenanceKeyPath);
      Logger.GetLogger().Log("Config", "SystemNodeInfo.LowerInclusiveRetryInterval = "
          + mLowerInclusiveRetryInterval);
      Logger.GetLogger().Log("Config", "SystemNodeInfo.UpperInclusiveRetryInterval = "
          + mUpperInclusiveRetryInterval);
      Logger.GetLogger().Log("Config", "SystemNodeInfo.IPATopologyFileName = "
          + mIPATopologyFileName);
    }
  }

  /**
   * Turns MachineCredentials into one Authentication: an IPMask for the "TrustedIP" mode,
   * otherwise a password string.
   */
  public static class AgentInfo {

    public final Authentication mAuthentication;

    public AgentInfo(Node iRootNode) throws NotFoundException, DiagnosticException {

      // A missing MachineCredentials, Mode, TrustedIPs or Password element each leads to
      // AgentAuthentication built with an empty string.
      Node lNode = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "MachineCredentials");

      // we have case when <MachineCredentials/> is not in the ConfigWiz.xml. So set blank
      // password.
      if (lNode == null) {
        mAuthentication = new AgentAuthentication("");
        return;
      }

      Node lModeNode = XMLHelpers.GetNodeByName(lNode.getChildNodes(), "Mode");
      // we have case when <Mode/> is not in the ConfigWiz.xml. So set blank
      // password.
      if (lModeNode == null) {
        mAuthentication = new AgentAuthentication("");
        return;
      }

      String lAuthenticationMode = lModeNode.getTextContent();
      // The mode match is exact and case-sensitive, so "trustedip" or any other value takes the
      // password branch.
      if (lAuthenticationMode.equals("TrustedIP")) {
        Node lTrustedIPsNode = XMLHelpers.GetNodeByName(lNode.getChildNodes(), "TrustedIPs");
        // we have case when <TrustedIPs/> is not in the ConfigWiz.xml. So set blank password.
        if (lTrustedIPsNode == null) {
          mAuthentication = new AgentAuthentication("");
          return;
        }

        // Only children whose names start with "TrustedIP" are kept, such as TrustedIP1 and
        // TrustedIP2. Other children are skipped, and the text is not trimmed.
        Vector<String> lTrustedIPs = new Vector<String>();
        Collection<Node> lIPNodes = XMLHelpers.EnumerateSubNodes(lTrustedIPsNode);
        for (Node lIPNode : lIPNodes) {
          String lNodeName = lIPNode.getNodeName();
          if (lNodeName.startsWith("TrustedIP")) {
            lTrustedIPs.add(lIPNode.getTextContent());
          }
        }

        // The list can be empty when TrustedIPs has no matching children. It is still passed to
        // IPMask.
        IPMask lIPMask = new IPMask(lTrustedIPs);

        mAuthentication = new AgentAuthentication(lIPMask);
      } else {
        Node lPasswordNode = XMLHelpers.GetNodeByName(lNode.getChildNodes(), "Password");
        if (lPasswordNode != null) {
          // The password text is handed on unchanged. No decryption happens in this class.
          String lEncryptedPassword = lPasswordNode.getTextContent();

          mAuthentication = new AgentAuthentication(lEncryptedPassword);
        } else {
          // we have case when <Password/> is not in the ConfigWiz.xml. So set blank password.
          mAuthentication = new AgentAuthentication("");
        }
      }
    }

    /**
     * Logs nothing, so no credential detail from this section reaches the log.
     */
    public void LogSettings() {
    }
  }

  /**
   * Reads the Address and Port elements, which are both expected to be present. It then publishes
   * the local IP string and the port to the global state.
   */
  public static class Network {

    public final String mAddress;
    public final String mQuartetIP;
    public final int mPort;

    public Network(Node iNetworkNode) throws DiagnosticException {

      Node lNode = XMLHelpers.GetNodeByName(iNetworkNode.getChildNodes(), "Address");
      mAddress = lNode.getTextContent();

      // mQuartetIP comes from a freshly built IPAddress, not from the Address element, so the two
      // values can differ.
      IPAddress lIPAddress = new IPAddress();
      mQuartetIP = lIPAddress.toString();

      StateContainer.GetGlobalState().AddState("LocalMachineQuartetIP", mQuartetIP);

      Node lNode1 = XMLHelpers.GetNodeByName(iNetworkNode.getChildNodes(), "Port");

      String lPortString = lNode1.getTextContent();
      // Integer.valueOf takes untrimmed text, so " 8080" throws. The port is published again as
      // text, so "08080" is stored as "8080".
      mPort = Integer.valueOf(lPortString);

      StateContainer.GetGlobalState().AddState("LocalMachinePort", String.valueOf(mPort));
    }

    public void LogSettings() {
      Logger.GetLogger().Log("Config", "Network.Address = " + mAddress);
      Logger.GetLogger().Log("Config", "Network.QuartetIP = " + mQuartetIP);
      Logger.GetLogger().Log("Config", "Network.mPort = " + mPort);
    }
  }

  /**
   * Takes the node name and working path as arguments instead of reading them from XML. It then
   * checks the directory and starts logging, like the first part of Info.
   */
  public static class InfoGUI {

    public final String mNodeName;
    public final String mWorkingPath;

    public InfoGUI(String iNodeName, String iWorkingPath) throws DiagnosticException {

      // These asserts run only when assertions are enabled. Without them, a null or blank argument
      // is not rejected here.
      assert iNodeName != null;
      assert !iNodeName.trim().isEmpty();
      assert iWorkingPath != null;
      assert !iWorkingPath.trim().isEmpty();

      mNodeName = iNodeName;
      // The name is published before the directory check, so it stays in the global state even
      // when the constructor then throws.
      StateContainer.GetGlobalState().AddState("LocalMachineName", mNodeName);

      mWorkingPath = iWorkingPath;
      // The working directory must already exist. It is never created here.
      if (!StringHelpers.DoesFileOrDirectoryExist(mWorkingPath)) {
        throw new DiagnosticException("Cannot run. Configuration is corrupt. Directory is missing: "
            + mWorkingPath);
      }
      StateContainer.GetGlobalState().AddState("WorkingPath", mWorkingPath);

      // Initialize the file logs
      try {
        // If the logging configuration cannot be read, the default logs are turned on for the same
        // working path, so construction goes on.
        ConfigLoggingXML.Initialize(mWorkingPath);
      } catch (DiagnosticException dEx) { 
        // the logging configuration could not be read, fall back to the default logs
        ConfigLoggingXML.TurnOnDefaultLogs(mWorkingPath);
      }
      
    }

    public void LogSettings() {
      Logger.GetLogger().Log("Config", "Info.NodeName = " + mNodeName);
      Logger.GetLogger().Log("Config", "Info.WorkingPath = " + mWorkingPath);
    }
  }

  /**
   * Resolves the installation, home and common paths from XML, then the working path from the
   * given folder. It starts logging and derives the plug-in, test and download paths from those.
   */
  public static class Info {

    public final String mNodeName;
    public final String mInstallationPath;
    public final String mHomePath;
    public final String mCommonPath;
    public final String mWorkingPath;
    public final String mPlugInsPath;
    public final String mTestDataPath;
    public final String mLiveUpdateDownloadPath;

    public Info(Node iRootNode, String iNodeName, String iPathToFolder) throws DiagnosticException {

      assert iNodeName != null;

      mNodeName = iNodeName;
      StateContainer.GetGlobalState().AddState("LocalMachineName", mNodeName);

      // Each of the three path elements is required and throws DiagnosticException when absent.
      // Each is passed through CleanPath, then published under the key that matches its element
      // name.
      Node lNode = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "InstallationPath");
      if (lNode == null) {
        throw new DiagnosticException(
            "Cannot run. Configuration is corrupt. InstallationPath is not in the ConfigWiz.xml. "
                + "Please run the configuration wizard");

      }

      String lInstallationPath = lNode.getTextContent();
      mInstallationPath = StringHelpers.CleanPath(lInstallationPath);
      StateContainer.GetGlobalState().AddState("InstallationPath", mInstallationPath);

      Node lNode1 = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "HomePath");
      if (lNode1 == null) {
        throw new DiagnosticException(
            "Cannot run. Configuration is corrupt. HomePath is not in the ConfigWiz.xml. "
                + "Please run the configuration wizard");

      }

      String lHomePath = lNode1.getTextContent();
      mHomePath = StringHelpers.CleanPath(lHomePath);
      StateContainer.GetGlobalState().AddState("HomePath", mHomePath);

      Node lNode2 = XMLHelpers.GetNodeByName(iRootNode.getChildNodes(), "CommonPath");
      if (lNode2 == null) {
        throw new DiagnosticException(
            "Cannot run. Configuration is corrupt. CommonPath is not in the ConfigWiz.xml. "
                + "Please run the configuration wizard");

      }

      String lCommonPath = lNode2.getTextContent();
      mCommonPath = StringHelpers.CleanPath(lCommonPath);
      StateContainer.GetGlobalState().AddState("CommonPath", mCommonPath);

      // An absolute folder is used as given. A relative one is resolved against the installation
      // path, so "work" under "/opt/app" becomes that path combined by CombinePaths. The result is
      // not passed through CleanPath.
      File lFile = new File(iPathToFolder);
      mWorkingPath =
        lFile.isAbsolute() ? iPathToFolder : StringHelpers.CombinePaths(mInstallationPath, iPathToFolder);
      if (!StringHelpers.DoesFileOrDirectoryExist(mWorkingPath)) {
        throw new DiagnosticException("Cannot run. Configuration is corrupt. Directory is missing: "
            + mWorkingPath);
      }
      StateContainer.GetGlobalState().AddState("WorkingPath", mWorkingPath);

      // Initialize the file logs
      try {
        // Logging can only start after the working path is known to exist. A DiagnosticException
        // falls back to the default logs rather than stopping construction.
        ConfigLoggingXML.Initialize(mWorkingPath);
      } catch (DiagnosticException dEx) { 
        // the logging configuration could not be read, fall back to the default logs
        ConfigLoggingXML.TurnOnDefaultLogs(mWorkingPath);
      }
      
      // The plug-in folder under the working path wins if it exists. Otherwise the
      // installation-path location is used without checking that it exists.
      String lPlugInsPartialPath = StringHelpers.CleanPath("plugins/com/ralrerix/tools/mcdgnstc/plugins");
      String lPlugInHomePath = StringHelpers.CombinePaths(mWorkingPath, lPlugInsPartialPath);
      if (StringHelpers.DoesFileOrDirectoryExist(lPlugInHomePath)) {
        mPlugInsPath = lPlugInHomePath;
      } else {
        mPlugInsPath = StringHelpers.CombinePaths(mInstallationPath,
                                                  lPlugInsPartialPath);
      }

      // The test path is published as "TestingHomePath" but is not created.
      mTestDataPath = StringHelpers.CombinePaths(mWorkingPath, "Test");

      StateContainer.GetGlobalState().AddState("TestingHomePath", mTestDataPath);

      // DownLoad is created when missing. Unlike the test path, it is not published to the global
      // state.
      mLiveUpdateDownloadPath = StringHelpers.CombinePaths(mWorkingPath, "DownLoad");
      if (!StringHelpers.DoesFileOrDirectoryExist(mLiveUpdateDownloadPath)) {
        StringHelpers.MakeDirectory(mWorkingPath, "DownLoad");
      }
    }

    /**
     * Writes every resolved path once construction has finished, including the plug-in path that
     * was chosen.
     */
    public void LogSettings() {
      Logger.GetLogger().Log("Config", "Info.NodeName = " + mNodeName);
      Logger.GetLogger().Log("Config", "Info.InstallationPath = " + mInstallationPath);
      Logger.GetLogger().Log("Config", "Info.HomePath = " + mHomePath);
      Logger.GetLogger().Log("Config", "Info.CommonPath = " + mCommonPath);
      Logger.GetLogger().Log("Config", "Info.WorkingPath = " + mWorkingPath);
      Logger.GetLogger().Log("Config", "Info.PlugInsPath = " + mPlugInsPath);
      Logger.GetLogger().Log("Config", "Info.TestDataPath = " + mTestDataPath);
      Logger.GetLogger().Log("Config", "Info.LiveUpdateDownloadPath = "
          + mLiveUpdateDownloadPath);
    }
  }

}
