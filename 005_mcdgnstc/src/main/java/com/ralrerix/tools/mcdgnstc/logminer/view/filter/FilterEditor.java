/*
 * Builds the filter editing panel: a bar with an add-condition popup and a clear-all button, the
 * filter tree view, and Apply and Cancel buttons, all acting on the filter tree controller taken
 * from the editor model. Two inner observers tie it to the rest of the view. One follows
 * controller events: it keeps the editing and transaction flags and refreshes the tree on
 * structural changes. The other follows the view event channel and brings an added or focused
 * operand into sight. Button states are recomputed from the two flags after each flag change, so a
 * flag must be set before enableDisableButton runs.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;
import com.ralrerix.tools.mcdgnstc.gui.components.MCPopupButton;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.util.FormLayoutHelper;
import com.ralrerix.tools.mcdgnstc.gui.util.Scrolling;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.IFilterTreeControllerTransactor;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeCatalog;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterEditorModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterViewEventChannel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl.FilterTreeViewModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

@SuppressWarnings({ "serial", "rawtypes" })
public class FilterEditor<K> extends JPanel implements Cleanable {
    private static final long serialVersionUID = 6704740713061827195L;

    // Each editing or transaction event updates its flag first and then recomputes the buttons; a
    // structural change only redraws the tree around the node the event names and leaves the
    // buttons alone.
    public class ControllerStateObserver implements IFilterTreeControllerTransactor.ITypeObserver<K> {
        public void update(IFilterTreeControllerTransactor<K> subject, IFilterTreeControllerTransactor.Event<K> event) {
            switch (event.getEventType()) {
            case EDITING:
                isEditing(true);
                enableDisableButton();
                break;
            case EDITING_ENDING:
                isEditing(false);
                enableDisableButton();
                break;
            case STRUCTURAL_CHANGE:
                refreshView(event.getAltertedNode());
                break;
            case TRANSACTION_STARTED:
                transactionInProgress(true);
                enableDisableButton();
                break;
            case TRANSACTION_ENDED:
                transactionInProgress(false);
                enableDisableButton();
                break;
            default:
                break;
            }
        }
    }

    // Only operand-added and operand-focus events do anything here. Focus is handled exactly like
    // an added operand, since both need the operand's component brought into view.
    public class FilterViewEventChannelConsumer implements IFilterViewEventChannel.ITypeObserver {
		public void update(ISubject<?, ?>iObservable, IFilterViewEventChannel.ViewEvent iEvent) {
			switch (iEvent.getEventType()) {
			case OPERAND_ADDED:
				handleNodeAdded(iEvent);
				break;
			case OPERAND_FOCUS:
				handleNodeFocus(iEvent);
				break;
			default:
				break;
					
			}
		}
		
		private void handleNodeFocus(IFilterViewEventChannel.ViewEvent iEvent) {
			handleNodeAdded(iEvent);
		}
		
		/**
		 * Bounds are taken relative to this editor, then the enclosing split pane is widened if
		 * needed. Centering is deferred with invokeLater so it runs after events already queued,
		 * such as layout following the divider change.
		 */
		private void handleNodeAdded(IFilterViewEventChannel.ViewEvent iEvent) {
			Rectangle lAddedComponentBounds = getUpdatedComponentBounds(iEvent.getComponent());
			resetParentSplitPaneByTargetComponentHeight(iEvent, lAddedComponentBounds);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					Scrolling.center(FilterEditor.this, lAddedComponentBounds, true);
				}});
		}
	
		/**
		 * Walks up the parent chain from the event's component and adjusts only the nearest
		 * JSplitPane ancestor. The loop stops at the first component that has no parent, so that
		 * topmost component is never tested itself.
		 */
		private void resetParentSplitPaneByTargetComponentHeight(IFilterViewEventChannel.ViewEvent iEvent,
				Rectangle lAddedComponentBounds) {
			for (Component lComponent = iEvent.getComponent(); lComponent.getParent() != null; 
				 lComponent = lComponent.getParent()) {
				if (lComponent instanceof JSplitPane) {
					resetDividerLocationByTargetComponentHeight(lAddedComponentBounds, lComponent);
					break;
				}					
			}
		}
		
		/**
		 * The divider only ever moves further out. With the divider at 120 and an operand 200 high
		 * it becomes 200; at 300 it stays where it is.
		 */
		private void resetDividerLocationByTargetComponentHeight(Rectangle lAddedComponentBounds, Component lComponent) {
			JSplitPane lSplitPane = (JSplitPane) lComponent;
			if (lSplitPane.getDividerLocation() < lAddedComponentBounds.height) {
				lSplitPane.setDividerLocation(lAddedComponentBounds.height);
			}
		}

		/**
		 * Sums the x and y offsets of the component and of each ancestor below this editor, giving
		 * a position in the editor's coordinates. For example, a row at y=10 inside a panel at
		 * y=40 inside the editor yields y=50. Width and height are the component's own.
		 */
		private Rectangle getUpdatedComponentBounds(Component iComponentToView) {
			int   lY = 0, lX = 0;
			for (Component lComponent = iComponentToView; lComponent.getParent() != null && lComponent != FilterEditor.this;
				 lComponent = lComponent.getParent()) {
				lY += lComponent.getY();
				lX += lComponent.getX();
			}
			Rectangle lComponentBounds = iComponentToView.getBounds();
			lComponentBounds.x = lX;
			lComponentBounds.y = lY;
			return lComponentBounds;
		}
	}

	private final JButton  mCmdApply;
    private final JButton  mCmdCancel;
    private final JButton  mCmdClearAll;
    
    private final FilterTreeView<K> mFilterTreeView;
    
	private final JButton           mCmdAddCondition;
    private final JPopupMenu        mAddPopUpMenu;
    private final MCPopupButton     mAddConditionPopupButton;

    private final IFilterEditorModel<K> mModel;

    // Both flags are set only by controller events. Apply and Cancel need a transaction and no
    // editing; Add and Clear all need only no editing.
    private boolean mTransactionInProgress = false;
    private boolean mIsEditing = false;
    private final LoggingCleaner mCleaner = new LoggingCleaner();
    
    public FilterEditor(IFilterEditorModel<K> iModel) {
        super(new BorderLayout());
        setOpaque(false);
        
        mModel = iModel;
        mModel.getFilterTreeController().addObserver(new ControllerStateObserver());
        ResourceBundle lIconBundle = ResourceBundle.getBundle("com.ralrerix.tools.mcdgnstc.logminer.view.MCLogViewerIconBundle"); //$NON-NLS-1$

        mCmdApply = new JButton(new AbstractAction(LocalizedStrings.getString("IDS_APPLY")) { //$NON-NLS-1$
			private static final long serialVersionUID = -2144522288561597678L;

			public void actionPerformed(ActionEvent e) {
				// The wait cursor is shown while apply runs on the event thread and is restored
				// once it returns.
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
				getModel().getFilterTreeController().apply();
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});
        mCmdApply.setMnemonic(LocalizedStrings.getMnemonic("IDS_APPLY")); //$NON-NLS-1$

        mCmdCancel = new JButton(new AbstractAction(LocalizedStrings.getString("IDS_MFHEALTHCENTER_COMMAND_CANCEL")) { //$NON-NLS-1$
            private static final long serialVersionUID = 3811651759086326425L;

            public void actionPerformed(ActionEvent e) {
                getModel().getFilterTreeController().cancel();
            }
        });
        mCmdCancel.setMnemonic(LocalizedStrings.getMnemonic("IDS_MFHEALTHCENTER_COMMAND_CANCEL")); //$NON-NLS-1$
        
        mCmdAddCondition = new JButton(OptionsConstants.LOG_VIEWER_ADD_CONDITION);
        mCmdAddCondition.setIcon((ImageIcon)lIconBundle.getObject("plus")); //$NON-NLS-1$
        // The popup is built once, here, from the attribute catalog as it stands at construction.
        mAddPopUpMenu = createAddConditionPopupMenu();
        mAddConditionPopupButton = new MCPopupButton(mCmdAddCondition, mAddPopUpMenu);

        mCmdClearAll = new JButton(new AbstractAction(OptionsConstants.LOG_VIEWER_CLEAR_ALL, 
        		(ImageIcon)lIconBundle.getObject("clearAll")) { //$NON-NLS-1$
                    private static final long serialVersionUID = 3811651759086326425L;

                    public void actionPerformed(ActionEvent e) {
                        getModel().getFilterTreeController().clearAll();
                    }
                });

        // The tree view gets its own model over the same controller and event channel. It is
        // registered with the cleaner so that Clean reaches it.
        FilterTreeViewModel<K> lFilterTreeModel = new FilterTreeViewModel<K>(mModel.getFilterTreeController(), mModel.getEventChannel());
        mFilterTreeView = new FilterTreeView<K>(lFilterTreeModel);
        mCleaner.Add(mFilterTreeView);
        
        mModel.getEventChannel().addObserver(new FilterViewEventChannelConsumer());
        
        // Both flags start false, so this first call enables Add and Clear all and disables Apply
        // and Cancel.
        enableDisableButton();

        add(layoutPanel(), BorderLayout.CENTER);
    }

    private JPanel layoutPanel() {
        final JPanel lMainPanel = new JPanel();
        lMainPanel.setOpaque(false);
        
        // Three columns with only the middle one growing, and nine rows. Rows 1, 3, 7 and 9 are
        // fixed gaps of 4, 3, 3 and 3 pixels. Row 2 holds the add/clear bar, rows 4 and 6 hold
        // separators around the tree view in row 5, and row 8 holds Apply and Cancel, all of them
        // in column 2.
        FormLayout lFormLayout = new FormLayout(
            "FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:DEFAULT:NONE", //$NON-NLS-1$
            "CENTER:4PX:NONE,CENTER:DEFAULT:NONE,CENTER:3PX:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:3PX:NONE,CENTER:DEFAULT:NONE,CENTER:3PX:NONE"); //$NON-NLS-1$
        lMainPanel.setLayout(lFormLayout);
        CellConstraints cc = new CellConstraints();
        
        JSeparator separator = new JSeparator();
        lMainPanel.add(separator, cc.xy(2, 6));

        ButtonBarBuilder builder = ButtonBarBuilder.createLeftToRightBuilder();
        builder.addGridded(mAddConditionPopupButton);
        builder.addRelatedGap();
        builder.addGridded(mCmdClearAll);
        builder.setOpaque(false);
        builder.getPanel().setOpaque(false);
        lMainPanel.add(builder.getPanel(), cc.xy(2, 2));
        
        builder = ButtonBarBuilder.createLeftToRightBuilder();
        builder.addGriddedButtons(new JButton[] { mCmdApply, mCmdCancel});
        builder.setOpaque(false);
        builder.getPanel().setOpaque(false);
        lMainPanel.add(builder.getPanel(), cc.xy(2, 8));
        
        separator = new JSeparator();
        lMainPanel.add(separator, cc.xy(2, 4));
        
        lMainPanel.add(mFilterTreeView, cc.xy(2, 5));
        
        FormLayoutHelper.addFillComponents(lMainPanel, new int[] { 1, 2, 3 }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 });
        return lMainPanel;
    }

    // A padded header label and a separator come first, then one item for each catalog attribute
    // node, sorted by spec name.
    private JPopupMenu createAddConditionPopupMenu() {
        JPopupMenu lPopup = new JPopupMenu();
        
        JPanel lPanel = new JPanel();
        lPanel.setOpaque(false);
        FormLayout lLayout = new FormLayout(
        		"FILL:4PX:NONE,FILL:DEFAULT:NONE,FILL:4PX:NONE",             //$NON-NLS-1$
        		"CENTER:4PX:NONE,CENTER:DEFAULT:NONE,CENTER:4PX:NONE");      //$NON-NLS-1$
        lPanel.setLayout(lLayout);
        JLabel lFilterOnLabel = new JLabel(LocalizedStrings.getString("IDS_MFHEALTHCENTER_FILTER_ON")); //$NON-NLS-1$
        CellConstraints cc = new CellConstraints();
        lPanel.add(lFilterOnLabel, cc.xy(2, 2));
        lPopup.add(lPanel);
        
        lPopup.add(new JSeparator());
        
    	ArrayList<IAttributeNode> lSortedList = new ArrayList<IAttributeNode>();
    	IAttributeCatalog lCatalog =mModel.getLogModel().getAttributeCatalog();
    	lSortedList.addAll(lCatalog);
   	    // The sort ignores case, so "beta" comes before "Gamma". Names that differ only in case
   	    // compare as 0, and because Collections.sort is stable they keep their catalog order.
   	    Collections.sort(lSortedList, new Comparator<IAttributeNode>() {
    	public int compare(IAttributeNode o1, IAttributeNode o2) {
    		String lName1 = o1.getAttributeSpec().getName();
    		String lName2 = o2.getAttributeSpec().getName();
    		return lName1.compareToIgnoreCase(lName2);
    	}});
        
        for(final IAttributeNode lAttributeNode : lSortedList) {
            JMenuItem lJMenuItem = createAddNewConditionItem(lAttributeNode);
            lPopup.add(lJMenuItem);
        }

        return lPopup;
    }
    
	public IFilterEditorModel<K> getModel() {
		return mModel;
	}
	
    // The item is labelled with the attribute's spec name; choosing it asks the controller to add
    // a condition for this attribute node.
    private JMenuItem createAddNewConditionItem(final IAttributeNode lAttributeNode) {
		IAttributeSpec lAttributeSpec = lAttributeNode.getAttributeSpec();
        String lName = lAttributeSpec.getName();
        JMenuItem lJMenuItem = new JMenuItem(new AbstractAction(lName) {
            private static final long serialVersionUID = -8772403033166399510L;

            public void actionPerformed(ActionEvent arg0) {
                getModel().getFilterTreeController().addCondition(lAttributeNode);
            }
        });
		return lJMenuItem;
	}

	private void transactionInProgress(boolean iInProgress) {
		mTransactionInProgress = iInProgress;
	}
	
	private void setTransactionButtonsEnable(boolean iInProgress) {
		mCmdApply.setEnabled(iInProgress);
		mCmdCancel.setEnabled(iInProgress);
	}

	// Only records the flag. The buttons change when enableDisableButton next runs, which the
	// controller observer does right after each call.
	public void isEditing(boolean b) {
		mIsEditing = b;
	}

	private void setMainActionsEnabled(boolean iEnabled) {
		mCmdAddCondition.setEnabled(iEnabled);
		mCmdClearAll.setEnabled(iEnabled); 
	}
	
	// The altered node goes to the tree view, then this panel is revalidated and repainted so the
	// layout follows any change in the tree's size.
	private void refreshView(INode<K, ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iAlteredNode) {
		mFilterTreeView.refresh(iAlteredNode);
		revalidate();
		repaint();
	}

	// For example, editing=false with transaction=true enables all four buttons, while
	// editing=true disables all four whatever the transaction state.
	private void enableDisableButton() {
		setMainActionsEnabled(!mIsEditing);
		setTransactionButtonsEnable(!mIsEditing && mTransactionInProgress);
	}

	// Passes on to the cleaner, which holds the tree view registered in the constructor.
	public void Clean() {
		mCleaner.Clean();
	}
    
    

}
