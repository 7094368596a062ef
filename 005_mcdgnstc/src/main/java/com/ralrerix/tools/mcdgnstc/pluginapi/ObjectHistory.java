/*
 * Holds a list of history objects kept in their natural sort order. Add also writes each one to
 * files under the history path, while AddWithoutPersist does not. Callers read entries by
 * position, take the last one, find one by date, or get the pre-date of the latest entry recorded
 * for a named action.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ObjectHistory<T extends DiagObject.History> implements Serializable
{
	//Serlizable
	static final long serialVersionUID = 1L;
	
    private final List<T> mObjects = new LinkedList<T>();

    private final String mHistoryPath;

    public ObjectHistory(String iHistoryPath)
    {
        mHistoryPath = iHistoryPath;
    }

    public void Add(T iKnowledgeItem)
    {
        assert (iKnowledgeItem != null);
        // Persisting before adding means a write that throws leaves the list unchanged.
        PersistHistory(iKnowledgeItem);
        mObjects.add(iKnowledgeItem);

        //re-sorts the whole list on every add
        Collections.sort(mObjects);
    }

    // Adds the object without persisting it to a file.
    public void AddWithoutPersist(T iKnowledgeItem)
    {
        assert (iKnowledgeItem != null);
        mObjects.add(iKnowledgeItem);

        //re-sorts the whole list on every add
        Collections.sort(mObjects);

    }

    private void PersistHistory(T iKnowledgeItem)
    {
        iKnowledgeItem.PersistToFile(mHistoryPath);
    }

    /**
     * Throws on an empty list, since the index becomes -1.
     */
    public T GetLastObject()
    {
        return mObjects.get(mObjects.size() - 1);
    }

    /**
     * Walks from the front, remembering each index whose pre-date is after iDate, and stops at the
     * first entry at or before it; e.g. pre-dates 10:00, 9:00, 8:00 with iDate 8:30 return the
     * 9:00 entry, and null comes back if the first entry already qualifies.
     */
    public T GetObject(Timestamp iDate) throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        int lIndex = -1;
        for (int i = 0; i < mObjects.size(); i++)
        {
            T lObject = mObjects.get(i);
            if (!iDate.before(lObject.GetPreDate()))
            {
                break;
            }

            lIndex = i;
        }

        if (lIndex == -1)
        {
            return null;
        }

        return mObjects.get(lIndex);
    }

    public int GetCount()
    {
        return mObjects.size();
    }

    public T GetAt(int iIndex)
    {
        return mObjects.get(iIndex);
    }

    public Timestamp GetActionLastTimestamp(String iActionName) throws ConnectionClosedException, RemoteException, DiagnosticException{
        // Scanning from the end makes the latest matching entry win.
        for (int i = mObjects.size()-1; i >= 0; i--)
        {
            T lObject = mObjects.get(i);

            if ( lObject.GetLastActionName().equals(iActionName)){
                return lObject.GetPreDate();
            }
        }

        return null;
    }
}
