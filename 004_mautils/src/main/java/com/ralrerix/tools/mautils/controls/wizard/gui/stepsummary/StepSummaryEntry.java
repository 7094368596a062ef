/*
 * Holds one row of the wizard's step summary: an id, a display name, visited and enabled flags,
 * and an ordered list of panel descriptors without duplicates. The constructor puts the id in that
 * list, so the list starts non-empty and the id stays first until setFirstPanelDesc moves another
 * descriptor to the front. Equality and hash code use only the id, so two entries with the same id
 * but different names count as one step.
 */
package com.ralrerix.tools.mautils.controls.wizard.gui.stepsummary;

import java.util.ArrayList;
import java.util.List;

public class StepSummaryEntry {
    private final Object mId;

    private final String mName;

    private boolean isVisited;

    private boolean isEnabled;

    /**
     * Index 0 is the descriptor that getFirstPanelDesc returns, which the model asks the wizard to
     * show when this step is picked.
     */
    private List<Object> mAssociatedPanelDesc = new ArrayList<Object>();

    public StepSummaryEntry(Object id, String name) {
        this.mId = id;
        this.mName = name;
        addAssociatedPanelDesc(id);
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public boolean isVisited() {
        return isVisited;
    }

    public void setVisited(boolean modified) {
        isVisited = modified;
    }

    public Object getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public List<Object> getAssociatedPanelDesc() {
        return mAssociatedPanelDesc;
    }

    /**
     * Appends each argument not already present, compared with equals; adding (a, b, a) to [id]
     * gives [id, a, b].
     */
    public void addAssociatedPanelDesc(Object... pPss) {
        for (Object ps : pPss) {
            if (!mAssociatedPanelDesc.contains(ps)) {
                mAssociatedPanelDesc.add(ps);
            }
        }
    }

    public Object getFirstPanelDesc() {
        return mAssociatedPanelDesc.get(0);
    }

    /**
     * Reorders rather than inserts: with [id, a, b], passing b gives [b, id, a]; a descriptor that
     * is not already associated throws a RuntimeException.
     */
    public void setFirstPanelDesc(Object pPanelDesc) {
        if (!mAssociatedPanelDesc.contains(pPanelDesc)) {
            throw new RuntimeException("firstpaneldesc must be part of the associated");
        }
        mAssociatedPanelDesc.remove(pPanelDesc);
        mAssociatedPanelDesc.add(0, pPanelDesc);
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean equals(Object pObj) {
        if (pObj instanceof StepSummaryEntry) {
            StepSummaryEntry entry = (StepSummaryEntry) pObj;
            return getId().equals(entry.getId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
