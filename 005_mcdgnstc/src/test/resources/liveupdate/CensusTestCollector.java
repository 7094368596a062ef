package com.ralrerix.tools.mcdgnstc.plugins;

import com.ralrerix.tools.mcdgnstc.pluginapi.*;

import java.util.Collection;

/**
 * Test data for the live update and census runs: a census collector (type 3) that returns the machine name and the Java version as its census. Compiled into the plugins folder of a node
 * (or into the update zip), not part of the build.
 */
public class CensusTestCollector extends com.ralrerix.tools.mcdgnstc.plugins.baseobjectsx.KnowledgeItemPlugInAbstract {
	public CensusTestCollector() {
		super("CensusTestCollector", "Census Test Collector", "a census collector (type 3) that returns the machine name and the Java version as its census.", "Live Update Test Product");
	}

	public AssessResult Assess(StateContainer iState, ConfigurationEntries iEntries) throws DiagnosticException {
		String lMachine = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		PlugInResult lResult = new PlugInResult("Census of " + lMachine);
		lResult.AddResult("Census", "<Census><Machine>" + lMachine + "</Machine><Product>Live Update Test Product</Product>"
				+ "<Name>Census Test Collector</Name><Data><JavaVersion>" + java.lang.System.getProperty("java.version")
				+ "</JavaVersion></Data></Census>");
		AssessResult lAssessResult = mSystem.NewAssessResult();
		lAssessResult.Add(lResult, new Actions());
		return lAssessResult;
	}

	public PlugInResult Action(String iKey, String iAction, Parameter iParameter, StateContainer iState) throws DiagnosticException {
		throw new DiagnosticException("no actions");
	}

	public Integer GetSystemCheckTypeEx() {
		return 3;
	}

	public int GetDefaultRTPeriod() {
		return 0;
	}

	public String GetDefaultRTInstanceName() {
		return "";
	}

	public void GetRTDefinitions(Collection<RTObjects.RTCounterDef> iCounters, Collection<RTObjects.RTChartDef> iCharts) {
	}

	public int GetRTPeriod() {
		return 0;
	}

	public String GetRTEmailAddresses() {
		return "";
	}

	public void RTAssess(RTModes iMode, RTObjects.RTCounterKeys iKeys, Collection<RTValue> iValues) {
	}

	public void RTAssessPause(RTModes iMode, RTObjects.RTCounterKeys iKeys, Collection<RTValue> iValues) {
	}

	public void StartRTAssess(RTModes iMode, RTObjects.RTCounterKeys iKeys) {
	}

	public void StopRTAssess(RTModes iMode, RTObjects.RTCounterKeys iKeys) {
	}
}
