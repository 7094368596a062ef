/*
 * Turns configuration XML subtrees into settings objects. Info reads FTP and FTPS destinations and
 * an update URL. TestingBackdoor reads many tunables and builds nested ThreadPools,
 * CensusCollection and per-detector KIDetectorClass objects. Encryption picks the outgoing cipher
 * and the set of accepted incoming ciphers. Info, CensusCollection, TestingBackdoor, Encryption
 * and ThreadPools each accept a null node and then use hard-coded defaults, and a missing child
 * element keeps its own default. TestingBackdoor also publishes four values as strings into the
 * global StateContainer, and each class writes its values to the shared Logger through
 * LogSettings.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.baseobjects.DestinationFtpImpl;
import com.ralrerix.tools.mcdgnstc.baseobjects.DestinationFtpsImpl;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.CryptoUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.EnumCipher;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has no fields or methods of its own; it only groups the nested static classes, and each of those
 * is built separately from the node it is given.
 */
public class ConfigXMLGeneral
{
	/**
	 * Settings from an info node: a name-keyed map of FTP and FTPS destinations and an update URL,
	 * which is empty when the element is absent.
	 */
	public static class Info
	{
		/**
		 * Immutable record of one upload target; GetPassword returns the encrypted form made at
		 * construction, not the text read from XML.
		 */
		public static class Destination implements Serializable
		{
			static final long serialVersionUID = 1L;

			/**
			 * Info only ever creates the FTPS and FTP values; the other three are never assigned
			 * in this file.
			 */
			public enum DestinationTypeEnum {
				 DESTINATION_TYPE_FTPS
				,DESTINATION_TYPE_FTP
				,DESTINATION_TYPE_HTTP
				,DESTINATION_TYPE_EMAIL
				,DESTINATION_TYPE_FILE
			};

			private final String mName;
			private final String mAddress;
			private final String mUserId;
			private final String mPassword;
			private final DestinationTypeEnum mType;
			
			/**
			 * The password is encrypted during construction, so a DiagnosticException from
			 * encryption aborts the whole Info constructor that is building the destination.
			 */
			protected Destination(String iName, DestinationTypeEnum iType, String iAddress, String iUserId, String iPassword) throws DiagnosticException
			{
				mName = iName;
				mAddress = iAddress;
				mType = iType;
				mUserId = iUserId;
				mPassword = encryptString(iPassword);
			}
			
			/**
			 * Builds a new CryptoUtils from StringUtils.getConfigString() on each call and
			 * encrypts with AES; any DiagnosticException it raises propagates to the caller.
			 */
			private String encryptString(String iPassword) throws DiagnosticException
			{
				CryptoUtils lCryptoUtils = new CryptoUtils(StringUtils.getConfigString());
				return lCryptoUtils.encrypt(iPassword, EnumCipher.AES);
			}
			
			public String GetName() {
				return mName;
			}

			public DestinationTypeEnum GetType() {
				return mType;
			}
			
			public String GetAddress() {
				return mAddress;
			}
			public String GetUserId() {
				return mUserId;
			}

			public String GetPassword() {
				return mPassword;
			}			
		};

		public final String mLiveUpdateURL;
		public final HashMap<String, Destination> mDestinations = new HashMap<String, Destination>();

		/**
		 * A null node leaves the destination map empty and sets the URL to an empty string, so
		 * callers never see a null mLiveUpdateURL.
		 */
		public Info(org.w3c.dom.Node iInfoNode) throws DiagnosticException 
		{
			if (iInfoNode == null)
			{
				mLiveUpdateURL= "";
				return;
			}

			Node lDestinationsNode = XMLHelpers
					.GetNodeByName(iInfoNode.getChildNodes(), "Destinations");

			if (lDestinationsNode != null) {
					
				NodeList lDestinationNodes = lDestinationsNode.getChildNodes();
				// Walks every child of Destinations; text nodes and elements other than FTP or
				// FTPS match neither branch and are skipped, and the element-name match ignores
				// case.
				for (int i = 0; i < lDestinationNodes.getLength(); ++i) {
					
					Node lDestinationNode = lDestinationNodes.item(i);
					String lNodeName = lDestinationNode.getNodeName();
					if (lNodeName.equalsIgnoreCase("FTP")) {
						String lDestinationName = XMLHelpers.GetAttributeByName(lDestinationNode, "name");
						String lAddress = XMLHelpers.GetAttributeByName(lDestinationNode, "address");
						String lUserId = XMLHelpers.GetAttributeByName(lDestinationNode, "userid");
						String lPassword = XMLHelpers.GetAttributeByName(lDestinationNode, "password");
						Destination lDestination = new Destination(lDestinationName, Destination.DestinationTypeEnum.DESTINATION_TYPE_FTP, lAddress, lUserId, lPassword);
						
						// A second destination with the same name replaces the first, because
						// HashMap.put overwrites the key.
						mDestinations.put(lDestinationName, lDestination);
					}
					if (lNodeName.equalsIgnoreCase("FTPS")) {
						String lDestinationName = XMLHelpers.GetAttributeByName(lDestinationNode, "name");
						String lAddress = XMLHelpers.GetAttributeByName(lDestinationNode, "address");
						String lUserId = XMLHelpers.GetAttributeByName(lDestinationNode, "userid");
						String lPassword = XMLHelpers.GetAttributeByName(lDestinationNode, "password");
						Destination lDestination = new Destination(lDestinationName, Destination.DestinationTypeEnum.DESTINATION_TYPE_FTPS, lAddress, lUserId, lPassword);
						
						mDestinations.put(lDestinationName, lDestination);
					}
				}
			}
			
			// The URL text is taken verbatim, without trimming; if the element is missing, the
			// empty-string default is used.
			Node lLiveUpdateURLNode = XMLHelpers.GetNodeByName(iInfoNode.getChildNodes(), "LiveUpdateURL");
			mLiveUpdateURL = (lLiveUpdateURLNode != null) ? lLiveUpdateURLNode.getTextContent() : "";
		}

		public void LogSettings()
		{
			Logger.GetLogger().Log("Config", "Info.LiveUpdateURL = " + mLiveUpdateURL);
		}
	};

	/**
	 * One instance per KIDetector element; it keeps the detector-level on/off state and a per-KI
	 * state map that TestingBackdoor.IsKIInstalled consults.
	 */
	private static class KIDetectorClass
	{
		public final String mKIDetectorName;
		public final TestingBackdoor.OPTION_ENUM mOptionEnum;
		private final HashMap<String, TestingBackdoor.OPTION_ENUM> mKIs = new HashMap<String, TestingBackdoor.OPTION_ENUM>();

