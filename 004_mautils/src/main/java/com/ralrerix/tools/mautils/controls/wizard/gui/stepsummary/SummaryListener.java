/*
 * Callback that the summary model fires after each change it makes.
 */
package com.ralrerix.tools.mautils.controls.wizard.gui.stepsummary;

public interface SummaryListener {
    public void summaryChanged();
}
