package com.ralrerix.tools.mautils.guicontrols.wizard.stepsummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Summary entry
 */

public class StepSummaryEntry {

    /**
     * Equality and hashCode depend only on this id, so it must be non-null.
     */
    private final Object mId;

    private final String mName;

    private boolean isVisited;

    private boolean isEnabled;

    /**
     * An ordered list with no duplicates. The first element is the panel opened when the step is
     * chosen.
     */
    private List<Object> mAssociatedPanelDesc = new ArrayList<Object>();

    /**
     * New entry
     * 
     * @param pId id
     * @param pName name
     */
    public StepSummaryEntry(Object pId, String pName) {
        mId = pId;
        mName = pName;
        // and the id is the associated panel
        addAssociatedPanelDesc(pId);
    }

    /**
     * @return Returns the enabled.
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * @param pEnabled The enabled to set.
     */
    public void setEnabled(boolean pEnabled) {
        isEnabled = pEnabled;
    }

    /**
     * @return Returns the visited.
     */
    public boolean isVisited() {
        return isVisited;
    }

    /**
     * @param pVisited The visited to set.
     */
    public void setVisited(boolean pVisited) {
        isVisited = pVisited;
    }

    /**
     * @return Returns the id.
     */
    public Object getId() {
        return mId;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return mName;
    }

    /**
     * This returns the live list, so changes made by callers bypass the duplicate check.
     */
    public List<Object> getAssociatedPanelDesc() {
        return mAssociatedPanelDesc;
    }

    public void addAssociatedPanelDesc(Object... pPanelDesc) {
        for (Object panelDesc : pPanelDesc) {
            if (!mAssociatedPanelDesc.contains(panelDesc)) {
                mAssociatedPanelDesc.add(panelDesc);
            }
        }
    }

    /**
     * The list is never empty, because the constructor always adds the id.
     */
    public Object getFirstPanelDesc() {
        return mAssociatedPanelDesc.get(0);

    }

    /**
     * Moves an existing element to the front. For example, with [a, b, c] and b, the result is [b,
     * a, c].
     */
    public void setFirstPanelDesc(Object pPanelDesc) {
        if (!mAssociatedPanelDesc.contains(pPanelDesc)) {
            throw new RuntimeException("firstpaneldesc must be part of the associated");
        }

        mAssociatedPanelDesc.remove(pPanelDesc);
        mAssociatedPanelDesc.add(0, pPanelDesc);
    }

    /*
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return getName();
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object pObject) {
        if(pObject instanceof StepSummaryEntry){
            StepSummaryEntry lOther = (StepSummaryEntry) pObject;
        
            // Entries are equal when their ids match, even if their names or panels differ.
            return getId().equals(lOther.getId());
        }

        return false;
    }

    /* 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return getId().hashCode();
    }

}