		public KIDetectorClass(Node iKIDetectorNode)
		{	
			mKIDetectorName = XMLHelpers.GetAttributeByName(iKIDetectorNode, "name");
			String lOnOff = XMLHelpers.GetAttributeByName(iKIDetectorNode, "onoff");

			// Only "On" and "Off", in any case, are recognised; any other text, such as "yes",
			// maps to OPTION_ENUM_DEFAULT.
			if (lOnOff.equalsIgnoreCase("On"))
			{
				mOptionEnum = TestingBackdoor.OPTION_ENUM.OPTION_ENUM_ON;
			}
			else
			{
				if (lOnOff.equalsIgnoreCase("Off"))
				{
					mOptionEnum = TestingBackdoor.OPTION_ENUM.OPTION_ENUM_OFF;
				}
				else
				{
					mOptionEnum = TestingBackdoor.OPTION_ENUM.OPTION_ENUM_DEFAULT;
				}
			}

			NodeList lKINodes = iKIDetectorNode.getChildNodes();
			
			for (int j = 0 ; j < lKINodes.getLength(); ++j) 
			{
				Node lKINode = lKINodes.item(j);
				String lKINodeName = lKINode.getNodeName();
				
				// Only children named KI, in any case, are read; a repeated KI name keeps the
				// state from the last occurrence.
				if (lKINodeName.equalsIgnoreCase("KI"))
				{
					String lKIName = XMLHelpers.GetAttributeByName(lKINode, "name");
						
					String lKIOnOff = XMLHelpers.GetAttributeByName(lKINode, "onoff");
	
					// Uses the same three-way mapping as the detector attribute: On, Off, or
					// DEFAULT for anything else.
					if (lKIOnOff.equalsIgnoreCase("On"))
					{
						mKIs.put(lKIName, TestingBackdoor.OPTION_ENUM.OPTION_ENUM_ON);
					}
					else
					{
						if (lKIOnOff.equalsIgnoreCase("Off"))
						{
							mKIs.put(lKIName, TestingBackdoor.OPTION_ENUM.OPTION_ENUM_OFF);
						}
						else
						{
							mKIs.put(lKIName, TestingBackdoor.OPTION_ENUM.OPTION_ENUM_DEFAULT);
						}
					}
				}
			}
		}
	
		/**
		 * Logs under the "ConfigVerbose" category rather than "Config": one line for the detector,
		 * then one indented line per KI.
		 */
		public void LogSettings()
		{
			Logger.GetLogger().Log("ConfigVerbose", "KIDetectorClass " + mKIDetectorName + " = " + mOptionEnum);
			for (String lKIName : mKIs.keySet())
			{
				TestingBackdoor.OPTION_ENUM lOptionEnum = mKIs.get(lKIName);
				Logger.GetLogger().Log("ConfigVerbose", "KIDetectorClass\t\t" + lKIName + " = " + lOptionEnum);
			}
		}
		
		/**
		 * Looks the entry up by its GUI name first and falls back to its class name. Example: with
		 * map {"Disk": OFF}, the call ("Memory", "Disk") misses on "Memory" and then returns OFF
		 * for "Disk"; if both miss, the result is DEFAULT.
		 */
		public TestingBackdoor.OPTION_ENUM IsKIInstalled(String iKIGUIName, String iKIClassName)
		{
			TestingBackdoor.OPTION_ENUM lOptionEnum = mKIs.get(iKIGUIName);
			
			if (lOptionEnum == null)
			{
				lOptionEnum = mKIs.get(iKIClassName); 
				
				if (lOptionEnum == null)
				{
					return TestingBackdoor.OPTION_ENUM.OPTION_ENUM_DEFAULT;
				}
			}
			
			return lOptionEnum;
		}
	}

	/**
	 * Four integer settings with fixed defaults. Each value is parsed separately, so bad text in
	 * one element affects only that value.
	 */
	public static class CensusCollection
	{
		public final int mTimeTillCollection;
		public final int mTimeTillSend;
		public final int mLowerInclusiveRetryInterval;
		public final int mUpperInclusiveRetryInterval;

		public CensusCollection(Node iCensusCollectionNode)
		{
			// Defaults used for a null node and for any element that is missing or does not parse.
			int lTimeTillCollection = 720;
			int lTimeTillSend = 2160;
			int lLowerInclusiveRetryInterval = 240;
			int lUpperInclusiveRetryInterval = 1200;

			if (iCensusCollectionNode == null)
			{
				mTimeTillCollection = lTimeTillCollection;
				mTimeTillSend = lTimeTillSend;
				mLowerInclusiveRetryInterval = lLowerInclusiveRetryInterval;
				mUpperInclusiveRetryInterval = lUpperInclusiveRetryInterval;
				return;
			}
				
			Node lNode = XMLHelpers.GetNodeByName(iCensusCollectionNode.getChildNodes(), "TimeTillCollection");
			if (lNode != null)
			{
				// Any Throwable is swallowed: for example "12x", or " 720 " with spaces, makes
				// Integer.valueOf throw, and the value stays at its default.
				try
				{
					String lText = lNode.getTextContent();
					lTimeTillCollection = Integer.valueOf(lText);
				}
				catch(Throwable ex) {}
			}
				
			lNode = XMLHelpers.GetNodeByName(iCensusCollectionNode.getChildNodes(), "TimeTillSend");
			if (lNode != null)
			{
				try
				{
					String lText = lNode.getTextContent();
					lTimeTillSend = Integer.valueOf(lText);
				}
				catch(Throwable ex) {}
			}

			lNode = XMLHelpers.GetNodeByName(iCensusCollectionNode.getChildNodes(), "LowerInclusiveRetryInterval");
			if (lNode != null)
			{
				try
				{
					String lText = lNode.getTextContent();
					lLowerInclusiveRetryInterval = Integer.valueOf(lText);
				}
				catch(Throwable ex) {}
			}

			lNode = XMLHelpers.GetNodeByName(iCensusCollectionNode.getChildNodes(), "UpperInclusiveRetryInterval");
			if (lNode != null)
			{
				try
				{
					String lText = lNode.getTextContent();
					lUpperInclusiveRetryInterval = Integer.valueOf(lText);
				}
				catch(Throwable ex) {}
			}

			// The final fields are assigned once, at the end, after every optional override has
			// had its chance.
			mTimeTillCollection = lTimeTillCollection;
			mTimeTillSend = lTimeTillSend;
			mLowerInclusiveRetryInterval = lLowerInclusiveRetryInterval;
			mUpperInclusiveRetryInterval = lUpperInclusiveRetryInterval;
		}
		
		public void LogSettings()
		{
			Logger.GetLogger().Log("Config", "CensusCollection.TimeTillCollection = " + mTimeTillCollection);
			Logger.GetLogger().Log("Config", "CensusCollection.TimeTillSend = " + mTimeTillSend);
			Logger.GetLogger().Log("Config", "CensusCollection.LowerInclusiveRetryInterval = " + mLowerInclusiveRetryInterval);
			Logger.GetLogger().Log("Config", "CensusCollection.UpperInclusiveRetryInterval = " + mUpperInclusiveRetryInterval);
		}
	}

	/**
	 * Reads the testing node into final fields, answers detector and KI queries, and logs
	 * everything. Missing elements keep the defaults declared at the top of the constructor.
	 */
	public static class  TestingBackdoor
	{
		public static enum OPTION_ENUM
		{
			 OPTION_ENUM_ON
			,OPTION_ENUM_OFF
			,OPTION_ENUM_DEFAULT
		};

