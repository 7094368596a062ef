/*
 * Keeps an ordered set of Action objects keyed by action name. Each Add method builds the
 * parameter that matches its kind, wraps it in an Action under the same name and stores it.
 * Because the map is a LinkedHashMap, names come back in first-insertion order. Adding a name that
 * is already present replaces its Action but keeps its original position. Lookups of unknown names
 * through GetAction throw DiagnosticException, and Contains can test for a name beforehand.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

@SuppressWarnings("serial")
public class Actions implements Serializable  {
  private final Map<String, Action> mActions;
  static final long serialVersionUID = 1;

  public Actions() {
    mActions = new LinkedHashMap<String, Action>();
  }

  /**
   * Returns a new list in insertion order, so changes to it do not affect the stored actions.
   */
  public Collection<String> GetActionNames() {
    Collection<String> lScenarioNames = new ArrayList<String>();
    for (Iterator<String> i = mActions.keySet().iterator(); i.hasNext();) {
      String lActionName = i.next();
      lScenarioNames.add(lActionName);
    }

    return lScenarioNames;
  }

  public void Add(String iActionName, String iGUIText) {
    assert iActionName != null;
    assert iGUIText != null;

    Action lAction = new Action(iActionName, iGUIText);
    mActions.put(iActionName, lAction);
  }

  public void AddWithStringParameter(String iActionName, String iGUIText, String iParamShortDescription, String iParamLongDescription, String iCurrentValue) {
    assert iActionName != null;
    assert iGUIText != null;
    assert iParamShortDescription != null;
    assert iParamLongDescription != null;
    assert iCurrentValue != null;

    // The parameter is named after the action, and its constructor takes the current value before
    // the two descriptions, unlike this method's own argument order.
    StringParameter lParam = new StringParameter(iActionName, iCurrentValue, iParamShortDescription, iParamLongDescription);
    Action lAction = new Action(iActionName, iGUIText, lParam);
    mActions.put(iActionName, lAction);
  }

  public void AddWithOptionsParameter(String iActionName, String iGUIText, String iParamShortDescription, String iParamLongDescription, Options iOptions, String iCurrentValue) {
    assert iActionName != null;
    assert iGUIText != null;
    assert iParamShortDescription != null;
    assert iParamLongDescription != null;
    assert iOptions != null;
    assert iCurrentValue != null;

    // Follows the same order as the string form, with the option set appended last.
    OptionsParameter lParam = new OptionsParameter(iActionName, iCurrentValue, iParamShortDescription, iParamLongDescription, iOptions);
    Action lAction = new Action(iActionName, iGUIText, lParam);
    mActions.put(iActionName, lAction);
  }

  /**
   * iColOptions is the only table argument without an assertion, so it is passed on even when
   * null; the table form also takes no current value.
   */
  public void AddWithTableParameter(String iActionName,
      String iGUIText,
      String iParamShortDescription,
      String iParamLongDescription,
      Vector<Vector<Object>> iData,
      Vector<String> iColNames,
      int[] iColSizes,
      boolean[] iColEditables,
      String[][] iColOptions) {
    assert iActionName != null;
    assert iGUIText != null;
    assert iParamShortDescription != null;
    assert iParamLongDescription != null;
    assert iData != null;
    assert iColNames != null;
    assert iColSizes != null;
    assert iColEditables != null;

    TableParameter lParam = new TableParameter(iActionName, iParamShortDescription, iParamLongDescription, iData, iColNames, iColSizes, iColEditables,iColOptions);
    Action lAction = new Action(iActionName, iGUIText, lParam);
    mActions.put(iActionName, lAction);
  }

  public Action GetAction(String iActionName) throws DiagnosticException
  {
    assert iActionName != null;

    Action lAction = mActions.get(iActionName);
    // Turns a missing name into a checked DiagnosticException whose message includes the name,
    // instead of returning null.
    if (lAction == null) throw new DiagnosticException("Unknown action: " + iActionName);

    return lAction;
  }

	public boolean Contains(String iActionName) {
		return mActions.containsKey(iActionName);
	}
}
