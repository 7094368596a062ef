/*
 * Builds and parses a hyperlink string made of an action name, a separator, a parameter type, a
 * separator and a knowledge item key, and keeps the three parts as fields. One constructor
 * composes the string from a KnowledgeItem; the other splits an existing string back into its
 * parts.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Actions;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Hyperlink;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Parameter;

import java.util.Collection;
import java.util.Iterator;

public class HyperlinkImpl implements Hyperlink {
    
    private String mHyperlink;
    private String mActionName;
    private String mParamType;
    private String mKnowledgeItemName;
    /**
     * Used as a literal separator; split treats it as a regex, which matches literally because '<'
     * has no special meaning there.
     */
    private static final String SEPARATOR = "<<<<<";

    
    /**
     * Example: action Restart on a knowledge item with key KI1, whose first Actions has no
     * parameter for Restart, gives Restart<<<<<Action<<<<<KI1.
     */
    public HyperlinkImpl(
            String iActionName, 
            KnowledgeItem iKnowledgeItem) throws ConnectionClosedException, RemoteException, DiagnosticException {        
        mActionName = iActionName;
        StringBuffer lSB = new StringBuffer();
        lSB.append(iActionName);
        lSB.append(SEPARATOR);
        mParamType = GetParamType(iActionName, iKnowledgeItem);
        lSB.append(mParamType);
        lSB.append(SEPARATOR);
        mKnowledgeItemName = iKnowledgeItem.GetKey();
        lSB.append(mKnowledgeItemName);
        mHyperlink = lSB.toString();
    }      
    
    /**
     * Looks only at the first Actions in the assess result. It returns GetParam when that Actions
     * reports a parameter for iActionName. It returns Action when there is no parameter, when the
     * lookup throws DiagnosticException, or when the collection is empty.
     */
    private String GetParamType(
            String iActionName, 
            KnowledgeItem iKnowledgeItem) 
            throws ConnectionClosedException, RemoteException,
            DiagnosticException {
        AssessResult lAssessResult = iKnowledgeItem.GetAssessResult();
        Collection<Actions> lActionCollection = lAssessResult.GetActions();
        Iterator<Actions> i = lActionCollection.iterator();
        if (i.hasNext()) {
            Actions lActions = i.next();            
            Parameter lParameter = null;
            try {
                lParameter = lActions.GetAction(iActionName).GetParameter();
            }  catch (DiagnosticException de) {
                        // do nothing.
            }
            return (lParameter != null) ? "GetParam" : "Action";
        } else {
            return "Action";
        }            
    }
    
    public HyperlinkImpl(String iHyperlink) {
        // signature - ActionName + "<<<<<" + GetParam_OR_Action + "<<<<<" + KIName
        mHyperlink = iHyperlink;
        // Needs at least three parts. A string with fewer separators throws
        // ArrayIndexOutOfBoundsException, and so does one with an empty knowledge item part,
        // because split drops trailing empty strings. Parts past the third are ignored.
        String[] lSplitHyperlink = iHyperlink.split(SEPARATOR);        
        mActionName = lSplitHyperlink[0];
        mParamType = lSplitHyperlink[1];
        mKnowledgeItemName = lSplitHyperlink[2];
    }

    @Override
    public String GetActionName() {
        return mActionName;
    }

    @Override
    public String GetHyperlink() {
        return mHyperlink;
    }

    @Override
    public String GetKnowledgeItemName() {
        return mKnowledgeItemName;
    }

    @Override
    public String GetParamType() {
        return mParamType;
    }    
}