		/**
		 * Keyed by each KIDetector element's name attribute; it is filled only when the node is
		 * not null.
		 */
		private final HashMap<String, KIDetectorClass> mKIDetectors = new HashMap<String, KIDetectorClass>();
		
		public final String mEncoderName;
		public final int mChunkingSize;
		public final String mLiveUpdateURLToWSDL;
		public final String mLiveUpdateServerURL;
		public final String mLiveUpdateFileServer;
		public final boolean mShowAllSystemCheckTypes;
		public final boolean mShowBackdoorMenu;
		public final boolean mAllowMultipleAgentsOnOneMachine;
		public final String mUseRemoteIServerInPlugInsIServerName;
		public final String mUseRemoteIServerInPlugInsUID;
		public final String mUseRemoteIServerInPlugInsPWD;
		public final boolean mAllowMultithreadedAssess;
		public final int mPluginTimeout;
		public final boolean mShutDownOnTimeout;
		public final int mRTSlidingQueueInterval;
		public final int mRTSlidingQueueIntervalExpirationExtensionCoefficient;
		public final int mRTAlertGovernor;
		public final int mTotalAlertRowGovernor;

		/**
		 * True only when no LiveUpdateURLToWSDL element is present; it does not depend on
		 * LiveUpdateServerURL.
		 */
		public final boolean mIsLiveUpdateURLProduction;
		public final ThreadPools mThreadPools;
		public final int mClientSideHandshakeTimeout;
		public final int mServerSideHandshakeTimeout;
		public final int mServerSideHandshakePause;

		public final CensusCollection mCensusCollection;
		
		/**
		 * Each of the two values is capped at 120 on its own when read from XML; neither has a
		 * lower bound.
		 */
		public  final long mCallbackSuppressionIntervalMin;
		public  final long mCallbackSuppressionIntervalMax;
		
		/**
		 * Comma-separated entries taken verbatim from RemoveFromTopology; the list is empty when
		 * that element or the whole node is absent.
		 */
		public final Collection<String> mRemoveFromTopology;

		public final boolean mAllowRemoteCommandManager;

		/**
		 * Connection modes in the order given; the defaults are PASSIVE then ACTIVE for FTPS, and
		 * PASSIVE, ACTIVE, URL for FTP.
		 */
		public final Vector<DestinationFtpsImpl.FTPS_MODE> mFtpsModeOrder;
		public final Vector<DestinationFtpImpl.FTP_MODE> mFtpModeOrder;

		public final boolean mIsInstall;

		/**
		 * Parse errors from Integer.parseInt or Long.parseLong on numeric elements are not caught,
		 * so malformed text makes this constructor throw NumberFormatException.
		 */
		public TestingBackdoor(Node iTestingBackdoorNode) throws DiagnosticException
		{
			// Defaults are declared first so that the null branch and each missing element share
			// the same values.
			String lLiveUpdateURLToWSDL = "https://licensing.vendor.example/LiveUpdateServer/LiveUpdateHost.svc?wsdl";
			String lLiveUpdateServerURL = "https://licensing.vendor.example/LiveUpdateServer/LiveUpdateHost.svc";
			String lLiveUpdateFileServer ="";
			boolean lShowAllSystemCheckTypes = false;
			boolean lShowBackdoorMenu = false;
			boolean lAllowMultipleAgentsOnOneMachine = false;
			String lUseRemoteIServerInPlugInsIServerName = "";
			String lUseRemoteIServerInPlugInsUID = "";
			String lUseRemoteIServerInPlugInsPWD = "";
			boolean lAllowMultithreadedAssess = true;
			int lPluginTimeout = 1800;
			boolean lShutDownOnTimeout = true;
			int lRTSlidingQueueInterval = 1230;
			int lRTSlidingQueueIntervalExpirationExtensionCoefficient = 2;
			int lRTAlertGovernor = 300;
			int lTotalAlertRowGovernor = 300;

			boolean lIsLiveUpdateURLProduction = true;
			String lEncoderName = "base64";
			int lChunkingSize = 10000;
			int lClientSideHandshakeTimeout = 30000;
			int lServerSideHandshakeTimeout = 30000;
			int lServerSideHandshakePause = 0;

			long lCallbackSuppressionIntervalMin = 5;
			long lCallbackSuppressionIntervalMax = 30;

			boolean lAllowRemoteCommandManager = true;

			Vector<DestinationFtpsImpl.FTPS_MODE> lFtpsModeOrder = new Vector<DestinationFtpsImpl.FTPS_MODE>();
			lFtpsModeOrder.add(DestinationFtpsImpl.FTPS_MODE.PASSIVE);
			lFtpsModeOrder.add(DestinationFtpsImpl.FTPS_MODE.ACTIVE);
			
			Vector<DestinationFtpImpl.FTP_MODE> lFtpModeOrder = new Vector<DestinationFtpImpl.FTP_MODE>();
			lFtpModeOrder.add(DestinationFtpImpl.FTP_MODE.PASSIVE);
			lFtpModeOrder.add(DestinationFtpImpl.FTP_MODE.ACTIVE);
			lFtpModeOrder.add(DestinationFtpImpl.FTP_MODE.URL);

			boolean lIsInstall = true;
			
			// Assigned before the null check so that both paths initialise this final field;
			// entries are added later only when a node is given.
			mRemoveFromTopology = new Vector<String>();
			
			// The null branch still publishes the three remote server values and RTAlertGovernor
			// to StateContainer, so global state holds the same keys on both paths.
			if (iTestingBackdoorNode == null)
			{
				mLiveUpdateURLToWSDL = lLiveUpdateURLToWSDL;
				mLiveUpdateServerURL = lLiveUpdateServerURL;
				mLiveUpdateFileServer = lLiveUpdateFileServer;
				mShowAllSystemCheckTypes = lShowAllSystemCheckTypes;
				mShowBackdoorMenu = lShowBackdoorMenu;
				mAllowMultipleAgentsOnOneMachine = lAllowMultipleAgentsOnOneMachine;

				mUseRemoteIServerInPlugInsIServerName = lUseRemoteIServerInPlugInsIServerName;
				StateContainer.GetGlobalState().AddState("UseRemoteIServerInPlugInsIServerName", mUseRemoteIServerInPlugInsIServerName);

				mUseRemoteIServerInPlugInsUID = lUseRemoteIServerInPlugInsUID;
				StateContainer.GetGlobalState().AddState("UseRemoteIServerInPlugInsUID", mUseRemoteIServerInPlugInsUID);

				mUseRemoteIServerInPlugInsPWD = lUseRemoteIServerInPlugInsPWD;
				StateContainer.GetGlobalState().AddState("UseRemoteIServerInPlugInsPWD", mUseRemoteIServerInPlugInsPWD);
				
				mAllowMultithreadedAssess = lAllowMultithreadedAssess;
				mPluginTimeout = lPluginTimeout;
				mShutDownOnTimeout = lShutDownOnTimeout;
				mRTSlidingQueueInterval = lRTSlidingQueueInterval;
				mRTSlidingQueueIntervalExpirationExtensionCoefficient = lRTSlidingQueueIntervalExpirationExtensionCoefficient;
				mRTAlertGovernor = lRTAlertGovernor;
				mTotalAlertRowGovernor = lTotalAlertRowGovernor;
				StateContainer.GetGlobalState().AddState("RTAlertGovernor", Integer.toString(lRTAlertGovernor));

				mIsLiveUpdateURLProduction = lIsLiveUpdateURLProduction;
				mEncoderName = lEncoderName;
				mChunkingSize = lChunkingSize;
				// ThreadPools and CensusCollection each fall back to their own defaults when given
				// null.
				mThreadPools = new ThreadPools(null);
				mClientSideHandshakeTimeout = lClientSideHandshakeTimeout;
				mServerSideHandshakeTimeout = lServerSideHandshakeTimeout;
				mServerSideHandshakePause = lServerSideHandshakePause;

				mCensusCollection = new CensusCollection(null);

				mCallbackSuppressionIntervalMin = lCallbackSuppressionIntervalMin;
				mCallbackSuppressionIntervalMax = lCallbackSuppressionIntervalMax;
				
				mAllowRemoteCommandManager = lAllowRemoteCommandManager;

				mFtpsModeOrder = lFtpsModeOrder;
				
				mFtpModeOrder = lFtpModeOrder;

				mIsInstall = lIsInstall;
				return;
			}

			Node lKIDetectorsNode = XMLHelpers
					.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "KIDetectors");

