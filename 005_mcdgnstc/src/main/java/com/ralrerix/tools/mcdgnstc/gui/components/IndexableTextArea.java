/*
 * Holds an ordered list of text areas, each wrapped in a SearchableTextArea, and exposes them
 * through Indexable with one selected position that starts at 0. With an empty list,
 * getSelectedSearchable throws IndexOutOfBoundsException.
 */
package com.ralrerix.tools.mcdgnstc.gui.components;

import com.ralrerix.tools.mautils.controls.find.Indexable;
import com.ralrerix.tools.mautils.controls.find.Searchable;

import java.util.ArrayList;

import javax.swing.JTextArea;

public class IndexableTextArea implements Indexable
{

    private ArrayList<SearchableTextArea> mSearchables = new ArrayList<SearchableTextArea>();

    private int mSelectedSearchable = 0;

    @Override
    public int getIndexCount()
    {
        return mSearchables.size();
    }

    @Override
    public Searchable getSearchableAt(int i)
    {
        return mSearchables.get(i);
    }

    @Override
    public int getSelectedIndex()
    {
        return mSelectedSearchable;
    }

    @Override
    public Searchable getSelectedSearchable()
    {
        return mSearchables.get(mSelectedSearchable);
    }

    @Override
    public void setSelectedSearchable(Searchable searchable)
    {
        // indexOf returns -1 for an object not in the list, after which getSelectedSearchable
        // throws.
        mSelectedSearchable = mSearchables.indexOf(searchable);
    }

    public void addSearchable(JTextArea iGUI)
    {
        mSearchables.add(new SearchableTextArea(iGUI));

    }

}
