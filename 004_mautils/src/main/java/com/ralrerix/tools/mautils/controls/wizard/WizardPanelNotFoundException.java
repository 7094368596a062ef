/*
 * Unchecked exception carrying no message or fields of its own.
 */
package com.ralrerix.tools.mautils.controls.wizard;

public class
        WizardPanelNotFoundException extends RuntimeException
{
}
