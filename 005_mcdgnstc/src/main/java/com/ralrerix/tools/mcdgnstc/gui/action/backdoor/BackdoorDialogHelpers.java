package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackdoorDialogHelpers
{
  com.ralrerix.tools.mcdgnstc.pluginapi.System mSystem;
  String mDefault;

  public BackdoorDialogHelpers(com.ralrerix.tools.mcdgnstc.pluginapi.System iSystem)
  {
    assert (iSystem != null);

    mSystem = iSystem;
    mDefault = "";
  }

  /**
   * get the machine names of the system, or only the local machine name if the system cannot be queried
   */
  private List<String> hGetSortedMachineNames()
  {
    // The list is mutable because GetSortedMachineNamesWithGUI appends to it and both public
    // callers sort it in place.
    List<String> lMachineNames = new ArrayList<>();
    try
    {
      lMachineNames.addAll(mSystem.GetAllMachineNames());
      // mDefault is set only when the query succeeds; on failure it keeps its earlier value, "" on
      // a fresh helper.
      mDefault = mSystem.GetSystemNodeName();
    }
    catch (DiagnosticException ex)
    {
      String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
      lMachineNames.add(lLocalMachineName);
    }
    return lMachineNames;
  }

  public List<String> GetSortedMachineNames()
  {
    List<String> lMachineNames = hGetSortedMachineNames();

    Collections.sort(lMachineNames, String.CASE_INSENSITIVE_ORDER);
    return lMachineNames;
  }
  
  /**
   * Always adds the local machine name, even if hGetSortedMachineNames already added it, so the
   * list can hold it twice.
   */
  public List<String> GetSortedMachineNamesWithGUI()
  {
    List<String> lMachineNames = hGetSortedMachineNames();

    String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
    lMachineNames.add(lLocalMachineName);
    // Falls back to the local machine name only when the system gave no node name.
    if (mDefault == null || mDefault.equals(""))
    {
      mDefault = lLocalMachineName;
    }
    Collections.sort(lMachineNames, String.CASE_INSENSITIVE_ORDER);
    return lMachineNames;
  }
  
  /**
   * Queries the system again instead of returning mDefault, and returns "" on failure rather than
   * the local machine name.
   */
  public String GetDefault()
  {
    try
    {
      return mSystem.GetSystemNodeName();
    }
    catch (DiagnosticException e)
    {
      return "";
    }
  }
  
  /**
   * Turns each \r and each \n into one space, so "a\r\nb" becomes "a  b" with two spaces.
   */
  public static String CleanString(String iString)
  {
    // replace \r or \n with a simple space
    String lString = iString.replaceAll("\\r", " ");
    lString = lString.replaceAll("\\n", " ");
    
    return lString;
  }
}
