/*
 * Holds a table-shaped parameter: row data plus per-column names, sizes, editable flags and option
 * lists, with the same rows also passed to Parameter as its value. Reads hand out copied rows,
 * while writes refill the held vector in place.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.util.Iterator;
import java.util.Vector;

public class TableParameter extends Parameter {
    private static final long serialVersionUID = 1L;

    private final Vector<String> mColNames;
    private final int mColSizes[];
    private final boolean mColEditables[];
    private final String mColOptions[][];
    private final Vector<Vector<Object>> mData;
    
    public TableParameter(String iActionName, String iShortDescription, String iLongDescription, Vector<Vector<Object>> data, Vector<String> colNames, int[] colSizes, boolean[] colEditables, String[][] colOptions) {
        super(iActionName, data, iShortDescription, iLongDescription);
        
        mData = data;
        mColNames = colNames;
        mColSizes = colSizes;
        mColEditables = colEditables;
        mColOptions = colOptions;
    }
    
    /**
     * Copies the outer vector and each row, so callers can add, drop or reorder cells without
     * touching the stored table; the cell objects themselves are shared.
     */
    public Vector<Vector<Object>> getData() {
    	Vector<Vector<Object>> data = new Vector<Vector<Object>>();
    	Iterator<Vector<Object>> i = mData.iterator();
    	while( i.hasNext() ){
    	    Vector<Object> row = i.next();
    	    Vector<Object> rowCopy = new Vector<Object>();
    	    rowCopy.addAll(row); // copy of the row
    	    data.add(rowCopy);
    	}
        return(data);
    }
    
    public Vector<String> getColNames() {
        return(mColNames);
    }
    
    /**
     * The column arrays are returned as held, not copied, so a caller's changes to them show up
     * here.
     */
    public int[] getColSizes() {
    	return(mColSizes);
    }
    
    public boolean[] getColEditables() {
        return(mColEditables);
    }
    
    public String[][] getColOptions() {
    	return(mColOptions);
    }
    
    /**
     * Clears and refills the same Vector object instead of replacing it, so it stays the one given
     * to the super constructor.
     */
    public  void updateData(Vector<Vector<Object>> dataVector) {
    	mData.clear();
    	mData.addAll(dataVector);
    }
}
