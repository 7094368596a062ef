/*
 * Builds the restart settings for one application on one platform from an XML file that is read
 * again on every getPropertiesFor call. Values for the application come from the application
 * element whose id equals the given name. Folders, executables and the library prefix and suffix
 * come from one platform element, which getPlatformNode picks by a case-insensitive prefix match
 * or falls back to an element with id "default". Each combined value goes through processElement,
 * which replaces the macros and wraps the result in the quote_paths text, before the six values go
 * into a RestartPropertiesImpl.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.restarter.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers.XPathHelper;
import com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestartProperties;
import com.ralrerix.tools.mcdgnstc.baseobjects.restarter.RestartPropertiesHandler;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterables.NodeSetIterableAdapter;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.util.Map;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handle the parsing of values in the xml file about the service stopper/starter
 * 
 */
public class RestartPropertiesHandlerImpl implements RestartPropertiesHandler {

	/**
	 * Read fresh by each getPropertiesFor call, so edits to the file take effect on the next call
	 * without rebuilding this object.
	 */
	private final String mRestarterPropsXMLPath;
	/**
	 * Each key is replaced literally by its value in every output string, in the map's own
	 * iteration order, so text produced by one macro can be matched by a later key.
	 */
	private final Map<String, String> mMacrosMap;

	/**
	 * Only stores the arguments and logs them, so a missing or malformed XML file shows up only
	 * when getPropertiesFor runs.
	 */
	public RestartPropertiesHandlerImpl(String iRestarterPropsXMLPath,
			Map<String, String> iMacrosMap) throws DiagnosticException {
		mRestarterPropsXMLPath = iRestarterPropsXMLPath;
		mMacrosMap = iMacrosMap;
		
		Logger.GetLogger().Log("RestartService", "Initizalize RestartPropertiesHandlerImpl object");
		Logger.GetLogger().Log("RestartService", "Initizalize RestartPropertiesHandlerImpl object, mRestarterPropsXMLPath: "+mRestarterPropsXMLPath);
		Logger.GetLogger().Log("RestartService", "Initizalize RestartPropertiesHandlerImpl object, mMacrosMap: "+mMacrosMap);
	}

	/**
	 * Load and process XML file into an object
	 * 
	 * @throws DiagnosticException
	 */
	@Override
	public RestartProperties getPropertiesFor(String iApplication,
			String iPlatform) throws DiagnosticException {
		try {
			Logger.GetLogger().Log("RestartService", "getPropertiesFor Application: "+iApplication+" and platform: "+iPlatform);
			Document lXML = XMLHelpers.ReadXMLFromFile(mRestarterPropsXMLPath);
			Element lDocElement = lXML.getDocumentElement();
			XPathHelper lXPath = new XPathHelper(XPathFactory.newInstance()
					.newXPath(), true);

			// The service name is the matched application's own id attribute, read back from the
			// document rather than copied from the argument.
			String lServiceName = lXPath.evaluate(
					"/Restarter/applications/application[@id='" + iApplication
							+ "']/@id", lDocElement);

			// This library name later goes between the platform's app_library prefix and suffix.
			String lLibrary = lXPath.evaluate(
					"/Restarter/applications/application[@id='" + iApplication
							+ "']/library", lDocElement);

			// Joined later to the platform's status_folder to form the status file path.
			String lStatus = lXPath.evaluate(
					"/Restarter/applications/application[@id='" + iApplication
							+ "']/status_file", lDocElement);
			
			Logger.GetLogger().Log("RestartService", "getPropertiesFor Service Name: "+lServiceName);
			Logger.GetLogger().Log("RestartService", "getPropertiesFor Library Name: "+lLibrary);
			Logger.GetLogger().Log("RestartService", "getPropertiesFor Status: "+lStatus);
			
			// The platform-specific values below use relative paths, so they are all read from the
			// single node that getPlatformNode returns.
			final NodeList lPlatformNodeSet = lXPath.evaluateToNodeList(
					"/Restarter/platforms/platform", lDocElement);

			Node lPlatformNode = getPlatformNode(iPlatform, lXPath,
					lPlatformNodeSet);

			final String lMSTRExec = lXPath.evaluate("mstrexec/executable",
					lPlatformNode);

			Logger.GetLogger().Log("RestartService", "getPropertiesFor MSTRExec: "+lMSTRExec);
			
			final String lMSTRExecFolder = lXPath.evaluate("mstrexec/folder",
					lPlatformNode);

			Logger.GetLogger().Log("RestartService", "getPropertiesFor MSTRExecFolder: "+lMSTRExecFolder);
			
			final String lRestarter = lXPath.evaluate(
					"restarter/executable", lPlatformNode);

			Logger.GetLogger().Log("RestartService", "getPropertiesFor Restarter: "+lRestarter);
			
			final String lRestarterFolder = lXPath.evaluate(
					"restarter/folder", lPlatformNode);

			Logger.GetLogger().Log("RestartService", "getPropertiesFor RestarterFolder: "+lRestarterFolder);
			
			final String lLibFolder = lXPath.evaluate("app_library/folder",
					lPlatformNode);
			
			Logger.GetLogger().Log("RestartService", "getPropertiesFor LibFolder: "+lLibFolder);

			final String lLibPrefix = lXPath.evaluate("app_library/prefix",
					lPlatformNode);
			
			Logger.GetLogger().Log("RestartService", "getPropertiesFor LibPrefix: "+lLibPrefix);

			final String lLibSuffix = lXPath.evaluate("app_library/suffix",
					lPlatformNode);
			
			Logger.GetLogger().Log("RestartService", "getPropertiesFor LibSuffix: "+lLibSuffix);

			final String lStatusFolder = lXPath.evaluate("status_folder",
					lPlatformNode);
			
			Logger.GetLogger().Log("RestartService", "getPropertiesFor StatusFolder: "+lStatusFolder);

			final String lWorkingPath = lXPath.evaluate("working_folder",
					lPlatformNode);
			
			Logger.GetLogger().Log("RestartService", "getPropertiesFor WorkingPath: "+lWorkingPath);

			// This text goes at both ends of every value processElement returns; with quote_paths
			// set to a double quote, a combined path C:\x becomes "C:\x".
			final String lQuotePath = lXPath.evaluate("quote_paths",
					lPlatformNode);
			
			Logger.GetLogger().Log("RestartService", "getPropertiesFor QuotePath: "+lQuotePath);
			
			RestartPropertiesImpl lRestarterProperties = null;

			// The argument order matches the RestartPropertiesImpl constructor: restarter path,
			// service name, library path, exec path, status file path, working path. The library
			// file name is prefix + library + suffix, e.g. "lib" + "Foo" + ".so" = "libFoo.so",
			// which CombinePaths joins to the library folder.
			lRestarterProperties = new RestartPropertiesImpl(
					processElement(StringHelpers.CombinePaths(lRestarterFolder,
							lRestarter), lQuotePath),
					processElement(lServiceName, lQuotePath),
					processElement(StringHelpers.CombinePaths(lLibFolder,
							lLibPrefix + lLibrary + lLibSuffix), lQuotePath),
					processElement(StringHelpers.CombinePaths(lMSTRExecFolder,
							lMSTRExec), lQuotePath),
					processElement(StringHelpers.CombinePaths(lStatusFolder,
							lStatus), lQuotePath),
					processElement(lWorkingPath, lQuotePath));

			return lRestarterProperties;
		} catch (XPathExpressionException e) {
			// Only XPath errors are wrapped here; the IllegalArgumentException from
			// getPlatformNode is not caught and reaches the caller unchanged.
			throw new DiagnosticException(e);
		}
	}

