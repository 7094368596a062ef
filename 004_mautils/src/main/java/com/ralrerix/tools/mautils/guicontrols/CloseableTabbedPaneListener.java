package com.ralrerix.tools.mautils.guicontrols;

import java.util.EventListener;

/**
 * Lets a listener veto closing a tab.
 */
public interface CloseableTabbedPaneListener extends EventListener
{
  /**
   * This method is called after user selects to close a tab but 
   * before the tab is actually closed.
   * 
   * @param tabindex the index of tab, usually it's used to get the
   * component of tab.
   * 
   * @return return true if able to close the tab otherwise return false.
   */
  public boolean closeTab(int tabindex);
 
}
