/*
 * Shows one filter operand either as a read-only view or as an editor, swapping between them in a
 * single BorderLayout slot. A new operand opens straight in the editor, an existing one in the
 * view. The view's EDIT event opens the editor. The editor's OK writes the edited properties
 * through the filter tree controller, and its Cancel removes a new operand or returns an existing
 * one to the view. Opening the editor claims an editing key from the controller, leaving it
 * releases the key, and focus events from other operands enable or disable this view.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.MemberResetCleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.AttributeElementGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.editor.FilterOperandEditor;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.editor.FilterOperandEditorModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterOperandUnitModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterViewEventChannel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl.FilterConditionPropertiesHTMLTransformer;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl.FilterViewEventChannel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class FilterOperandUnit<K> extends JPanel implements Cleanable {
    private static final long serialVersionUID = 6290505502270445262L;

    protected class ConditionEditorObserver implements FilterOperandEditor.ITypeObserver {
        public void update(ISubject<FilterOperandEditor.Event, FilterOperandEditor.ITypeObserver> subject, FilterOperandEditor.Event event) {
            switch (event) {
            case CANCEL:
                IFilterOperandUnitModel<K> lModel = getModel();
                // A new operand has nothing saved to show, so cancelling removes its node from the
                // tree and releases the editing key instead of switching to the view.
                if (lModel.isNewOperand()) {
                    lModel.getFilterTreeController().removeNode(lModel.getNodeInfo().getNode());
                    mModel.getFilterTreeController().unsetEditing(mCurrentEditingKey);
                } else {
                    switchToView();
                }
                break;
            case OK:
                // If resetting the properties throws, it is rethrown as IllegalArgumentException
                // and switchToView is skipped, so the editor stays open.
                try {
					mModel.getFilterTreeController().resetOperandProperties(
					        mModel.getFilterConditionProperties(), 
					        mConditionEditorRC.getElement().getCurrentDisplayedProperties());
				} catch (Exception e) {
					throw new IllegalArgumentException(e.getMessage(), e);
				}
                switchToView();
                break;
            }
        }
    }

    protected class ConditionViewObserver implements FilterOperandView.ITypeObserver {
        public void update(ISubject<FilterOperandView.Event, FilterOperandView.ITypeObserver> subject, FilterOperandView.Event event) {
            switch (event) {
            case EDIT:
                switchToEditor();
            }
        }
    }

	protected class EventChannelObserver extends FilterViewEventChannel.ObserverTemplate {
    	public EventChannelObserver() {
			// Subscribes to the two focus events; interestedInComponent returns false for this
			// unit itself, so the unit reacts to focus changes posted by other operands.
			super(IFilterViewEventChannel.EventType.OPERAND_LOST_FOCUS,
				  IFilterViewEventChannel.EventType.OPERAND_FOCUS);
		}
		public void updateInt(ISubject<?, ?> iSubject, IFilterViewEventChannel.ViewEvent iEvent) {
			FilterOperandView<K> lFilterOperandView = mConditionViewRC.getElement();
			if (lFilterOperandView != null) {
				// Another operand taking focus disables this view, and its losing focus enables it
				// again; the null check skips the update when no view is held.
				lFilterOperandView.setEnabled(iEvent.getEventType() == IFilterViewEventChannel.EventType.OPERAND_LOST_FOCUS);
			}
		}
		@Override
		protected boolean interestedInComponent(Component iComponent) {
			return iComponent != FilterOperandUnit.this;
		}
    };

	private final FilterOperandUnit<K>.ConditionEditorObserver mConditionEditorObserver = new ConditionEditorObserver();
    private final FilterOperandUnit<K>.ConditionViewObserver   mConditionViewObserver   = new ConditionViewObserver();
    private final LoggingCleaner                               mCleaner = new LoggingCleaner();

    /**
     * Each switch fills one holder and resets the other.
     */
    protected MemberResetCleanable<FilterOperandEditor<K>> mConditionEditorRC = new MemberResetCleanable<FilterOperandEditor<K>>();
    protected MemberResetCleanable<FilterOperandView<K>> mConditionViewRC = new MemberResetCleanable<FilterOperandView<K>>();

    protected IFilterOperandUnitModel<K> mModel;

    /**
     * Returned by setEditing when the editor opens and passed back to unsetEditing on leaving;
     * null until the editor first opens.
     */
    private String mCurrentEditingKey = null;
    
    public FilterOperandUnit(IFilterOperandUnitModel<K> iFilterOperandUnitModel) {
        mModel = iFilterOperandUnitModel;
        mCleaner.Add(mModel.getEventChannel().addObserver(new EventChannelObserver()));
        setLayout(new BorderLayout());
        setOpaque(false);
        if (mModel.isNewOperand()) {
            // The internal variants are used here, so building a unit posts no focus event.
            switchToEditorInt();
        } else {
            switchToViewInt();
        }
    }

    public void Clean() {
        mCleaner.Clean();
    }

    public IFilterOperandUnitModel<K> getModel() {
        return mModel;
    }

    public void switchToEditor() {
        switchToEditorInt();
        // Posting OPERAND_FOCUS with this unit as the component lets the enclosing editor scroll
        // to it and lets other units disable their views.
        mModel.getEventChannel().putEvent(this, IFilterViewEventChannel.EventType.OPERAND_FOCUS);
    }

    private void switchToEditorInt() {
        mConditionEditorRC.setElement(
                new FilterOperandEditor<K>(
						new FilterOperandEditorModel<K>(
								mModel.getFilterConditionProperties(), 
								mModel.getFilterTreeController(), 
								new AttributeElementGenerator( 
										mModel.getFilterConditionProperties().getAttributeNode().getAttributeSpec().getValueType()), 
								mModel.getEventChannel())));
        mConditionEditorRC.getElement().addObserver(mConditionEditorObserver);
        mConditionViewRC.reset();
        setVisibleElement(mConditionEditorRC.getElement());
        // Any key still held is released before a new one is claimed; on the first opening the key
        // is null.
        mModel.getFilterTreeController().unsetEditing(mCurrentEditingKey);
        mCurrentEditingKey  = mModel.getFilterTreeController().setEditing();
    }

    public void switchToView() {
        switchToViewInt();
    }

    private void switchToViewInt() {
        mConditionViewRC.setElement(new FilterOperandView<K>(mModel, new FilterConditionPropertiesHTMLTransformer()));
        mConditionViewRC.getElement().addObserver(mConditionViewObserver);
        mConditionEditorRC.reset();
        setVisibleElement(mConditionViewRC.getElement());
        mModel.getFilterTreeController().unsetEditing(mCurrentEditingKey);
    }

    private void setVisibleElement(final JComponent iComponent) {
        // The panel holds exactly one child, and revalidate and repaint are needed because the
        // child is replaced after the panel may already be on screen.
        removeAll();
        add(iComponent, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

}
