/*
 * Shows a navigation tree with one node per machine under the root, and forwards mouse and menu
 * activity to its left-hand panel as GUI events. A single click on a machine row sends an update
 * only when that machine appears in the panel's opened logs, while a double click always sends
 * one. A right-click on such a row shows a one-item refresh menu whose action sends a refresh
 * event. The panel is cast to HistoryPanel, so it must be one.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.GUIEvent;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class HistoryTree extends DiagnosticsTree implements ActionListener, MouseListener
{
	private static final long   serialVersionUID  = 1L;
	/**
	 * Path count of a machine row: the root plus one machine node.
	 */
	private static final int	HISTORY_MACHINE_LEVEL	= 2;
	private final JPopupMenu    mRMCMenu;
	private final ImageIcon	    mMachineIcon;

	public HistoryTree(LHSPanel iTreePanel)
	{
		mTreePanel   = iTreePanel;
	    mMachineIcon = (ImageIcon) IconUtilities.getIcon("machine");
	    

	    setModel(new DefaultTreeModel(mRoot));
		
	    mRMCMenu = createRMCMenu();
	    
		addMouseListener(this);
	}

	@Override
	public void addNodes()
	{
        // Add machines to root node
		DiagnosticsTreeNode lMachineNode = null;
		try {
			for(Machine lMachine : MainFrame.getInstance().getSystem().GetAllMachines())
			{
			    // The machine's GUI name serves as both of the node's text values; each node is
			    // drawn in black with the shared machine icon.
			    lMachineNode = new DiagnosticsTreeNode(lMachine.GetGUIName(), lMachine.GetGUIName(), mMachineIcon, Color.BLACK);
			    mRoot.add(lMachineNode);
			}
		} catch (DiagnosticException ex) {
			// The failure is logged and not rethrown, so the tree keeps whatever machine nodes
			// were added before it.
			Logger.GetLogger().Log("GUIDisplayError", "Trouble in HistoryTree addNodes: " + ex.getLocalizedMessage());
		}
	}

	private JPopupMenu createRMCMenu()
	{
	    JPopupMenu rmcMenu = new JPopupMenu();
	    
	    JMenuItem menuItem = new JMenuItem(LocalizedStrings.getString("IDS_UTILS_REFRESH"));
	    menuItem.addActionListener(this);
	    // The command repeats the label, but actionPerformed ignores it, so any action sent to
	    // this listener triggers a refresh.
	    menuItem.setActionCommand(LocalizedStrings.getString("IDS_UTILS_REFRESH"));

	    rmcMenu.add(menuItem);
	    
	    return rmcMenu;
	}
	
	private void showRMCMenu(Object source, int x, int y)
	{
		TreePath tSelected = getPathForLocation(x, y);
		
		// Rows other than machine rows, and clicks on empty space, get no menu.
		if((tSelected != null) && (tSelected.getPathCount() == HISTORY_MACHINE_LEVEL)) {
			// The clicked row is selected before getNodeObject is called.
			setSelectionPath(tSelected);
			try {
				// The menu only appears for machines whose log is already open in the history
				// panel.
				if(((HistoryPanel)mTreePanel).getOpenedLogs().containsKey(getNodeObject())) {
					mRMCMenu.show((Component) source, x, y);
				}
			} catch (DiagnosticException e) {
				Logger.GetLogger().Log("GUIDisplayError", "getNodeObject() failed in HistoryTree when try to decide the RMC to show based on opened logs");
			}
		}
	}

	@Override
    public void actionPerformed(ActionEvent e)
	{
		GUIEvent lEvent = new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_ACTIONHISTORY", "Refresh RHS Panel");
		mTreePanel.update(lEvent);
	}

	// nothing to refresh on the history tree
	@Override
	public void Refresh() throws DiagnosticException{}

	@Override
    public void mouseClicked(MouseEvent e) { }  

    @Override
    public void mouseEntered(MouseEvent e) { }

    @Override
    public void mouseExited(MouseEvent e) { }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // Swing reports the popup trigger on press on some platforms and on release on others, so
        // both handlers check it.
        if(e.isPopupTrigger()) {
        	showRMCMenu(e.getSource(), e.getX(), e.getY());
        }
		if(e.getClickCount() == 1) {
			try {
				TreePath tSelected = getPathForLocation(e.getX(), e.getY());
				
				if((tSelected != null) && (tSelected.getPathCount() == HISTORY_MACHINE_LEVEL)) {
					setSelectionPath(tSelected);
					if(((HistoryPanel)mTreePanel).getOpenedLogs().containsKey(getNodeObject())) {
						GUIEvent lEvent = new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_ACTIONHISTORY", "Update RHS Panel");
						mTreePanel.update(lEvent);
					}
				}
			} catch (DiagnosticException e1) {
				Logger.GetLogger().Log("GUIDisplayError", "getNodeObject() failed in HistoryTree when try to decide the RMC to show based on opened logs");
			}
		}
		// A double click sends the update without the row-level or opened-log checks used for
		// single clicks.
		if(e.getClickCount() == 2)
		{
	        GUIEvent lEvent = new GUIEvent("IDS_MFHEALTHCENTER_CATEGORY_ACTIONHISTORY", "Update RHS Panel");
			mTreePanel.update(lEvent);
		}
	}

    @Override
    public void mouseReleased(MouseEvent e)
    {
        if(e.isPopupTrigger()) {
        	showRMCMenu(e.getSource(), e.getX(), e.getY());
        }
	}
}
