/*
 * Shows the system's machine topology as a scrollable graph whose vertex icons reflect each
 * machine's warning level and whose edges are styled by relationship status, and keeps cell
 * positions in Topology.xml under the GUI connection path. The constructor loads saved positions
 * into the layout cache. updatePanel then clears the cache and rebuilds it from the system
 * topology through addMachines and createGraphCell. It runs an automatic layout only when no saved
 * positions were read, then scrolls to and selects the named node. saveToXML writes the cache's
 * positions back.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.xml.ExportToXML;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.XMLHelpers;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.navigation.TopologyLayoutCache.LINE_STYLE;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationships;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TopologyPanel extends JScrollPane{
	private static final long serialVersionUID = 1L;
	/**
	 * Element name of each cell record, written as the first token of every record in saveToXML
	 * and matched on read.
	 */
	private static final String CELL = "Cell";
	private static final String TOPOLOGY_XML = "Topology.xml";
	/**
	 * Radius step, in graph units, of the rings on which new children are placed around their
	 * parent.
	 */
	private static final int INIT_POSITION = 125;
	private static final ImageIcon mSNOkIcon = (ImageIcon) IconUtilities.getIcon("large_system_normal");
	private static final ImageIcon mSNErrorIcon = (ImageIcon) IconUtilities.getIcon("large_system_error");
	private static final ImageIcon mSNWarningIcon = (ImageIcon) IconUtilities.getIcon("large_system_warning");
	private static final ImageIcon mSNNotConfiguredIcon = (ImageIcon) IconUtilities.getIcon("large_system");
	private static final ImageIcon mOkIcon = (ImageIcon) IconUtilities.getIcon("large_machine_normal");
	private static final ImageIcon mErrorIcon = (ImageIcon) IconUtilities.getIcon("large_machine_error");
	private static final ImageIcon mWarningIcon = (ImageIcon) IconUtilities.getIcon("large_machine_warning");
	private static final ImageIcon mNotConfiguredIcon = (ImageIcon) IconUtilities.getIcon("large_machine_not_configured");
	private static final ImageIcon mDisconnectedIcon = (ImageIcon) IconUtilities.getIcon("large_machine_disconnected");
	
	private final TopologyGraph mGraph;
	private final TopologyLayoutCache mLayoutCache;
	private final MainFrame mMainFrame = MainFrame.getInstance();
	private final boolean mShowAllSystemCheckTypes;
	private final SystemCheckTypes mSystemCheckTypes;
	/**
	 * Number of children already placed around each parent name; createGraphCell uses it to pick
	 * the next slot on the ring.
	 */
	private final Hashtable<String, Integer> mNumberOfChildren;
	/**
	 * Set by readFromXML when no positions were loaded; the next updatePanel runs one automatic
	 * layout and clears it.
	 */
	private boolean isEmptyLayout;

	
	public TopologyPanel(SystemPanel iSystemPanel, boolean iShowAllSystemCheckTypes) throws DiagnosticException {

		mShowAllSystemCheckTypes = iShowAllSystemCheckTypes;

		mGraph = new TopologyGraph(iSystemPanel, new DefaultGraphModel(), iShowAllSystemCheckTypes);
		mGraph.setOpaque(false);
		mLayoutCache = (TopologyLayoutCache)mGraph.getGraphLayoutCache();
		mNumberOfChildren = new Hashtable<String, Integer>();
		// The layout cache must exist before this call. A missing or unreadable file gives an
		// empty map and sets isEmptyLayout.
		mLayoutCache.setTopologyLayout(readFromXML());
		
		setViewportView(mGraph);
		setOpaque(false);
		getViewport().setOpaque(false);
		// Starts with very large bounds; the listener below resizes the panel to the main frame's
		// right panel whenever an ancestor is resized.
		setBounds(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
	    addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
	       	public void ancestorResized(HierarchyEvent e) {
	       		setBounds(0, 0, mMainFrame.getRightPanel().getWidth(), mMainFrame.getRightPanel().getHeight());
	        }
	      });

	    mSystemCheckTypes = new SystemCheckTypes();
		// TYPE_SYSTEM_CHECK is always checked. The remaining types are added only when all check types are
		// shown. Both icon choices depend on this set.
		mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_SYSTEM_CHECK));
		if(mShowAllSystemCheckTypes) {
			mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_CENSUS_COLLECTOR));
			mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR));
			mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_CRAWLER));
			mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_DATA_COLLECTOR));
			mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_PRODUCT_PROPERTIES));
			mSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_RT_SYSTEM_CHECK));
		}
	}

	/**
	 * Maps the machine's warning level, over the selected check types, to a machine icon; any
	 * other level keeps the disconnected icon. GetMachine can throw for an unknown name, and
	 * callers catch that.
	 */
	private ImageIcon GetMachineIcon(String iMachineName) throws DiagnosticException{
		ImageIcon lIcon = mDisconnectedIcon;
		Machine lMachine = mMainFrame.getSystem().GetMachine(iMachineName);
		switch(lMachine.GetWarningLevel(mSystemCheckTypes))
		{
		case WARNING_LEVEL_ERROR:
			lIcon = mErrorIcon;
			break;
		case WARNING_LEVEL_OK:
			lIcon = mOkIcon;
			break;
		case WARNING_LEVEL_WARNING:
			lIcon = mWarningIcon;
			break;
		case WARNING_LEVEL_NOT_CONFIGURED:
			lIcon = mNotConfiguredIcon;
			break;
		default:
			break;
		}
		return lIcon;
	}
	
	/**
	 * Inserts the system's own node first, using the separate system-node icons, then one edge per
	 * topology relationship, creating any endpoint cell not yet in the cache.
	 */
	private void addMachines() throws DiagnosticException {
		String lSystemNodeName = mMainFrame.getSystem().GetMachineName();
		Machine lMachine = mMainFrame.getSystem().GetMachine(lSystemNodeName);
		// Stays null when the level matches none of the four cases.
		ImageIcon lIcon = null;
		switch(lMachine.GetWarningLevel(mSystemCheckTypes))
		{
		case WARNING_LEVEL_ERROR:
			lIcon = mSNErrorIcon;
			break;
		case WARNING_LEVEL_OK:
			lIcon = mSNOkIcon;
			break;
		case WARNING_LEVEL_WARNING:
			lIcon = mSNWarningIcon;
			break;
		case WARNING_LEVEL_NOT_CONFIGURED:
			lIcon = mSNNotConfiguredIcon;
			break;
		default:
			break;
		}
		createGraphCell(lSystemNodeName, lIcon, "");
		TopologyRelationships lTRs = mMainFrame.getSystem().GetTopology();
		for(TopologyRelationship relationship : lTRs.GetAll())
		{
			// Red long dashes and the disconnected icon are the defaults, so relationship kinds
			// other than the two handled below draw like a not-connected one.
			Color lRelationshipColor = Color.RED;
			LINE_STYLE lLineStyle = LINE_STYLE.LONG_DASH;
			ImageIcon lIcon1 = mDisconnectedIcon;
			switch(relationship.mRelationship)
			{
			case RELATIONSHIP_CERTIFIED_CONNECTED:
				try
				{
					lRelationshipColor = Color.BLACK;
					lLineStyle = LINE_STYLE.NO_DASH;
					lIcon1 = GetMachineIcon(relationship.mTargetMachineName);
				}
				catch(DiagnosticException ex)//machine unknown to the system: show it as disconnected
				{
					lRelationshipColor = Color.RED;
					lLineStyle = LINE_STYLE.LONG_DASH;
					lIcon1 = mDisconnectedIcon;
				}
				break;
			case RELATIONSHIP_CERTIFIED_NOT_CONNECTED:
				lRelationshipColor = Color.RED;
				lLineStyle = LINE_STYLE.LONG_DASH;
				lIcon1 = mDisconnectedIcon;
				break;
			default:
				break;
			}
			// A source already inserted, for example the system node or a target of an earlier
			// relationship, is reused. Otherwise it is created with an empty parent name, so it
			// takes saved bounds or the fixed fallback position.
			TopologyCell sourceCell;
			try
			{
				sourceCell = mLayoutCache.getTopologyCell(relationship.mSourceMachineName);
			}
			catch(DiagnosticException ex)
			{
				ImageIcon lSourceIcon = mDisconnectedIcon;
				try
				{
					lSourceIcon = GetMachineIcon(relationship.mSourceMachineName);
				}
				catch(DiagnosticException ex1)//machine unknown to the system: show it as disconnected
				{
					lSourceIcon = mDisconnectedIcon;
				}
				sourceCell = createGraphCell(relationship.mSourceMachineName, lSourceIcon, "");
			}
			// Child 0 is the port that createGraphCell adds with addPort.
			DefaultPort sourcePort = (DefaultPort) sourceCell.getChildren().get(0);

			TopologyCell targetCell;
			try
			{
				targetCell = mLayoutCache.getTopologyCell(relationship.mTargetMachineName);
			}
			catch(DiagnosticException e)
			{
				// A new target is placed around its source. A target that already exists keeps the
				// icon it was created with, not lIcon1.
				targetCell = createGraphCell(relationship.mTargetMachineName, lIcon1, relationship.mSourceMachineName);
			}
			DefaultPort targetPort = (DefaultPort) targetCell.getChildren().get(0);
	
			mLayoutCache.connect(sourcePort, targetPort, lRelationshipColor, lLineStyle);
		}
	}

	/**
	 * Writes the layout only when Topology.xml does not exist yet, so saved positions are never
	 * overwritten here.
	 */
	void saveFirstTimeLayout() {
	    try {
			String fileName = StringHelpers.CombinePaths(mMainFrame.getGUIConnectionPath(), TOPOLOGY_XML);
			if(!StringHelpers.DoesFileOrDirectoryExist(fileName)) {
				saveToXML();
			}
		} catch (DiagnosticException ex) {
			Logger.GetLogger().Log("GUIDisplayError", "Trouble in TopologyPanel saveFirstTimeLayout: " + ex.getLocalizedMessage());
		}
	}

	/**
	 * Refreshes the cache's layout before reading it, so the file gets the positions now shown.
	 */
	void saveToXML() {
		mLayoutCache.updateLayout();
		ExportToXML lXMLBuilder = new ExportToXML("Topology");
		StringBuffer lXMLOutput = new StringBuffer();
		StringBuffer lSB = new StringBuffer();
		HashMap<String, Rectangle2D> cellsLayout = mLayoutCache.getTopologyLayout();
		for(Map.Entry<String, Rectangle2D> entry : cellsLayout.entrySet()) {
			Rectangle2D rect = entry.getValue();
			// Field order Name, Xcoord, Ycoord, Width, Height must stay as it is, because
			// readFromXML reads the fields by child position 0 to 4.
			lSB.append(CELL);
			lSB.append("\n\tName=" + entry.getKey());
			lSB.append("\n\tXcoord=" + rect.getX());
			lSB.append("\n\tYcoord=" + rect.getY());
			lSB.append("\n\tWidth=" + rect.getWidth());
			lSB.append("\n\tHeight=" + rect.getHeight());
			lSB.append("\n");
		}	

		// Lines are split on newline, keys from values on '=', and tab marks a field of the
		// preceding record.
		lXMLBuilder.setStringAsInput(lSB, "\n", "=", "\t");
		lXMLBuilder.setStringOutput(lXMLOutput);
		lXMLBuilder.processExport();
	    
	    try {
			String guiPath = mMainFrame.getGUIConnectionPath();
			String fileName = StringHelpers.CombinePaths(guiPath, TOPOLOGY_XML);
			// A write failure is only logged; the caller is not told.
			StringHelpers.WriteStringToFile(fileName, lXMLOutput.toString());
		} catch (DiagnosticException ex) {
			Logger.GetLogger().Log("GUIDisplayError", "Trouble in TopologyPanel saveToXML: " + ex.getLocalizedMessage());
		}

	}

	/**
	 * Reads each Cell element's children by position: item 0 is the name and items 1 to 4 are x,
	 * y, width and height.
	 */
	private HashMap<String, Rectangle2D> readFromXML() {
		HashMap<String, Rectangle2D> cells = new HashMap<String, Rectangle2D>();
	    try {
			String guiPath = mMainFrame.getGUIConnectionPath();
			String fileName = StringHelpers.CombinePaths(guiPath, TOPOLOGY_XML);
			String iXML = StringHelpers.ReadStringFromFile(fileName);
			Node lRootNode = XMLHelpers.GetRootNode(iXML);
			for(int i = 0; i < lRootNode.getChildNodes().getLength(); i++) {
				Node node = lRootNode.getChildNodes().item(i);
				if(node.getNodeName().equals(CELL)) {
					NodeList cell = node.getChildNodes();
					Rectangle2D rect = new Rectangle2D.Double(Double.parseDouble(cell.item(1).getTextContent()), 
							  								  Double.parseDouble(cell.item(2).getTextContent()), 
							  								  Double.parseDouble(cell.item(3).getTextContent()), 
							  								  Double.parseDouble(cell.item(4).getTextContent()));
					cells.put(cell.item(0).getTextContent(), rect);
				}
			}
		} catch (DiagnosticException e) {}
	    isEmptyLayout = cells.isEmpty();
		return cells;
	}
	
	public void updatePanel(Object nodeObject) throws DiagnosticException {
		assert(nodeObject != null);
		// Captures current positions in the cache before every cell is removed, so rebuilt cells
		// can take them back through getCellBounds.
		mLayoutCache.updateLayout();
		mLayoutCache.removeAll();
		mGraph.clearSelectionModel();
		addMachines();
		// Only the first rebuild after an empty load gets an automatic layout; later rebuilds keep
		// the positions the user has set.
		if(isEmptyLayout) {
			layout(null);
			isEmptyLayout = false;
		}
		mLayoutCache.updateLayout();
		String nodeName = nodeObject.toString();
		// An empty name rebuilds the graph without scrolling or selecting anything.
		if(!nodeName.isEmpty()) {
			findNode(nodeName);
		}
	}
	
	/**
	 * Returns the name of the first selected cell.
	 */
	public String getTopologySelection() throws DiagnosticException {
		TopologyCell cell = mGraph.getFirstSelectedCell();
		return cell.toString();
	}
	
	//this will create/add a graph cell to UI in the position
	private TopologyCell createGraphCell(String name, ImageIcon icon, String parentName) throws DiagnosticException {
		TopologyCell cell = new TopologyCell(name, icon);
		Rectangle2D rect;
		try {
			//see if the position is already known
			rect = mLayoutCache.getCellBounds(name);
		} catch (DiagnosticException ex) {
			Integer numberOfChildren = mNumberOfChildren.get(parentName);
			int children = 0;
			// The first lookup for a parent records a count of 0.
			if(numberOfChildren == null) {
				mNumberOfChildren.put(parentName, children);
			} else {
				children = numberOfChildren;
			}
			try {
				//if cell does not have the parent it will be positioned in the center aka 250, 250
				Rectangle2D parentPosition = mLayoutCache.getCellBounds(parentName);
				// Children 0 to 7 share radius 125 at 45° steps. Child 8 gives factor 2, radius
				// 250 and an angle offset of 0.4.
				int factor = children/8 + 1; //radius grows every 8 children
				int radius = INIT_POSITION * factor;
				double angle =  children * Math.PI/4.0 + factor/5.0;
				double childX = radius * Math.cos(angle);
				double childY = radius * Math.sin(angle);
				rect = new Rectangle2D.Double(1.25 * parentPosition.getX() + childX, parentPosition.getY() + childY, 0, 0);
				// The count grows only when the parent's bounds were found.
				children++;
				mNumberOfChildren.put(parentName, children);
			} catch (DiagnosticException e) {
				// Zero width and height are used here, as in the ring case.
				rect = new Rectangle2D.Double(250, 250, 0, 0);
			}
		}	
		GraphConstants.setBounds(cell.getAttributes(), rect);
		GraphConstants.setIcon(cell.getAttributes(), cell.getIcon());
		GraphConstants.setResize(cell.getAttributes(), true);
		cell.addPort();

		// Recording the bounds lets later children find this cell as their parent.
		mLayoutCache.setCellBounds(name, rect);
		mLayoutCache.insert(cell);
		return cell;
	}
	
	Vector<String> getTopologyMachines() {
		Vector<String> machines = new Vector<String>();
		// Vertices only; groups, ports and edges are excluded.
		Object[] cells = mLayoutCache.getCells(false, true, false, false);
        for (int i = 0; i < cells.length; i++) {
        	if(cells[i] instanceof TopologyCell) {
        		TopologyCell cell = (TopologyCell)cells[i];
        		machines.add(cell.toString());
        	}
        }
        // Names are returned in alphabetical order.
        Collections.sort(machines);
        return machines;
	}
	
	/**
	 * Scales the node's bounds to view coordinates and shifts the visible rectangle only as far as
	 * needed. At scale 1.5, a cell at x=400 with width 40 becomes 600 and 60. With a view at x=0
	 * and width 500, 660 > 500 gives rect.x=160.
	 */
	void findNode(String nodeName) {
		try {
			mLayoutCache.updateLayout();
			Rectangle2D rect2D = mLayoutCache.getCellBounds(nodeName);
			Rectangle rect = mGraph.getVisibleRect();
			double x = rect2D.getX()*mGraph.getScale();
			double y = rect2D.getY()*mGraph.getScale();
			double width = rect2D.getWidth()*mGraph.getScale();
			double height = rect2D.getHeight()*mGraph.getScale();
			
			if (x < rect.x)
				rect.x = (int) x;
			else if (x + width > rect.x + rect.width)
				rect.x = (int) (x + width - rect.width);
	
			if (y < rect.y)
				rect.y = (int) y;
			else if (y + height > rect.y + rect.height)
				rect.y = (int) (y + height - rect.height);
	
			mGraph.scrollRectToVisible(rect);
			// Selection happens only after scrolling succeeds; an unknown name is logged and
			// nothing is selected.
			mGraph.setSelectedCell(nodeName);
		} catch (DiagnosticException ex) {
			Logger.GetLogger().Log("GUIDisplayError", "Trouble in TopologyPanel findNode: " + ex.getLocalizedMessage());
		}
	}
	
	/**
	 * Delegates to the layout cache; updatePanel passes null.
	 */
	void layout(Map<String, Object> nestedMap) {
		mLayoutCache.layout(nestedMap);
	}

	void zoomIn () {
		double scale = mGraph.getScale();
		// Steps by 1.5 only below 7.5, so the largest scale reached is under 11.25.
		if(scale < 7.5)
			mGraph.setScale(1.5 * scale);
    }

	void zoomOut () {
		double scale = mGraph.getScale();
		// Divides by 1.5 only above 0.3, so the scale never drops below 0.2.
		if(scale > 0.3) {
			mGraph.setScale(scale / 1.5);
			// Frees the graph's offscreen buffers and requests a garbage collection after
			// shrinking.
			mGraph.releaseOffscreenResources();
			System.gc();
		}
    }
}
