package com.ralrerix.tools.mcdgnstc.plugins;

import com.ralrerix.tools.mcdgnstc.pluginapi.*;

import java.util.Collection;

/**
 * Test data for the live update run: a system check (type 1) of the stand-ins' product that only the
 * update zip delivers. Compiled into the update zip, not part of the build.
 */
public class LiveUpdateTestCheck extends com.ralrerix.tools.mcdgnstc.plugins.baseobjectsx.KnowledgeItemPlugInAbstract {
	public LiveUpdateTestCheck() {
		super("LiveUpdateTestCheck", "Live Update Test Check", "a system check (type 1) that only the update zip delivers.", "Diagnostics Node");
	}

	public AssessResult Assess(StateContainer iState, ConfigurationEntries iEntries) throws DiagnosticException {
		AssessResult lAssessResult = mSystem.NewAssessResult();
		lAssessResult.Add(new PlugInResult("The check delivered by the update ran."), new Actions());
		return lAssessResult;
	}

	public PlugInResult Action(String iKey, String iAction, Parameter iParameter, StateContainer iState) throws DiagnosticException {
		throw new DiagnosticException("no actions");
	}

	public Integer GetSystemCheckTypeEx() {
		return 1;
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