	/**
	 * Macros are replaced before quoting, so the quote text itself is never altered by a macro.
	 * Example: with macro "%HOME%" to "/home/u", input "%HOME%/bin" and quote text a double quote,
	 * the result is "/home/u/bin" in quotes. Because replace is called on the input, it must not
	 * be null when the map has entries.
	 */
	private String processElement(String iInput, String iQuotePath) {
		String lCurrent = iInput;

		for (Map.Entry<String, String> lMacro : mMacrosMap.entrySet()) {
			lCurrent = lCurrent.replace(lMacro.getKey(), lMacro.getValue());
			Logger.GetLogger().Log("RestartService", "processElement Macro: "+mMacrosMap.entrySet());
		}
		Logger.GetLogger().Log("RestartService", "processElement return value: "+iQuotePath + lCurrent + iQuotePath);
		return iQuotePath + lCurrent + iQuotePath;
	}

	/**
	 * Returns the first platform node, in document order, whose lower-cased id is a prefix of the
	 * lower-cased platform name. For example, "Linux 3.10" becomes "linux 3.10", which starts with
	 * "linux", so the node with id "linux" is returned.
	 */
	private Node getPlatformNode(String iPlatform, XPathHelper lXPath,
			NodeList iPlatforms) throws XPathExpressionException,
			DiagnosticException {
		NodeSetIterableAdapter lNodeSetIterable = new NodeSetIterableAdapter(
				iPlatforms);
		Node lDefaultNode = null;
		for (Node lNode : lNodeSetIterable) {
			String lXMLPlatformName = lXPath.evaluate("@id", lNode)
					.toLowerCase();
			if (iPlatform.toLowerCase().startsWith(lXMLPlatformName)) {
				Logger.GetLogger().Log("RestartService", "getPlatformNode return Node Name: "+lNode.getNodeName());
				return lNode;
			} else if (lXMLPlatformName.equals("default")) {
				lDefaultNode = lNode;
			}

		}

		if (lDefaultNode != null){
			Logger.GetLogger().Log("RestartService", "getPlatformNode return Default Name: "+lDefaultNode.getNodeName());
			return lDefaultNode;
		}
		
		Logger.GetLogger().Log("RestartService", "getPlatformNode throw Exception: Platform "+iPlatform+" not supported ");
		// When no node matches and there is no default, this is unchecked and is not turned into a
		// DiagnosticException by getPropertiesFor.
		throw new IllegalArgumentException("Platform " + iPlatform
				+ " not supported ");
	}

}
