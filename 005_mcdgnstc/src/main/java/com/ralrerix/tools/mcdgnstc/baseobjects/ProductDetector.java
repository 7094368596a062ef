/*
 * Loads the product-detector plugins once and caches them in a static map keyed by each detector's
 * ProductName. It lists the .class files under the "pd" subfolder of the plugin path, strips the
 * extension and instantiates each one by name. A detector that fails to load is logged under
 * RegisterTrace and skipped. Only a failure to enumerate the folder is rethrown, with an extra
 * message added.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ProductDetectorPlugIn;

public class ProductDetector
{
	static private HashMap_StringCaseRetained<ProductDetectorPlugIn> sPDMap = null;

	static public HashMap_StringCaseRetained<ProductDetectorPlugIn> GetProductDetectors(String iPlugInsPath) throws DiagnosticException
	{
		// After the first successful load, iPlugInsPath is ignored and the cached map is returned.
		if (sPDMap != null)
		{
			return sPDMap;
		}
		
		HashMap_StringCaseRetained<ProductDetectorPlugIn> lPDMap = new HashMap_StringCaseRetained<ProductDetectorPlugIn>();
		
		try
		{
			String lProductDetectorsPath = StringHelpers.CombinePaths(iPlugInsPath, "pd");
			
			String[] lFileNames = StringHelpers.EnumerateFileNames(lProductDetectorsPath, ".class");
			
			for (int i = 0; i < lFileNames.length; i++)
			{
				String lFileName = "";
				
				try
				{
					String lUnSplit = lFileNames[i];
					// Keeps the text before the first dot, e.g. "FooPD.class" gives "FooPD".
					int j = lUnSplit.indexOf(".");
					lFileName = lUnSplit.substring(0, j);
					
					ProductDetectorPlugIn lPD = ClassInstantiator.InstantiateProductDetector(lFileName);
					lPDMap.put(lPD.ProductName(), lPD);
				}
				catch (DiagnosticException e)
				{
					String lMessage =  e.getLocalizedMessage();
					Logger.GetLogger().Log("RegisterTrace", "Can't register pd " + lFileName + " : " + lMessage);
				}
				catch (Throwable e)
				{
					DiagnosticException ex = new DiagnosticException("Can't register pd " + lFileName, e);
					Logger.GetLogger().Log("RegisterTrace", ex.getLocalizedMessage());
				}
			}
		}
		catch (DiagnosticException ex)
		{
			ex.AddMessage("Could not enumerate Product Detectors.");
			throw ex;
		}

		// The cache is set only after enumeration succeeds, so a failed call leaves it null and
		// the next call tries again.
		sPDMap = lPDMap;
		
		return sPDMap;
	}
}