			if (lKIDetectorsNode != null) {

				NodeList lKIDNodes = lKIDetectorsNode.getChildNodes();

				for (int i = 0; i < lKIDNodes.getLength(); ++i) {

					Node lKIDetectorNode = lKIDNodes.item(i);
					String lNodeName = lKIDetectorNode.getNodeName();

					// The name attribute is read here as the map key and again inside
					// KIDetectorClass; a repeated detector name replaces the earlier entry.
					if (lNodeName.equalsIgnoreCase("KIDetector")) {
						String lKIDetectorName = XMLHelpers.GetAttributeByName(lKIDetectorNode, "name");

						KIDetectorClass lKIDetectorClass = new KIDetectorClass(lKIDetectorNode);

						mKIDetectors.put(lKIDetectorName, lKIDetectorClass);
					}
				}
			}
			

			Node lLiveUpdateURLToWSDLNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "LiveUpdateURLToWSDL");
			// The element's presence alone, even with empty text, marks the URL as non-production.
			if (lLiveUpdateURLToWSDLNode != null)
			{
				mLiveUpdateURLToWSDL = lLiveUpdateURLToWSDLNode.getTextContent();
				mIsLiveUpdateURLProduction = false;
			}
			else
			{
				mLiveUpdateURLToWSDL = lLiveUpdateURLToWSDL;
				mIsLiveUpdateURLProduction = true;
			}

			Node lLiveUpdateServerURLNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "LiveUpdateServerURL");
			if (lLiveUpdateServerURLNode != null)
			{
				mLiveUpdateServerURL = lLiveUpdateServerURLNode.getTextContent();
			}
			else
			{
				mLiveUpdateServerURL = lLiveUpdateServerURL;
			}

			Node lLiveUpdateFileServerNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "LiveUpdateFileServer");
			if (lLiveUpdateFileServerNode != null)
			{
				mLiveUpdateFileServer = lLiveUpdateFileServerNode.getTextContent();
			}
			else
			{
				mLiveUpdateFileServer = lLiveUpdateFileServer;
			}

			Node lSystemChecksTreeNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "SystemChecksTree");
			if (lSystemChecksTreeNode != null)
			{
				// Only a DisplayType of "All", in any case, turns this on; other text or a missing
				// element leaves it false.
				Node lDisplayTypeNode = XMLHelpers.GetNodeByName(lSystemChecksTreeNode.getChildNodes(), "DisplayType");
				if (lDisplayTypeNode != null)
				{
					String lShowAllSystemCheckTypesString = lDisplayTypeNode.getTextContent();
					if (lShowAllSystemCheckTypesString.equalsIgnoreCase("All"))
					{
						lShowAllSystemCheckTypes = true;
					}
				}
			}
			mShowAllSystemCheckTypes = lShowAllSystemCheckTypes;

			Node lBackdoorMenuNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "ShowBackdoorMenu");
			if (lBackdoorMenuNode != null)
			{
				String lShowBackdoorMenuString = lBackdoorMenuNode.getTextContent();
				// This flag accepts "true", while the other boolean elements here accept "yes"; so
				// "yes" here yields false.
				if (lShowBackdoorMenuString.equalsIgnoreCase("true"))
				{
					mShowBackdoorMenu = true;
				}
				else
				{
					mShowBackdoorMenu = false;
				}
			}
			else
			{
				mShowBackdoorMenu = lShowBackdoorMenu;
			}
			
			Node lEncoderNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "Encoder");
			if (lEncoderNode != null)
			{
				String lEncoder = lEncoderNode.getTextContent();
				// Only "hex" is kept; any other text, including an empty element, selects
				// "base64".
				if (lEncoder.equalsIgnoreCase("hex"))
				{
					mEncoderName = "hex";
				}
				else
				{
					mEncoderName = "base64";
				}
			}
			else
			{
				mEncoderName = lEncoderName;
			}
			
			Node lChunkingSizeNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "ChunkingSize");
			if (lChunkingSizeNode != null)
			{
				String lChunkingSizeString = lChunkingSizeNode.getTextContent();
				// No range check is made, so 0 or negative sizes are accepted; text such as "10
				// 000" throws NumberFormatException out of the constructor.
				mChunkingSize = Integer.parseInt(lChunkingSizeString);
			}
			else
			{
				mChunkingSize = lChunkingSize;
			}

			Node lAllowMultipleAgentsNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "AllowMultipleAgentsOnOneMachine");
			if (lAllowMultipleAgentsNode != null)
			{
				String lAllowMultipleAgentsString = lAllowMultipleAgentsNode.getTextContent();
				// Only "yes", in any case, enables this; "true" or "1" yields false.
				if (lAllowMultipleAgentsString.equalsIgnoreCase("yes"))
				{
					mAllowMultipleAgentsOnOneMachine = true;
				}
				else
				{
					mAllowMultipleAgentsOnOneMachine = false;
				}
			}
			else
			{
				mAllowMultipleAgentsOnOneMachine = lAllowMultipleAgentsOnOneMachine;
			}

			Node lIServerNameNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "UseRemoteIServerInPlugInsIServerName");
			if (lIServerNameNode != null) {
				String lMachineName = lIServerNameNode.getTextContent();
				// Text that is only whitespace becomes empty; any other text is stored untrimmed,
				// leading and trailing spaces included.
				if (lMachineName.trim().isEmpty()) {
					mUseRemoteIServerInPlugInsIServerName = "";
				} else {
					mUseRemoteIServerInPlugInsIServerName = lMachineName;
				}
			} else {
				mUseRemoteIServerInPlugInsIServerName = "";
			}
			// Each value is published right after it is settled, under the same key the null
			// branch uses.
			StateContainer.GetGlobalState().AddState("UseRemoteIServerInPlugInsIServerName", mUseRemoteIServerInPlugInsIServerName);

			Node lUIDNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "UseRemoteIServerInPlugInsUID");
			if (lUIDNode != null) {
				String lMachineName = lUIDNode.getTextContent();
				if (lMachineName.trim().isEmpty()) {
					mUseRemoteIServerInPlugInsUID = "";
				} else {
					mUseRemoteIServerInPlugInsUID = lMachineName;
				}
			} else {
				mUseRemoteIServerInPlugInsUID = "";
			}
			StateContainer.GetGlobalState().AddState("UseRemoteIServerInPlugInsUID", mUseRemoteIServerInPlugInsUID);

			Node lPWDNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "UseRemoteIServerInPlugInsPWD");
			if (lPWDNode != null) {
				String lMachineName = lPWDNode.getTextContent();
				if (lMachineName.trim().isEmpty()) {
					mUseRemoteIServerInPlugInsPWD = "";
				} else {
					mUseRemoteIServerInPlugInsPWD = lMachineName;
				}
			} else {
				mUseRemoteIServerInPlugInsPWD = "";
			}
			StateContainer.GetGlobalState().AddState("UseRemoteIServerInPlugInsPWD", mUseRemoteIServerInPlugInsPWD);
			

			Node lRTSlidingQueueIntervalNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "RTSlidingQueueInterval");
			if (lRTSlidingQueueIntervalNode != null)
			{
				String lText = lRTSlidingQueueIntervalNode.getTextContent();
				// Malformed text throws here before the floor below is applied.
				lRTSlidingQueueInterval = Integer.parseInt(lText);
			}
			
			// The 60 floor applies to parsed and default values alike; for example 45 becomes 60,
			// and the default 1230 is unchanged.
			if (lRTSlidingQueueInterval < 60) {
				lRTSlidingQueueInterval = 60;
			}
			
			mRTSlidingQueueInterval = lRTSlidingQueueInterval;


			Node lRTSlidingQueueIntervalExpirationExtensionCoefficientNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), 
				"RTSlidingQueueIntervalExpirationExtensionCoefficient");
			if (lRTSlidingQueueIntervalExpirationExtensionCoefficientNode != null)
			{
				String lText = lRTSlidingQueueIntervalExpirationExtensionCoefficientNode.getTextContent();
				lRTSlidingQueueIntervalExpirationExtensionCoefficient = Integer.parseInt(lText);
			}


			// The coefficient is floored at 2, so 0 or 1 from XML becomes 2.
			if (lRTSlidingQueueIntervalExpirationExtensionCoefficient < 2) {
				lRTSlidingQueueIntervalExpirationExtensionCoefficient = 2;
			}
			
			mRTSlidingQueueIntervalExpirationExtensionCoefficient = lRTSlidingQueueIntervalExpirationExtensionCoefficient;
			
			
			Node lRTAlertGovernorNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "RTAlertGovernor");
			if (lRTAlertGovernorNode != null)
			{
				String lText = lRTAlertGovernorNode.getTextContent();
				lRTAlertGovernor = Integer.parseInt(lText);
			}
			
			// Negative values are raised to 0 before being stored and published; for example -5 is
			// published as "0".
			if (lRTAlertGovernor < 0) {
				lRTAlertGovernor = 0;
			}
			
			mRTAlertGovernor = lRTAlertGovernor;
			StateContainer.GetGlobalState().AddState("RTAlertGovernor", Integer.toString(lRTAlertGovernor));
			
			Node lTotalAlertRowGovernorNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "TotalAlertRowGovernor");
			if (lTotalAlertRowGovernorNode != null) {
				// Unlike the settings above, bad text here is swallowed and the value stays at
				// 300, and no clamp is applied.
				try {
					String lTotalAlertRowGovernorString = lTotalAlertRowGovernorNode.getTextContent();
					lTotalAlertRowGovernor = Integer.valueOf(lTotalAlertRowGovernorString);
				}
				catch(Throwable ex) {}
			}

			mTotalAlertRowGovernor = lTotalAlertRowGovernor;
			

			Node lAllowMultithreadedAssessNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "AllowMultithreadedAssess");
			if (lAllowMultithreadedAssessNode != null)
			{
				String lAllowMultithreadedAssessString = lAllowMultithreadedAssessNode.getTextContent();
				if (lAllowMultithreadedAssessString.equalsIgnoreCase("yes"))
				{
					mAllowMultithreadedAssess = true;
				}
				else
				{
					mAllowMultithreadedAssess = false;
				}
			}
			else
			{
				mAllowMultithreadedAssess = lAllowMultithreadedAssess;
			}

			Node lPluginTimeoutNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "PluginTimeout");
			if (lPluginTimeoutNode != null)
			{
				String lText = lPluginTimeoutNode.getTextContent();
				// No bounds are applied to the timeout; a parse error propagates.
				mPluginTimeout = Integer.parseInt(lText);
			}
			else
			{
				mPluginTimeout = lPluginTimeout;
			}

			Node lShutDownOnTimeoutNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "ShutDownOnTimeout");
			if (lShutDownOnTimeoutNode != null)
			{
				String lShutDownOnTimeoutString = lShutDownOnTimeoutNode.getTextContent();
				if (lShutDownOnTimeoutString.equalsIgnoreCase("yes"))
				{
					mShutDownOnTimeout = true;
				}
				else
				{
					mShutDownOnTimeout = false;
				}
			}
			else
			{
				mShutDownOnTimeout = lShutDownOnTimeout;
			}

			Node lThreadPoolsNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "ThreadPools");
			// Receives null when the element is missing, which makes ThreadPools use its own
			// defaults.
			mThreadPools = new ThreadPools(lThreadPoolsNode);
			

			Node lClientSideHandshakeTimeoutNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "ClientSideHandshakeTimeout");
			if (lClientSideHandshakeTimeoutNode != null)
			{
				String lText = lClientSideHandshakeTimeoutNode.getTextContent();
				// Neither handshake timeout is range-checked; malformed text propagates as
				// NumberFormatException.
				mClientSideHandshakeTimeout = Integer.parseInt(lText);
			}
			else
			{
				mClientSideHandshakeTimeout = lClientSideHandshakeTimeout;
			}
			

			Node lServerSideHandshakeTimeoutNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "ServerSideHandshakeTimeout");
			if (lServerSideHandshakeTimeoutNode != null)
			{
				String lText = lServerSideHandshakeTimeoutNode.getTextContent();
				mServerSideHandshakeTimeout = Integer.parseInt(lText);
			}
			else
			{
				mServerSideHandshakeTimeout = lServerSideHandshakeTimeout;
			}

			Node lServerSideHandshakePauseNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "ServerSideHandshakePause");
			if (lServerSideHandshakePauseNode != null)
			{
				String lText = lServerSideHandshakePauseNode.getTextContent();
				int lNewServerSideHandshakePause= Integer.parseInt(lText);
				
				// The cap is 120*1000 = 120000; for example 300000 becomes 120000, while negative
				// values pass through unchanged.
				if (lNewServerSideHandshakePause > 120*1000) {
					lNewServerSideHandshakePause = 120*1000;
				}
				
				mServerSideHandshakePause = lNewServerSideHandshakePause;
			}
			else
			{
				mServerSideHandshakePause = lServerSideHandshakePause;
			}
			
			Node lCensusCollectionNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "CensusCollection");
			mCensusCollection = new CensusCollection(lCensusCollectionNode);
			

			Node lCallbackSuppressionIntervalMinNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "CallbackSuppressionIntervalMin");
			if (lCallbackSuppressionIntervalMinNode != null)
			{
				String lText = lCallbackSuppressionIntervalMinNode.getTextContent();
				long lNewCallbackSuppressionIntervalMin = Long.parseLong(lText);
				
				// Values above 120 are cut to 120, for example 600 becomes 120; smaller or
				// negative values are kept.
				if (lNewCallbackSuppressionIntervalMin > 120) {
					lNewCallbackSuppressionIntervalMin = 120L;
				}
				
				mCallbackSuppressionIntervalMin = lNewCallbackSuppressionIntervalMin;
			}
			else
			{
				mCallbackSuppressionIntervalMin = lCallbackSuppressionIntervalMin;
			}

			Node lCallbackSuppressionIntervalMaxNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "CallbackSuppressionIntervalMax");
			if (lCallbackSuppressionIntervalMaxNode != null)
			{
				String lText = lCallbackSuppressionIntervalMaxNode.getTextContent();
				long lNewCallbackSuppressionIntervalMax = Long.parseLong(lText);
				
				if (lNewCallbackSuppressionIntervalMax > 120L) {
					lNewCallbackSuppressionIntervalMax = 120L;
				}
				
				mCallbackSuppressionIntervalMax = lNewCallbackSuppressionIntervalMax;
			}
			else
			{
				mCallbackSuppressionIntervalMax = lCallbackSuppressionIntervalMax;
			}
			
			Node lRemoveFromTopologyNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "RemoveFromTopology");
			if (lRemoveFromTopologyNode != null)
			{
				String lText = lRemoveFromTopologyNode.getTextContent();
				// Entries are not trimmed: "a, b" yields "a" and " b", and empty text yields a
				// single empty-string entry.
				String[] lNodesToRemove = lText.split(",");
				for (String lNodeToRemove : lNodesToRemove) {
					mRemoveFromTopology.add(lNodeToRemove);
				}
			}

			Node lAllowRemoteCommandManagerNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "AllowRemoteCommandManager");
			if (lAllowRemoteCommandManagerNode != null)
			{
				String lAllowRemoteCommandManagerString = lAllowRemoteCommandManagerNode.getTextContent();
				if (lAllowRemoteCommandManagerString.equalsIgnoreCase("yes"))
				{
					mAllowRemoteCommandManager = true;
				}
				else
				{
					mAllowRemoteCommandManager = false;
				}
			}
			else
			{
				mAllowRemoteCommandManager = lAllowRemoteCommandManager;
			}
			

			Node lFTPsModeOrderNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "FTPsModeOrder");
			if (lFTPsModeOrderNode != null)
			{
				// Giving the element replaces the defaults completely; empty text splits to one
				// empty token, which maps to PASSIVE, so the list becomes [PASSIVE].
				lFtpsModeOrder.clear();
				String lText = lFTPsModeOrderNode.getTextContent();
				String lFTPsModes[] = lText.split(",");
				for (String lFTPsMode : lFTPsModes) {
					// Only "active" is recognised; any other token, including " active" with a
					// space, becomes PASSIVE, and repeated tokens stay repeated.
					if (lFTPsMode.equalsIgnoreCase("active"))
						lFtpsModeOrder.add(DestinationFtpsImpl.FTPS_MODE.ACTIVE);
					else
						lFtpsModeOrder.add(DestinationFtpsImpl.FTPS_MODE.PASSIVE);
				}
			}
			
			mFtpsModeOrder = lFtpsModeOrder;
			
			Node lFTPModeOrderNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "FTPModeOrder");
			if (lFTPModeOrderNode != null)
			{
				lFtpModeOrder.clear();
				String lText = lFTPModeOrderNode.getTextContent();
				String lFTPModes[] = lText.split(",");
				for (String lFTPMode : lFTPModes) {
					// "active" and "url" are recognised, ignoring case; any other token becomes
					// PASSIVE. For example "url,foo" gives [URL, PASSIVE].
					if (lFTPMode.equalsIgnoreCase("active"))
						lFtpModeOrder.add(DestinationFtpImpl.FTP_MODE.ACTIVE);
					else if (lFTPMode.equalsIgnoreCase("url"))
						lFtpModeOrder.add(DestinationFtpImpl.FTP_MODE.URL);
					else
						lFtpModeOrder.add(DestinationFtpImpl.FTP_MODE.PASSIVE);
				}
			}
			
			mFtpModeOrder = lFtpModeOrder;

			Node lIsInstallNode = XMLHelpers.GetNodeByName(iTestingBackdoorNode.getChildNodes(), "IsInstall");
			if (lIsInstallNode != null)
			{
				String lIsInstallString = lIsInstallNode.getTextContent();
				// Only "yes" keeps this true once the element exists; the element's absence also
				// gives true.
				if (lIsInstallString.equalsIgnoreCase("yes"))
				{
					mIsInstall = true;
				}
				else
				{
					mIsInstall = false;
				}
			}
			else
			{
				mIsInstall = true;
			}
		}

		/**
		 * Detector entries are logged first through their own "ConfigVerbose" output, then this
		 * object's values under "Config", then the nested thread pools and census settings.
		 */
		public void LogSettings()
		{
			for (KIDetectorClass lKIDetectorClass : mKIDetectors.values())
			{
				lKIDetectorClass.LogSettings();
			}
			
			Logger.GetLogger().Log("Config", "TestingBackdoor.LiveUpdateURLToWSDL = " + mLiveUpdateURLToWSDL);
			Logger.GetLogger().Log("Config", "TestingBackdoor.LiveUpdateServerURL = " + mLiveUpdateServerURL);
			Logger.GetLogger().Log("Config", "TestingBackdoor.LiveUpdateFileServer = " + mLiveUpdateFileServer);
			Logger.GetLogger().Log("Config", "TestingBackdoor.ShowAllSystemCheckTypes = " + mShowAllSystemCheckTypes);
			Logger.GetLogger().Log("Config", "TestingBackdoor.ShowBackdoorMenu = " + mShowBackdoorMenu);
			Logger.GetLogger().Log("Config", "TestingBackdoor.AllowMultipleAgentsOnOneMachine = " + mAllowMultipleAgentsOnOneMachine);
			Logger.GetLogger().Log("Config", "TestingBackdoor.UseRemoteIServerInPlugInsIServerName = " + mUseRemoteIServerInPlugInsIServerName);
			Logger.GetLogger().Log("Config", "TestingBackdoor.UseRemoteIServerInPlugInsUID = " + mUseRemoteIServerInPlugInsUID);
			// The remote password is always written as a fixed mask instead of its value.
			Logger.GetLogger().Log("Config", "TestingBackdoor.UseRemoteIServerInPlugInsPWD = ***");
			Logger.GetLogger().Log("Config", "TestingBackdoor.AllowMultithreadedAssess = " + mAllowMultithreadedAssess);
			Logger.GetLogger().Log("Config", "TestingBackdoor.PluginTimeout = " + mPluginTimeout);
			Logger.GetLogger().Log("Config", "TestingBackdoor.ShutDownOnTimeout = " + mShutDownOnTimeout);
			Logger.GetLogger().Log("Config", "TestingBackdoor.mRTSlidingQueueInterval = " + mRTSlidingQueueInterval);
			Logger.GetLogger().Log("Config", "TestingBackdoor.mRTSlidingQueueIntervalExpirationExtensionCoefficient = " 
					+ mRTSlidingQueueIntervalExpirationExtensionCoefficient);
			Logger.GetLogger().Log("Config", "TestingBackdoor.mRTAlertGovernor = " + mRTAlertGovernor);
			Logger.GetLogger().Log("Config", "SystemNodeInfo.TotalAlertRowGovernor = " + mTotalAlertRowGovernor);
			Logger.GetLogger().Log("Config", "TestingBackdoor.IsLiveUpdateURLProduction = " + mIsLiveUpdateURLProduction);
			Logger.GetLogger().Log("Config", "TestingBackdoor.EncoderName = " + mEncoderName);
			Logger.GetLogger().Log("Config", "TestingBackdoor.ChunkingSize = " + mChunkingSize);
			Logger.GetLogger().Log("Config", "TestingBackdoor.ClientSideHandshakeTimeout = " + mClientSideHandshakeTimeout);
			Logger.GetLogger().Log("Config", "TestingBackdoor.ServerSideHandshakeTimeout = " + mServerSideHandshakeTimeout);
			Logger.GetLogger().Log("Config", "TestingBackdoor.ServerSideHandshakePause = " + mServerSideHandshakePause);
			Logger.GetLogger().Log("Config", "TestingBackdoor.CallbackSuppressionInterval = " + mCallbackSuppressionIntervalMin);
			Logger.GetLogger().Log("Config", "TestingBackdoor.CallbackSuppressionInterval = " + mCallbackSuppressionIntervalMax);
			Logger.GetLogger().Log("Config", "TestingBackdoor.RemoveFromTopology = " + mRemoveFromTopology.toString());
			Logger.GetLogger().Log("Config", "TestingBackdoor.AllowRemoteCommandManager = " + mAllowRemoteCommandManager);
			String lOrder = "";
			for (DestinationFtpsImpl.FTPS_MODE lFtpsMode : mFtpsModeOrder) {
				switch(lFtpsMode) {
				case ACTIVE:
					lOrder = "ACTIVE";
					break;
				case PASSIVE:
					lOrder = "PASSIVE";
					break;
				default:
					//should not happen
				}
			}
			Logger.GetLogger().Log("Config", "TestingBackdoor.FTPsModeOrder = " + lOrder);
			lOrder = "";
			for (DestinationFtpImpl.FTP_MODE lFtpMode : mFtpModeOrder) {
				switch(lFtpMode) {
				case ACTIVE:
					lOrder = "ACTIVE";
					break;
				case PASSIVE:
					lOrder = "PASSIVE";
					break;
				case URL:
					lOrder = "URL";
					break;
				default:
					//should not happen
				}
			}
			Logger.GetLogger().Log("Config", "TestingBackdoor.FTPModeOrder = " + lOrder);
			Logger.GetLogger().Log("Config", "TestingBackdoor.IsInstall = " + mIsInstall);

			mThreadPools.LogSettings();

			mCensusCollection.LogSettings();
		}
		
		/**
		 * A detector absent from the configuration reports DEFAULT rather than OFF.
		 */
		public OPTION_ENUM IsDetectorInstalled(String iDetectorName)
		{
			KIDetectorClass lKIDetectorClass = mKIDetectors.get(iDetectorName);
			
			if (lKIDetectorClass == null)
			{
				return OPTION_ENUM.OPTION_ENUM_DEFAULT;
			}

			return lKIDetectorClass.mOptionEnum;
		}
		
		/**
		 * Resolves in order: unknown detector gives DEFAULT, a detector switched OFF gives OFF,
		 * otherwise the per-KI lookup decides. Example: detector ON with KI "X" OFF returns OFF,
		 * and a KI missing from the map returns DEFAULT.
		 */
		public OPTION_ENUM IsKIInstalled(String iDetectorName, String iKIGUIName, String iKIClassName)
		{
			KIDetectorClass lKIDetectorClass = mKIDetectors.get(iDetectorName);
			
			if (lKIDetectorClass == null)
			{
				return OPTION_ENUM.OPTION_ENUM_DEFAULT;
			}

			// A detector-level OFF overrides any per-KI On; ON and DEFAULT both fall through to
			// the per-KI map.
			if (lKIDetectorClass.mOptionEnum == OPTION_ENUM.OPTION_ENUM_OFF)
			{
				return OPTION_ENUM.OPTION_ENUM_OFF;
			}
			
			return lKIDetectorClass.IsKIInstalled(iKIGUIName, iKIClassName);
		}
	};

	/**
	 * Picks the cipher for outgoing packets and the set of ciphers accepted on input; both default
	 * to AES.
	 */
	public static class Encryption
	{
		public final EnumCipher mOutgoingPacketCipher;
		
		public final Set<EnumCipher> mAcceptableIncomingCipher;
		
		public Encryption(Node iEncryptionNode)
		{
			if (iEncryptionNode == null)
			{
				mOutgoingPacketCipher = EnumCipher.AES;
				mAcceptableIncomingCipher = new HashSet<EnumCipher>();
				mAcceptableIncomingCipher.add(EnumCipher.AES);
				return;				
			}
			
			EnumCipher lCipher = EnumCipher.AES;

			//the default is AES; an unknown cipher name keeps the default
			try {
				Node lNode = XMLHelpers.GetNodeByName(iEncryptionNode.getChildNodes(), "Packet");
				if (lNode != null) {
					String lNodeContent = lNode.getTextContent();
					lCipher = getCipherFromString(lNodeContent);
				}
			} catch (NotFoundException ex) {
			} finally {
				// The finally block assigns the final field on every path, including when an
				// unknown name raises NotFoundException, so the field is never left unassigned.
				mOutgoingPacketCipher = lCipher;
			}
						
			mAcceptableIncomingCipher = new HashSet<EnumCipher>();
			
			NodeList lNodeList = iEncryptionNode.getChildNodes();
			
			for (int i=0; i<lNodeList.getLength(); ++i) {
				
				Node lChildNode = lNodeList.item(i);
				
				// The child name is matched case-sensitively; each AcceptableIncomingEncryption
				// element adds one entry, and the HashSet drops repeats.
				if (lChildNode.getNodeName().equals("AcceptableIncomingEncryption")) {
					
					String lNodeContent = lChildNode.getTextContent();
					try {
						EnumCipher lEnumCipher = getCipherFromString(lNodeContent);
						mAcceptableIncomingCipher.add(lEnumCipher);
					} catch (NotFoundException ex) {
						//unknown cipher names are skipped
					}
				}
			}
			
			// If no element was present, or every name was unrecognised, AES is still accepted, so
			// the set is never empty.
			if (mAcceptableIncomingCipher.size() == 0) {
				mAcceptableIncomingCipher.add(EnumCipher.AES);
			}
		}
		
		public void LogSettings()
		{
			Logger.GetLogger().Log("Config", "Encryption.OutgoingPacketCipher = " + mOutgoingPacketCipher);

			// Joins the ciphers with ", " without a leading separator; the order follows HashSet
			// iteration, which is not defined.
			StringBuffer lSB = new StringBuffer();
			boolean lFirstTime = true;
			
			for (EnumCipher lEnumCipher : mAcceptableIncomingCipher) {
				if (lFirstTime) {
					lSB.append(lEnumCipher);
					lFirstTime = false;
				}
				else {
					lSB.append(", " + lEnumCipher);
				}
			}
			Logger.GetLogger().Log("Config", "Encryption.AcceptableIncomingCiphers = " + lSB.toString());
		}
		
		/**
		 * The match ignores case but does not trim, so text such as " AES " is not found and
		 * throws NotFoundException.
		 */
		private EnumCipher getCipherFromString(String iName) throws NotFoundException {
			
			if (iName.equalsIgnoreCase("NONE")) {
				return EnumCipher.NO_ENCRYPTION;
			}
			if (iName.equalsIgnoreCase("TEA")) {
				return EnumCipher.TEA;
			}
			if (iName.equalsIgnoreCase("AES")) {
				return EnumCipher.AES;
			}
			
			throw new NotFoundException("Encryption not found : " + iName);
		}
	};

	/**
	 * Four thread-count settings with defaults of 3, 3, 3 and 5, each read from a ThreadCount
	 * child under its own pool element.
	 */
	public static class ThreadPools
	{
		public final int mServerPacketCommandThreadPoolCount;
		public final int mHandshakeServerThreadPoolCount;
		public final int mAsynchAssessThreadPoolCount;
		public final int mRTSchedulerThreadPoolCount;
		
		public ThreadPools(Node iThreadPoolsNode)
		{
			int lServerPacketCommandThreadPoolCount = 3;
			int lHandshakeServerThreadPoolCount = 3;
			int lAsynchAssessThreadPoolCount = 3;
			int lRTSchedulerThreadPoolCount = 5;
			// There is no catch here: the return for a null node still runs the finally block,
			// which assigns the defaults, while a NumberFormatException from Integer.valueOf
			// passes through the finally block and out of the constructor.
			try {
				if (iThreadPoolsNode == null)
				{
					return;
				}

				// Element names differ in form: two end in "ThreadPool" and two in
				// "ThreadPoolCount"; each needs a ThreadCount child, or the default is kept.
				Node lServerPacketCommandThreadPoolNode = XMLHelpers.GetNodeByName(iThreadPoolsNode.getChildNodes(), "ServerPacketCommandThreadPool");
				if (lServerPacketCommandThreadPoolNode != null)
				{
					Node lThreadCountNode = XMLHelpers.GetNodeByName(lServerPacketCommandThreadPoolNode.getChildNodes(), "ThreadCount");
					if (lThreadCountNode != null)
					{
						String lThreadCount = lThreadCountNode.getTextContent();
						lServerPacketCommandThreadPoolCount = Integer.valueOf(lThreadCount);
					}
				}
					
				Node lHandshakeServerThreadPoolNode = XMLHelpers.GetNodeByName(iThreadPoolsNode.getChildNodes(), "HandshakeServerThreadPoolCount");
				if (lHandshakeServerThreadPoolNode != null)
				{
					Node lThreadCountNode = XMLHelpers.GetNodeByName(lHandshakeServerThreadPoolNode.getChildNodes(), "ThreadCount");
					if (lThreadCountNode != null)
					{
						String lThreadCount = lThreadCountNode.getTextContent();
						lHandshakeServerThreadPoolCount = Integer.valueOf(lThreadCount);
					}
				}

				Node lAsynchAssessThreadPoolNode = XMLHelpers.GetNodeByName(iThreadPoolsNode.getChildNodes(), "AsynchAssessThreadPoolCount");
				if (lAsynchAssessThreadPoolNode != null)
				{
					Node lThreadCountNode = XMLHelpers.GetNodeByName(lAsynchAssessThreadPoolNode.getChildNodes(), "ThreadCount");
					if (lThreadCountNode != null)
					{
						String lThreadCount = lThreadCountNode.getTextContent();
						lAsynchAssessThreadPoolCount = Integer.valueOf(lThreadCount);
					}
				}

				Node lRTSchedulerThreadPoolNode  = XMLHelpers.GetNodeByName(iThreadPoolsNode.getChildNodes(), "RTSchedulerThreadPool");
				if (lRTSchedulerThreadPoolNode != null)
				{
					Node lThreadCountNode = XMLHelpers.GetNodeByName(lRTSchedulerThreadPoolNode.getChildNodes(), "ThreadCount");
					if (lThreadCountNode != null)
					{
						String lThreadCount = lThreadCountNode.getTextContent();
						lRTSchedulerThreadPoolCount = Integer.valueOf(lThreadCount);
					}
				}
			}
			finally {
				mServerPacketCommandThreadPoolCount = lServerPacketCommandThreadPoolCount;
				mHandshakeServerThreadPoolCount = lHandshakeServerThreadPoolCount;
				mAsynchAssessThreadPoolCount = lAsynchAssessThreadPoolCount;
				mRTSchedulerThreadPoolCount = lRTSchedulerThreadPoolCount;
			}
		}

		public void LogSettings()
		{
			Logger.GetLogger().Log("Config", "ThreadPools.ServerPacketCommandThreadPoolCount = " + mServerPacketCommandThreadPoolCount);
			Logger.GetLogger().Log("Config", "ThreadPools.HandshakeServerThreadPoolCount = " + mHandshakeServerThreadPoolCount);
			Logger.GetLogger().Log("Config", "ThreadPools.AsynchAssessThreadPoolCount = " + mAsynchAssessThreadPoolCount);
			Logger.GetLogger().Log("Config", "ThreadPools.RTSchedulerThreadPoolCount = " + mRTSchedulerThreadPoolCount);
		}
	};

}
