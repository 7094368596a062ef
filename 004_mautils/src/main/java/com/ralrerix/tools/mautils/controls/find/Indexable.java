/*
 * Gives Finder indexed access to Searchable tabs and lets it read and change the selected one.
 */
package com.ralrerix.tools.mautils.controls.find;

public interface Indexable {
	public Searchable getSelectedSearchable();

	public Searchable getSearchableAt(int i);

	public int getIndexCount();

	public int getSelectedIndex();

	public void setSelectedSearchable(Searchable oQueryEngine);

}
