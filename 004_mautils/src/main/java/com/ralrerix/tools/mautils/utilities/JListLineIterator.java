package com.ralrerix.tools.mautils.utilities;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A utility helper class for managing JLists as an ILineIterator
 */
public class JListLineIterator implements ILineIterator
{
    private int m_iCurrLine  = 0;
    private int m_iTotalLines = 0;
    
    private ListModel m_oModel = null;
    
    /**
     * Constructor that takes in a JList as a data source
     * 
     * @param list the JList object that will be the data source
     */
    public JListLineIterator(JList list)
    {
        m_oModel = list.getModel();
        // The size is read only once, so rows added to or removed from the model later are not
        // seen by this iterator.
        m_iTotalLines = m_oModel.getSize();
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.tools.mautils.ILineIterator#hasNextLine()
     */
    public boolean hasNextLine()
    {
        return (m_iCurrLine < m_iTotalLines);
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.tools.mautils.ILineIterator#getNextLine()
     */
    public String getNextLine()
    {
    	// There is no bounds check; callers must test hasNextLine first, or the model may throw
    	// for an index past the end.
    	Object objTemp = m_oModel.getElementAt(m_iCurrLine);
    	String strTemp = null;
    	
    	// A null element comes back as null but still advances the position.
    	if(objTemp != null)
    		strTemp = objTemp.toString();
    	
        // increment current line position
        m_iCurrLine++;
        return strTemp;
    }
}
