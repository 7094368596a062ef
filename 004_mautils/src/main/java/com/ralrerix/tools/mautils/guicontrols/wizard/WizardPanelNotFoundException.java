package com.ralrerix.tools.mautils.guicontrols.wizard;

/**
 * WizardPanelNotFoundException
 * 
 */
public class WizardPanelNotFoundException extends RuntimeException {
}
