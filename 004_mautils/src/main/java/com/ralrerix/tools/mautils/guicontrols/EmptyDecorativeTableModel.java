package com.ralrerix.tools.mautils.guicontrols;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * Read-only table model that shows blank placeholder rows until data is added.
 */
public class EmptyDecorativeTableModel extends DefaultTableModel
{
    /**
     * the smallest number of columns of the table
     */
    private final int minColumns;
    /**
     * True if emtpy
     */
    private boolean isEmpty = true;
    /**
     * List of the biggest cells in each column
     */
    private Vector biggestCells = new Vector();

    /**
     * The last line of headers that were added.
     */
    private Vector lastHeader = new Vector();
    /**
     * Last row committed		    
     */
    private int lastCommited = -1;

    public EmptyDecorativeTableModel()
    {
        this(5);
    }

    public EmptyDecorativeTableModel(int min1)
    {
        // Starts with min1 columns and no rows; setEmpty then adds min1 blank rows, so the
        // placeholder grid is square.
        super(0, min1);
        this.minColumns = min1;
        setEmpty();
    }

    /**
     * Set this model to be empty
     */
    public void setEmpty()
    {
        // Clearing rows first drops stored data before the blank grid is rebuilt.
        setRowCount(0);
        setColumnCount(minColumns);
        setRowCount(minColumns);
        isEmpty = true;
        // A fresh header record lets the same header be added again after a reset.
        lastHeader = new Vector();
    }

    /**
     * Overriden to make read only
     */
    public boolean isCellEditable(int iRow, int iCol)
    {
        return false;
    }

    /**
     * Return true if the table is emtpy
     * @return true if empty
     */
    public boolean isEmpty()
    {
        return isEmpty;
    }

    /**
     * Add a row of data.  Must call commit() to show changes
     * @param items1 those elements
     */
    private synchronized void addDataRow(Vector items1)
    {
        // The first real row wipes the placeholder grid and the recorded widest cells.
        if(isEmpty)
        {
            setRowCount(0);
            setColumnCount(0);
            biggestCells.clear();
            lastCommited = -1;
            isEmpty = false;
        }

        if(biggestCells.size() < items1.size())
        {
            // Vector.setSize pads with null, which the lookups below treat as an empty string.
            biggestCells.setSize(items1.size());
        }
        for(int i = 0; i < items1.size(); i++)
        {
            String old = biggestCells.get(i) == null ? "" : biggestCells.get(i).toString();
            String check = items1.get(i) == null ? "" : items1.get(i).toString();
            if(check.length() > old.length())
            {
                biggestCells.set(i, check);
            }
        }
        
        // Columns only grow, so a shorter row never removes columns added by a wider one.
        if(items1.size() > super.getColumnCount())
        {
            setColumnCount(items1.size());
        }
        // Writes straight to dataVector without an event; listeners learn of the row only through
        // commit.
        dataVector.add(items1);
    }

    /**
     * Add a line of headers.  If adding a series of data rows, a missing row is automatically added
     * @param items1 the elements to add
     */
    public synchronized void addHeaderRow(Vector items1)
    {
        // A header equal to the last one is dropped, so repeated headers between data blocks
        // appear once.
        if(lastHeader.equals(items1))
        {
            return;
        }
        lastHeader = new Vector(items1);
        if(!isEmpty())
        {
            // An empty row separates the new header from data already present.
            addEmptyRow();
        }
        addDataRow(items1);
        commit();
    }

    /**
     * Add a new empty row
     */
    private synchronized void addEmptyRow()
    {
        addDataRow(new Vector());
        commit();
    }

    /**
     * Clear the table and show the message
     * @param message1 the message
     */
    public synchronized void showSingleMessage(String message1)
    {
        Vector singleHeader = new Vector(1);
        setEmpty();
        singleHeader.add(message1);
        addDataRow(singleHeader);
        commit();
    }

    /**
     * Notify listeners of the rows added since the last commit
     */
    private synchronized void commit()
    {
        // On an empty model max is forced to 0, so the event still names a one-row range.
        int max = super.getRowCount() - 1;
        int min = lastCommited + 1;
        if(max < 0)
        {
            max = 0;
        }
        newRowsAdded(new TableModelEvent(this, min, max));
        super.fireTableRowsInserted(min, max);
        // lastCommited is reset when the placeholder rows are cleared, so later commits report
        // ranges within the new rows.
        lastCommited = max;
    }

    /**
     * Returns the longer of the biggest cell and the header of the column
     * @param i the column
     * @return the biggest text of the column
     */
    public String getBiggestCellAtColumn(int i)
    {
        String sColumnHeader = null;
        synchronized(this)
        {
            sColumnHeader = getColumnName(i);
        }
        // Columns beyond the recorded cells fall through to the header text alone.
        if(biggestCells.size() > i)
        {
            String biggestColumn = biggestCells.get(i) == null ? "" : biggestCells.get(i).toString();

            // Ties favour the cell text over the header.
            if(biggestColumn.length() >= sColumnHeader.length())
            {
                return biggestColumn;
            }
            else
            {
                return sColumnHeader;
            }
        }

        // A null column name becomes an empty string here.
        return sColumnHeader != null ? sColumnHeader : "";
    }

    /**
     * Returns true if the table contains any exportable data
     * @return true if the table contains any exportable data
     */
    public boolean containsExportableData()
    {
        // More than one row is needed, so a table holding only a single header or message row has
        // nothing to export.
        return !isEmpty() && getRowCount() > 1;
    }

    /**
     * Add multiple rows of data to the table model
     * @param oData
     */
    public synchronized void addDataRows(Vector oData)
    {
        int size = oData.size();
        for(int i = 0; i < size; i++)
        {
            this.addDataRow((Vector)oData.get(i));
        }
        this.commit();
    }
}
