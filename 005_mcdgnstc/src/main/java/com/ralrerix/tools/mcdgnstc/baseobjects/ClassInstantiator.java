/*
 * Builds a plug-in instance from a short class name by trying one or more fully qualified
 * candidate names in order and creating an instance of the first class that loads. Each public
 * method picks the candidate packages for one plug-in kind, then hands the created object its
 * SystemAPI, except for product detectors, which get none. Failures while creating an instance are
 * reported as exceptions rather than moving on to the next candidate.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FactPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ProductDetectorPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.TaskPlugIn;

import java.util.Vector;

public class ClassInstantiator {
	public static KnowledgeItemPlugIn InstantiateSystemCheck(String iName, SystemAPI iSystem)
			throws DiagnosticException, NotFoundException {
		Vector<String> lDottedNames = new Vector<String>();
		// The base plug-in package is listed first, so if both packages hold a class with this
		// name, the one in the base package wins.
		lDottedNames.add("com.ralrerix.tools.mcdgnstc.plugins." + iName);
		lDottedNames.add("com.ralrerix.tools.mcdgnstc.plugins.explugins." + iName);
		KnowledgeItemPlugIn lKnowledgeItemPlugIn = ClassInstantiateClass(lDottedNames);
		// SetSystem is called only after the instance exists; a loading or instantiation failure
		// throws before this line.
		lKnowledgeItemPlugIn.SetSystem(iSystem);
		return lKnowledgeItemPlugIn;
	}

	public static FactPlugIn InstantiateFact(String iName, SystemAPI iSystem) throws DiagnosticException,
			NotFoundException {
		Vector<String> lDottedNames = new Vector<String>();
		lDottedNames.add("com.ralrerix.tools.mcdgnstc.plugins.fact." + iName);
		FactPlugIn lFactPlugIn = ClassInstantiateClass(lDottedNames);
		lFactPlugIn.SetSystem(iSystem);
		return lFactPlugIn;
	}

	public static TaskPlugIn InstantiateTask(String iName, SystemAPI iSystem) throws DiagnosticException,
			NotFoundException {
		Vector<String> lDottedNames = new Vector<String>();
		lDottedNames.add("com.ralrerix.tools.mcdgnstc.plugins.task." + iName);
		TaskPlugIn lTaskPlugIn = ClassInstantiateClass(lDottedNames);
		lTaskPlugIn.SetSystem(iSystem);
		return lTaskPlugIn;
	}

	public static ProductDetectorPlugIn InstantiateProductDetector(String iName) throws DiagnosticException,
			NotFoundException {
		Vector<String> lDottedNames = new Vector<String>();
		lDottedNames.add("com.ralrerix.tools.mcdgnstc.plugins.pd." + iName);
		ProductDetectorPlugIn lProductDetectorPlugIn = ClassInstantiateClass(lDottedNames);
		// Product detectors are returned without SetSystem, because this method receives no
		// SystemAPI.
		return lProductDetectorPlugIn;
	}

	private static <T> T ClassInstantiateClass(Vector<String> iDottedNames) throws DiagnosticException,
			NotFoundException {
		PlugInClassLoader<T> lPlugInClassLoader = new PlugInClassLoader<T>();
		for (String lDottedName : iDottedNames) {
			Class<T> lClass = null;
			try {
				lClass = lPlugInClassLoader.LoadTheClass(lDottedName);
			} catch (ClassNotFoundException classNotFoundException) {
				// A name whose class cannot be found is skipped, so the next candidate is tried in
				// list order.
				continue; // just try the next one
			}

			try {
				// Once a class loads, the loop goes no further: an access or instantiation error
				// throws right away, even if later candidates exist.
				T lT = lClass.newInstance();
				return lT;
			} catch (IllegalAccessException e) {
				DiagnosticException lE = new DiagnosticException("Instantiating plug-in " + lDottedName
						+ " failed with IllegalAccessException", e);
				throw lE;
			} catch (InstantiationException e) {
				NotFoundException lE = new NotFoundException("Instantiating plug-in " + lDottedName
						+ " failed with InstantiationException", e);
				throw lE;
			} catch (ClassCastException e) {
				NotFoundException lE = new NotFoundException("Instantiating plug-in " + lDottedName
						+ " failed with ClassCastException", e);
				throw lE;
			}
		}

		// Reached only when none of the candidate names loaded, including when the list is empty.
		assert (false);
		throw new NotFoundException("Instantiating plug-in " + iDottedNames.toString() + " failed with ClassCastException");
	}
}
