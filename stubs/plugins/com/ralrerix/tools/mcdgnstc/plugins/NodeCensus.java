package com.ralrerix.tools.mcdgnstc.plugins;

// Stand-in for the maker's census collectors (system check type 3), which come with a Health Center
// Update: the census of this machine, its OS, processor count and Java version.

import com.ralrerix.tools.mcdgnstc.pluginapi.Actions;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Parameter;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.plugins.baseobjectsx.KnowledgeItemPlugInAbstract;
import com.ralrerix.tools.mcdgnstc.plugins.pd.NodeProduct;

import java.util.Collection;

public class NodeCensus extends KnowledgeItemPlugInAbstract
{
	public NodeCensus()
	{
		super("NodeCensus", "Node Census", "Collects the OS, processor count and Java version of this machine.", NodeProduct.PRODUCT_NAME);
	}

	public AssessResult Assess(StateContainer ioStateContainer, ConfigurationEntries iConfigurationEntries) throws DiagnosticException
	{
		String lMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		PlugInResult lResult = new PlugInResult("Census of " + lMachineName);
		lResult.AddResult("Census", "<Census><Machine>" + lMachineName + "</Machine><Product>" + NodeProduct.PRODUCT_NAME + "</Product><Name>" + GetGUIName()
				+ "</Name><Data><OS>" + java.lang.System.getProperty("os.name") + " " + java.lang.System.getProperty("os.version") + "</OS><Processors>"
				+ Runtime.getRuntime().availableProcessors() + "</Processors><JavaVersion>" + java.lang.System.getProperty("java.version")
				+ "</JavaVersion></Data></Census>");
		AssessResult lAssessResult = mSystem.NewAssessResult();
		lAssessResult.Add(lResult, new Actions());
		return lAssessResult;
	}

	public PlugInResult Action(String iKnowledgeItemName, String iActionName, Parameter iParam, StateContainer ioStateContainer) throws DiagnosticException
	{
		throw new DiagnosticException("no actions");
	}

	public Integer GetSystemCheckTypeEx()
	{
		return KnowledgeItem.TYPE_CENSUS_COLLECTOR;
	}

	public int GetDefaultRTPeriod()
	{
		return 0;
	}

	public String GetDefaultRTInstanceName()
	{
		return "";
	}

	public void GetRTDefinitions(Collection<RTObjects.RTCounterDef> ioRTCounterDefs, Collection<RTObjects.RTChartDef> ioRTChartDefs)
	{
	}

	public int GetRTPeriod()
	{
		return 0;
	}

	public String GetRTEmailAddresses()
	{
		return "";
	}

	public void RTAssess(RTModes iRTModes, RTObjects.RTCounterKeys iRTCounterKeys, Collection<RTValue> ioRTValues)
	{
	}

	public void RTAssessPause(RTModes iRTModes, RTObjects.RTCounterKeys iRTCounterKeys, Collection<RTValue> ioRTValues)
	{
	}

	public void StartRTAssess(RTModes iRTModes, RTObjects.RTCounterKeys iRTCounterKeys)
	{
	}

	public void StopRTAssess(RTModes iRTModes, RTObjects.RTCounterKeys iRTCounterKeys)
	{
	}
}
