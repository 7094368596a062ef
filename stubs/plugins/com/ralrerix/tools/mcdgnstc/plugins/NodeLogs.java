package com.ralrerix.tools.mcdgnstc.plugins;

// Stand-in for the maker's information collectors (system check type 2), which come with a Health
// Center Update: collects this node's log files (Logs/*.log of its folder) into a diagnostics
// package, and names the same files, as plain text, to the console's Log Analysis card.

import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.pluginapi.Actions;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.LogFileAndExtractor;
import com.ralrerix.tools.mcdgnstc.pluginapi.Parameter;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.plugins.baseobjectsx.KnowledgeItemPlugInAbstract;
import com.ralrerix.tools.mcdgnstc.plugins.pd.NodeProduct;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class NodeLogs extends KnowledgeItemPlugInAbstract
{
	public NodeLogs()
	{
		super("NodeLogs", "Node Logs", "Collects the log files of this node (Logs/*.log of its folder).", NodeProduct.PRODUCT_NAME);
	}

	private static File[] LogFiles()
	{
		File[] lFiles = new File(StateContainer.GetGlobalState().GetState("WorkingPath", ""), "Logs").listFiles((iFolder, iName) -> iName.endsWith(".log"));
		if (lFiles == null)
		{
			return new File[0];
		}
		Arrays.sort(lFiles);
		return lFiles;
	}

	public AssessResult Assess(StateContainer ioStateContainer, ConfigurationEntries iConfigurationEntries) throws DiagnosticException
	{
		String lMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		AssessResult lAssessResult = mSystem.NewAssessResult();
		File[] lFiles = LogFiles();
		for (File lFile : lFiles)
		{
			lAssessResult.AddFileToTSPackageInfo(lMachineName, lFile.getName(), lFile.getPath());
		}
		lAssessResult.Add(new PlugInResult(lFiles.length + " log files of " + lMachineName + " collected."), new Actions());
		return lAssessResult;
	}

	@Override
	public Collection<LogFileAndExtractor> LogFileNames()
	{
		Collection<LogFileAndExtractor> lLogFiles = new ArrayList<LogFileAndExtractor>();
		for (File lFile : LogFiles())
		{
			lLogFiles.add(new LogFileAndExtractor(lFile.getPath(), ExtractorType.UNKNOWN_LOG_TYPE.toString()));
		}
		return lLogFiles;
	}

	public PlugInResult Action(String iKnowledgeItemName, String iActionName, Parameter iParam, StateContainer ioStateContainer) throws DiagnosticException
	{
		throw new DiagnosticException("no actions");
	}

	public Integer GetSystemCheckTypeEx()
	{
		return KnowledgeItem.TYPE_DATA_COLLECTOR;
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
