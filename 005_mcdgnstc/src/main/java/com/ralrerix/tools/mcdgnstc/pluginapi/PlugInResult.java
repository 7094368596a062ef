/*
 * Carries a plug-in result: a fixed description, a key-to-value result map, and a validation
 * status that starts as SUCCESS until SetValidationEnum replaces it.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.Serializable;
import java.util.HashMap;

public class PlugInResult implements Serializable
{
	
  //serializable
  static final long serialVersionUID = 1L;
	
  public final String mDescription;
  private HashMap<String, String> mResults;
  private KnowledgeItemPlugIn.ValidationEnum mValidationEnum;

  public PlugInResult(String iDescription)
  {
    mDescription = iDescription;
    mResults = new HashMap<String, String>();
    mValidationEnum = KnowledgeItemPlugIn.ValidationEnum.SUCCESS;
  }

  public void AddResult(String iKey, String iValue)
  {
    mResults.put(iKey, iValue);
  }

  /**
   * Returns the live map, so entries added through it show up in GetResult.
   */
  public HashMap<String, String> getResults()
  {
    return mResults;
  }

  public String GetResult(String iKey)
  {
    // Null means the key was never added or was added with a null value.
    return mResults.get(iKey);
  }

  public void SetValidationEnum(KnowledgeItemPlugIn.ValidationEnum iValidationEnum)
  {
    mValidationEnum = iValidationEnum;
  }

  public KnowledgeItemPlugIn.ValidationEnum GetValidationEnum()
  {
    return mValidationEnum;
  }
}
