/*
 * Text view that Finder reads, selects within, replaces in, moves the caret of and brings into
 * view with expose.
 */
package com.ralrerix.tools.mautils.controls.find;

public interface Searchable {

	public String getSearchableText();

	public int getCaretPosition();

	public void expose();

	public void setSelection(int iStart, int iEnd);

	public String getSelectedText();

	public void replaceSelection(String replacement);

	public void setCaretPosition(int i);

}
