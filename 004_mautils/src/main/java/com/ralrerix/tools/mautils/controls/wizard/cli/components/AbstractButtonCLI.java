/*
 * Abstract AbstractButton subclass that adds no fields or methods.
 */
package com.ralrerix.tools.mautils.controls.wizard.cli.components;

import javax.swing.AbstractButton;

public abstract class AbstractButtonCLI extends AbstractButton
{

}
