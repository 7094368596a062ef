package com.ralrerix.tools.mcdgnstc.plugins;

// Stand-in for the maker's system checks, which come with a Health Center Update: a weekly check of
// this node that compares the OSName fact with the configuration entry ExpectedOS (an error where
// they differ) and the free space of the entry Folder with MinimumFreeMB (a warning where it is
// below), and the real-time counter <machine>:::Disk:::Folder:::FreeSpace, which raises an
// alert on each run while that free space is below MinimumFreeMB (the values of the last
// assessment).

import com.ralrerix.tools.mcdgnstc.pluginapi.Actions;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Fact;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Parameter;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.plugins.baseobjectsx.KnowledgeItemPlugInAbstract;
import com.ralrerix.tools.mcdgnstc.plugins.pd.NodeProduct;

import java.io.File;
import java.util.Collection;

public class NodeCheck extends KnowledgeItemPlugInAbstract
{
	private volatile String mFolder = "";
	private volatile long mMinimumFreeMB;

	public NodeCheck()
	{
		super("NodeCheck", "Node Check", "Compares the OSName fact with ExpectedOS and the free space of Folder with MinimumFreeMB.", NodeProduct.PRODUCT_NAME);
	}

	@Override
	public void Facts(Collection<String> ioFactNames)
	{
		ioFactNames.add("OSName");
	}

	@Override
	public void ConfigurationEntries(ConfigurationEntries ioConfigurationEntries)
	{
		addConfigurationEntry("ExpectedOS", "The OS name expected", ConfigurationEntry.SHAREABLE_NO, ConfigurationEntry.COPYABLE_NO,
				new ConfigurationValue.ConfigurationString("Linux"), ioConfigurationEntries);
		addConfigurationEntry("Folder", "The folder whose free space is checked", ConfigurationEntry.SHAREABLE_NO, ConfigurationEntry.COPYABLE_NO,
				new ConfigurationValue.ConfigurationString(StateContainer.GetGlobalState().GetState("WorkingPath", "")), ioConfigurationEntries);
		addConfigurationEntry("MinimumFreeMB", "The free space expected in the folder, in MB", ConfigurationEntry.SHAREABLE_NO, ConfigurationEntry.COPYABLE_NO,
				new ConfigurationValue.ConfigurationInteger(100), ioConfigurationEntries);
	}

	@Override
	public void ConfigurationEntryValidate(ConfigurationEntry iConfigurationEntry) throws DiagnosticException
	{
		String lValue = iConfigurationEntry.GetConfigurationValue().GetString().trim();
		if (iConfigurationEntry.GetName().equals("ExpectedOS") && lValue.isEmpty())
		{
			throw new DiagnosticException("ExpectedOS must not be empty");
		}
		if (iConfigurationEntry.GetName().equals("Folder") && !new File(lValue).isDirectory())
		{
			throw new DiagnosticException("Folder " + lValue + " is not a folder on this machine");
		}
	}

	public AssessResult Assess(StateContainer ioStateContainer, ConfigurationEntries iConfigurationEntries) throws DiagnosticException
	{
		Fact lFact = mSystem.GetFact("OSName", new PlugInConfiguration("OSName"));
		lFact.Gather(ioStateContainer);
		String lOS = lFact.GetResult().GetResult("OSName");
		String lExpectedOS = iConfigurationEntries.Get("ExpectedOS").GetConfigurationValue().GetString();
		mFolder = iConfigurationEntries.Get("Folder").GetConfigurationValue().GetString();
		mMinimumFreeMB = Long.parseLong(iConfigurationEntries.Get("MinimumFreeMB").GetConfigurationValue().GetString());

		AssessResult lAssessResult = mSystem.NewAssessResult();
		Add(lAssessResult, "OS is " + lOS + ", expected " + lExpectedOS, lOS.equals(lExpectedOS) ? ValidationEnum.SUCCESS : ValidationEnum.ERROR);
		long lFreeMB = FreeMB();
		Add(lAssessResult, FreeSpace(lFreeMB), lFreeMB >= mMinimumFreeMB ? ValidationEnum.SUCCESS : ValidationEnum.WARNING);
		return lAssessResult;
	}

	private static void Add(AssessResult ioAssessResult, String iDescription, ValidationEnum iValidation) throws DiagnosticException
	{
		PlugInResult lResult = new PlugInResult(iDescription);
		lResult.SetValidationEnum(iValidation);
		ioAssessResult.Add(lResult, new Actions());
	}

	private long FreeMB()
	{
		return new File(mFolder).getUsableSpace() / (1024 * 1024);
	}

	private String FreeSpace(long iFreeMB)
	{
		return iFreeMB + " MB free in " + mFolder + ", at least " + mMinimumFreeMB + " MB expected";
	}

	public PlugInResult Action(String iKnowledgeItemName, String iActionName, Parameter iParam, StateContainer ioStateContainer) throws DiagnosticException
	{
		throw new DiagnosticException("no actions");
	}

	public Integer GetSystemCheckTypeEx()
	{
		return KnowledgeItem.TYPE_SYSTEM_CHECK;
	}

	@Override
	public KnowledgeItem.SCHEDULE_TYPE GetScheduleType()
	{
		return KnowledgeItem.SCHEDULE_TYPE.WEEKLY;
	}

	public int GetDefaultRTPeriod()
	{
		return GetRTPeriod();
	}

	public String GetDefaultRTInstanceName()
	{
		return "Folder";
	}

	public void GetRTDefinitions(Collection<RTObjects.RTCounterDef> ioRTCounterDefs, Collection<RTObjects.RTChartDef> ioRTChartDefs)
	{
		RTObjects.RTCounterKey lKey = new RTObjects.RTCounterKey(StateContainer.GetGlobalState().GetState("LocalMachineName", ""), "Disk", "Folder", "FreeSpace");
		ioRTCounterDefs.add(new RTObjects.RTCounterDef(lKey, "String", RTObjects.RTCounterDef.ALERTING_MODE_MASK));
	}

	public int GetRTPeriod()
	{
		return 5;
	}

	public String GetRTEmailAddresses()
	{
		return "";
	}

	public void RTAssess(RTModes iRTModes, RTObjects.RTCounterKeys iRTCounterKeys, Collection<RTValue> ioRTValues)
	{
		long lFreeMB = FreeMB();
		if (lFreeMB >= mMinimumFreeMB)
		{
			return;
		}
		for (RTObjects.RTCounterKey lKey : iRTCounterKeys.mRTCounterKeys)
		{
			ioRTValues.add(new RTValue(RTValue.RT_MODE.RT_ALERTING, lKey, "Free space low: " + FreeSpace(lFreeMB)));
		}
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
