package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.jgraph.layout.organic.JGraphFastOrganicLayout;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.gui.GUIEvent;
import com.ralrerix.tools.mcdgnstc.gui.IconHelper;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.action.AddNodeDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.ChangeAccessCodeDialog;
import com.ralrerix.tools.mcdgnstc.gui.action.ConnectUpDialog;
import com.ralrerix.tools.mcdgnstc.gui.components.MiscUtilities;
import com.ralrerix.tools.mcdgnstc.gui.components.NarrowOptionPane;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationship;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.TopologyRelationships;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import org.jgraph.JGraph;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

/**
 * This class represents a graphical Topology. This class also provides methods
 * to manage a Topology hierarchy
 */
public class TopologyGraph extends JGraph implements OptionsConstants,
		ActionListener {

	private static final long serialVersionUID = 1L;
	private static final int DELAY = 10;
	private static final int STEPS = 10;
	private final Map<Object, Rectangle2D> oldBounds = new Hashtable<Object, Rectangle2D>();
	private final Map<Object, Rectangle2D> newBounds = new Hashtable<Object, Rectangle2D>();
	private final JPopupMenu mRmcmManage;
	private final JPopupMenu mRmcmDisconnected;
	private final JPopupMenu mRmcMultiSelect;
	private final JPopupMenu mRmcSystemNode;
	private final JMenuItem mRmcViewProblemMenuItem;
	private final JMenuItem mSNRmcViewProblemMenuItem;
	private final JMenuItem mRmcMoveMenuItem;
	private final JMenuItem mRmcDisconnectedMoveMenuItem;
	private final JMenuItem mRmcDisconnectedChangeAccessCodeMenuItem;
	private final MainFrame mMainFrame;
	private final AddNodeDialog mAddNode;
	private final ChangeAccessCodeDialog mChangeAccessCodeNode;
	private final ConnectUpDialog mConnectUp;
	private final SystemPanel mSystemPanel;
	private final ArrayList<Rectangle2D> mPossibleMovableLocations;
	private final Cursor mMoveCursor;
	private final Cursor mDontMoveCursor;
	private int step = 0;
	private Rectangle2D oldClipBounds;
	private Rectangle2D newClipBounds;
	private TopologyCell mCurrentCell;
	private boolean mIsNodeMoving;
	private final boolean mShowAllSystemCheckTypes;

	/**
	 * Constructor for TopologyGraph
	 * 
	 * @param iSystemPanel
	 *            A parent SystemPanel for this TopologyGraph
	 * @param model
	 *            A model for presenting this TopologyGraph
	 * @param iShowAllSystemCheckTypes
	 *            Whether all system check types are used for the warning level
	 * @throws DiagnosticException
	 *             If any problem occurs while creating this TopologyGraph
	 */
	public TopologyGraph(SystemPanel iSystemPanel, GraphModel model,
			boolean iShowAllSystemCheckTypes) throws DiagnosticException {
		super(model);
		mShowAllSystemCheckTypes = iShowAllSystemCheckTypes;
		mMainFrame = MainFrame.getInstance();
		this.mSystemPanel = iSystemPanel;
		this.mRmcViewProblemMenuItem = createMenuItem(COMMAND_VIEW_ERRORS);
		this.mSNRmcViewProblemMenuItem = createMenuItem(COMMAND_VIEW_ERRORS);
		this.mRmcMoveMenuItem = createMenuItem(COMMAND_MOVE_MACHINES);
		this.mRmcDisconnectedMoveMenuItem = createMenuItem(COMMAND_MOVE_MACHINES);
		this.mRmcDisconnectedChangeAccessCodeMenuItem = createMenuItem(COMMAND_CHANGE_ACCESS_CODE);
		this.mRmcmManage = createRmcmManage();
		this.mRmcmDisconnected = createRmcmDisconnected();
		this.mRmcMultiSelect = createRmcmMultiSelect();
		this.mRmcSystemNode = createRmcmSystemNode();
		this.mPossibleMovableLocations = new ArrayList<Rectangle2D>();
		this.mAddNode = new AddNodeDialog("", "", true);
		this.mChangeAccessCodeNode = new ChangeAccessCodeDialog();
		this.mConnectUp = new ConnectUpDialog(this);
		ImageIcon iCon = IconHelper.getIcon("icons/Movable.gif");
		// The hotspot (8, 8) puts the cursor's active point at the centre of a 16x16 icon.
		this.mMoveCursor = Toolkit.getDefaultToolkit().createCustomCursor(
				iCon.getImage(), new Point(8, 8), "move");
		iCon = IconHelper.getIcon("icons/Immovable.gif");
		this.mDontMoveCursor = Toolkit.getDefaultToolkit().createCustomCursor(
				iCon.getImage(), new Point(8, 8), "dontMove");
		setGraphLayoutCache(new TopologyLayoutCache(this,
				new JGraphFastOrganicLayout()));
		setMarqueeHandler(new BasicMarqueeHandler() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// While a node is being moved, the marquee handler ignores presses and releases so
				// that no selection rubber-band starts. Clicks are handled in mouseAction instead.
				if (!mIsNodeMoving) {
					super.mouseReleased(e);
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				if (!mIsNodeMoving) {
					super.mousePressed(e);
				}
			}
		});
		setPortsVisible(false);
		setGridEnabled(true);
		setGridSize(6);
		// This method sets the distance for when the cursor starts sensing an
		// edge or port.
		setTolerance(2);
		setInvokesStopCellEditing(true);
		// Disables cloning of cells.
		setCloneable(false);
		// Go directly to the default port if another one isn't selected.
		setJumpToDefaultPort(true);
		// Cells can't be edited (e.g. renamed) in place.
		setEditable(false);

		// Key mapping to allow the [delete] key to remove the current selected
		// machine
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
				"deleteMachines");

		getActionMap().put("deleteMachines", new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				deleteMachines();
			}
		});
		// Key mapping to allow the [ESC] key to stop moving a selected machine
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				"stopMoving");

		getActionMap().put("stopMoving", new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				stopMoving();
			}
		});

		addMouseMotionListener(new MouseAdapter() {

			@Override
			public void mouseMoved(MouseEvent e) {
				// The cursor shows whether the pointer is over a permitted landing node. The
				// rectangles are captured when the move starts and are not refreshed during it.
				if (mIsNodeMoving) {
					Cursor iCurser = mDontMoveCursor;
					for (Rectangle2D rect : mPossibleMovableLocations) {
						if (rect.contains(e.getPoint())) {
							iCurser = mMoveCursor;
							break;
						}
					}
					setCursor(iCurser);
				}
			}
		});

		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent e) {

				mouseAction(e);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				mouseAction(e);
			}
		});

	}

	private void mouseAction(MouseEvent e) {
		if (e.isPopupTrigger()) {
			try {
				Vector<TopologyCell> selectedCells = getSelectedCells();
				// Multi-selection gets only the delete menu. A single selection picks its menu by
				// whether it is the main hosting node, and then by connection state.
				if (selectedCells.size() > 1) {
					mRmcMultiSelect.show((Component) e.getSource(), e.getX(),
							e.getY());
				} else {
					this.mCurrentCell = selectedCells.firstElement();
					SystemCheckTypes lSCTypes = new SystemCheckTypes();
					// TYPE_SYSTEM_CHECK is always checked. The other types count toward the warning level
					// only when all system check types are enabled.
					lSCTypes.Add(KnowledgeItem.TYPE_SYSTEM_CHECK);
					if (mShowAllSystemCheckTypes) {
						lSCTypes.Add(KnowledgeItem.TYPE_CENSUS_COLLECTOR);
						lSCTypes.Add(KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR);
						lSCTypes.Add(KnowledgeItem.TYPE_CRAWLER);
						lSCTypes.Add(KnowledgeItem.TYPE_DATA_COLLECTOR);
						lSCTypes.Add(KnowledgeItem.TYPE_PRODUCT_PROPERTIES);
						lSCTypes.Add(KnowledgeItem.TYPE_RT_SYSTEM_CHECK);
					}
					try {
						// Does the cell equal the Main Hosting Agent name?
						if (mMainFrame.getSystem().GetMachineName()
								.equals(this.mCurrentCell.toString())) {
							boolean hasError = mMainFrame
									.getSystem()
									.GetMachine(this.mCurrentCell.toString())
									.GetWarningLevel(lSCTypes) != WARNING_LEVEL.WARNING_LEVEL_OK;
							mSNRmcViewProblemMenuItem.setEnabled(hasError);
							mRmcSystemNode.show((Component) e.getSource(),
									e.getX(), e.getY());
						} else {
							// If not, this machine node is an attached machine,
							// so grab the name
							String lMovingNodeName = this.mCurrentCell
									.toString();

							boolean isMovable = false;
							try {
								isMovable = mMainFrame
										.getSystem()
										.MoveAgent_IsNodeMovable(lMovingNodeName);
							} catch (DiagnosticException ex) {
								// Leave the move options disabled
							}
							mRmcMoveMenuItem.setEnabled(isMovable);
							mRmcDisconnectedMoveMenuItem.setEnabled(isMovable);
							// Connected or disconnected
							if (mMainFrame.getSystem().GetIsConnected(
									lMovingNodeName)) {
								boolean hasError = mMainFrame
										.getSystem()
										.GetMachine(lMovingNodeName)
										.GetWarningLevel(lSCTypes) != WARNING_LEVEL.WARNING_LEVEL_OK;
								mRmcViewProblemMenuItem.setEnabled(hasError);
								mRmcmManage.show((Component) e.getSource(),
										e.getX(), e.getY());

							} else {
								mRmcmDisconnected.show(
										(Component) e.getSource(), e.getX(),
										e.getY());
							}
							// This is evaluated after the menu is shown; it only toggles an item
							// of the disconnected menu.
							if (CanCallChangeAccessCode(this.mCurrentCell
									.toString())) {
								mRmcDisconnectedChangeAccessCodeMenuItem
										.setEnabled(true);
							} else {
								mRmcDisconnectedChangeAccessCodeMenuItem
										.setEnabled(false);
							}
						}
					} catch (DiagnosticException ex) {
						Logger.GetLogger().Log(
								"GUIDisplayError",
								"Trouble in TopologyGraph Right Mouse Click: "
										+ ex.getLocalizedMessage());
					}
				}
			} catch (DiagnosticException ex) {
				// Only thrown by getSelectedCells if no cells are selected, and
				// therefore we should take no action. So ignore.
			}
		} else if (e.getClickCount() > 1) {
			// Double-click opens the problem view only when the selection contains at least one
			// TopologyCell.
			try {
				// Get all elements that are an instance of TopologyCell
				Object[] cells = getGraphLayoutCache().getCells(false, true,
						false, false);
				boolean isAnyCellSelected = false;
				for (Object cell : getSelectionCells(cells)) {
					if (cell instanceof TopologyCell) {
						isAnyCellSelected = true;
						break;
					}
				}
				if (isAnyCellSelected) {
					processViewProblem();
				}
			} catch (DiagnosticException ex) {
				// Do nothing
			}
		} else if (e.getClickCount() == 1 && mIsNodeMoving) {
			Set<Entry<String, Rectangle2D>> entrySet = ((TopologyLayoutCache) getGraphLayoutCache())
					.getTopologyLayout().entrySet();
			boolean isNode = false;
			for (Entry<String, Rectangle2D> entry : entrySet) {
				if (entry.getValue().contains(e.getPoint())) {
					isNode = true;
					break;
				}
			}
			if (isNode) {
				boolean isValidLandingNode = false;
				for (Rectangle2D rect : mPossibleMovableLocations) {
					if (rect.contains(e.getPoint())) {
						isValidLandingNode = true;
						break;
					}
				}
				if (isValidLandingNode) {
					try {
						// The current parent of the moving node comes from the topology
						// relationship that targets it.
						String lFromNodeName = null;
						TopologyRelationships lTopologyRelationships = mMainFrame
								.getSystem().GetTopology();
						TopologyRelationship lTR = lTopologyRelationships
								.GetTarget(this.mCurrentCell.toString());
						lFromNodeName = lTR.mSourceMachineName;

						Collection<String> lPossibleCells = mMainFrame
								.getSystem().MoveAgent_GetPossibleNodesForMove(
										this.mCurrentCell.toString());
						// Get the name of the Machine Node where the call is
						// made
						String lLandingNodeName = null;
						HashMap<String, Rectangle2D> cellsLayout = ((TopologyLayoutCache) getGraphLayoutCache())
								.getTopologyLayout();
						// When several node rectangles contain the point, the first one that is
						// also a legal move target becomes the landing node.
						for (Entry<String, Rectangle2D> entry : cellsLayout
								.entrySet()) {
							Rectangle2D rect = entry.getValue();
							if (rect.contains(e.getPoint())) {
								String lMachineName = entry.getKey();
								if (lPossibleCells.contains(lMachineName)) {
									lLandingNodeName = lMachineName;
									break;
								}
							}
						}
						// Get the name of the Machine Node to move
						String lMovingNodeName = this.mCurrentCell.toString();
						mMainFrame.getSystem().MoveAgent(lFromNodeName,
								lLandingNodeName, lMovingNodeName);
						// Move mode ends only after a successful move. If MoveAgent throws, move
						// mode stays active so the user can try another target or press ESC.
						stopMoving();
					} catch (DiagnosticException ex) {
						Logger.GetLogger()
								.Log("GUIDisplayError",
										"Trouble in TopologyGraph while trying to Move "
												+ this.mCurrentCell.toString()
												+ ". Error="
												+ ex.getLocalizedMessage());
					}
				}
			} else {
				stopMoving();
			}
		}
	}

	private boolean CanCallChangeAccessCode(String iSelectedNodeName)
			throws DiagnosticException {
		boolean lResult = false;
		// Both the MHA node and the upper node of the selected node must allow
		// changing the access code
		String lMHANodeName = mMainFrame.getSystem().GetMachineName();
		TopologyRelationships lTRs = mMainFrame.getSystem().GetTopology();
		TopologyRelationship lTR = lTRs.GetTarget(iSelectedNodeName);
		String lUpperNode = lTR.mSourceMachineName;

		if (ExMethodsHelper.CanChangeNodeAccessCode(mMainFrame.getSystem(),
				lMHANodeName)
				&& ExMethodsHelper.CanChangeNodeAccessCode(
						mMainFrame.getSystem(), lUpperNode)) {
			lResult = true;
		}

		return lResult;
	}

	/**
	 * Interrupts a current move machine
	 */
	private void stopMoving() {
		mIsNodeMoving = false;
		// The target rectangles are cleared so the next move starts from an empty list.
		mPossibleMovableLocations.clear();
		Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		setCursor(cursor);
	}

	private JMenuItem createMenuItem(String iActionCommand) {
		JMenuItem menuItem = new JMenuItem(iActionCommand);
		menuItem.setActionCommand(iActionCommand);
		menuItem.addActionListener(this);
		return menuItem;
	}

	// Show system checks tree
	private void processViewProblem() throws DiagnosticException {
		try {
			Vector<TopologyCell> selectedCells = getSelectedCells();
			this.mCurrentCell = selectedCells.firstElement();
			// A disconnected node has no system checks to show, unless it is the system node
			// itself. The name comparison here ignores case.
			if (!mMainFrame.getSystem().GetIsConnected(
					this.mCurrentCell.toString())
					&& !mMainFrame.getSystem().GetSystemNodeName()
							.equalsIgnoreCase(this.mCurrentCell.toString())) {
				NarrowOptionPane.createPopupWindow(
						"Machine '" + this.mCurrentCell.toString()
								+ "' is disconnected.", -1, mMainFrame);
			} else {
				SystemCheckTypes lSystemCheckTypes = new SystemCheckTypes();
				lSystemCheckTypes.Add(KnowledgeItem.TYPE_SYSTEM_CHECK);
				if (mMainFrame.getSystem()
						.GetMachine(this.mCurrentCell.toString())
						.GetAllProductsOfType(lSystemCheckTypes).isEmpty()) {
					NarrowOptionPane
							.createPopupWindow("Machine '"
									+ this.mCurrentCell.toString()
									+ "' does not have System Checks available.",
									-1, mMainFrame);
				} else {
					GUIEvent event = new GUIEvent(
							"IDS_MFHEALTHCENTER_CATEGORY_SYSTEMCHECKS",
							"Topology Command");
					mMainFrame.getGuiModel().notifyObservers(event);
				}
			}
		} catch (DiagnosticException lE) {
			NarrowOptionPane.createPopupWindow(lE, -1, mMainFrame);
			Logger.GetLogger().Log("GUIDisplayError",
					"Trouble in View problem in Topology Graph: "
							+ lE.getLocalizedMessage());
		}
	}

	/**
	 * Adds a node to this TopologyGraph
	 * 
	 * @param iParentNode
	 *            The parent node to which a new node must be added to
	 * @param iIPAddress
	 *            The IP Address of the new node
	 * @param iPortNumber
	 *            The port number of the new node
	 * @param iAuthentication
	 *            The authentication of the new node
	 * @throws DiagnosticException
	 */
	public void addNode(String iParentNode, String iIPAddress, int iPortNumber,
			@SuppressWarnings("rawtypes") Authentication iAuthentication)
			throws DiagnosticException {
		// An empty address is silently ignored and no agent is added.
		if (!iIPAddress.isEmpty()) {
			ConnectionInfo lConnectionInfo = new ConnectionInfo(iIPAddress,
					iPortNumber, ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION, iAuthentication);
			try {
				// A null parent means the node is added under the cell that was last current, as
				// set by the context menu or the dialogs.
				if (iParentNode != null) {
					mMainFrame.getSystem().AddAgent(iParentNode,
							lConnectionInfo);
				} else {
					mMainFrame.getSystem().AddAgent(
							this.mCurrentCell.toString(), lConnectionInfo);
				}
			} catch (DiagnosticException ex) {
				Logger.GetLogger().Log(
						"GUIDisplayError",
						"Trouble in TopologyGraph addNode: "
								+ ex.getLocalizedMessage());
				// The failure is logged and then rethrown so that the calling dialog can report
				// it.
				throw ex;
			}
		}
	}

	/**
	 * Adds an upper connection (incoming connection) for machine name
	 * 
	 * @param iParentNode
	 *            node name to get incoming connection from
	 * @param iNodeName
	 *            IP Address or node name of incoming connection
	 * @param iAuthentication
	 *            Authentication to use to create connection
	 * @throws DiagnosticException
	 */
	public void upConnection(String iParentNode, String iNodeName,
			@SuppressWarnings("rawtypes") Authentication iAuthentication)
			throws DiagnosticException {
		if (!iNodeName.isEmpty()) {
			// Incoming connections are created with port 0; only the name or address is passed.
			ConnectionInfo lConnectionInfo = new ConnectionInfo(iNodeName, 0,
					ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION, iAuthentication);
			mMainFrame.getSystem().AddAgent(iParentNode, lConnectionInfo);
		}
	}

	/**
	 * Performs an animation to represent the adding or deleting of a node in
	 * the Graph
	 */
	public void morph(final Map<Object, Map<String, Object>> nestedMap,
			Set<String> nomorph) {
		// Creates the initial data structures for the animation
		// The process of finding the parent nodes is needed so we can refresh
		// all the edge views after each step
		Set<Object> parents = initMorphing(nestedMap, nomorph);
		if (!newBounds.isEmpty()) {
			// Layout is switched off for the length of the animation and switched back on only
			// when the timer finishes. A layout run in the meantime would race with the stepped
			// bounds.
			mSystemPanel.canLayout(false);
			// Maps parents to edges
			Object[] cells = parents.toArray();
			Object[] edges = DefaultGraphModel.getEdges(getModel(), cells)
					.toArray();
			final CellView[] edgeViews = getGraphLayoutCache().getMapping(
					edges);
			Timer timer = new Timer(DELAY, new AbstractAction() {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					// Each tick advances one step; after STEPS ticks (10 ticks at 10 ms) the timer
					// stops, so the morph takes roughly 100 ms plus the repaint time.
					if (step >= STEPS) {
						Timer lTimer = (Timer) e.getSource();
						lTimer.stop();
						// Restores the cells and applies the correction after
						// the animation has finished
						restore();
						// Correct the view
						getGraphLayoutCache()
								.edit(nestedMap, null, null, null);
						mSystemPanel.canLayout(true);
					} else {
						step++;
						Iterator<Object> it = newBounds.keySet().iterator();
						// for each new position we make a step
						while (it.hasNext()) {
							morphCell(it.next(), step);
						}
						// Refresh the edges and repaint the changed regions
						getGraphLayoutCache().refresh(edgeViews, false);
						// The union of old and new clip regions is marked dirty so that traces
						// left by the earlier position are repainted. Both are reset so the next
						// step accumulates fresh unions.
						addOffscreenDirty(oldClipBounds);
						addOffscreenDirty(newClipBounds);
						oldClipBounds = newClipBounds = null;
						revalidate();
						repaint();
					}
				}
			});
			timer.start();
		} else {
			// Nothing actually moves, so the attributes are applied at once with no animation.
			getGraphLayoutCache().edit(nestedMap, null, null, null);
		}
	}

	private Set<Object> initMorphing(Map<Object, Map<String, Object>> nestedMap,
			Set<String> nomorph) {
		// The bounds maps and the step counter are shared fields. A new morph resets them, so
		// starting one while an earlier timer is still running will interfere with it.
		oldBounds.clear();
		newBounds.clear();
		step = 0;
		// Find all cells which have a new location
		Iterator<Entry<Object, Map<String, Object>>> it = nestedMap.entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<Object, Map<String, Object>> entry = it.next();
			Object cell = entry.getKey();
			// Get new location
			Map<String, Object> attrs = entry.getValue();
			Rectangle2D rect = GraphConstants.getBounds(attrs);
			if (rect != null) {
				// Get current location
				Rectangle2D old = getCellBounds(cell);
				// Only cells that already have bounds and whose bounds really change are animated.
				// Brand-new cells with no current bounds, and unchanged cells, are left to the
				// final edit.
				if (old != null && !old.equals(rect)) {
					// Update cell map
					newBounds.put(cell, rect);
					// Store current bounds in old
					oldBounds.put(cell, (Rectangle2D) old.clone());
				}
			}
		}
		// Now we need to deal with edges and parents
		// Gather all parents of changed vertices
		Set<Object> parents = new HashSet<Object>();
		Iterator<Object> iterator = oldBounds.keySet().iterator();
		// Traverse changed vertices
		while (iterator.hasNext()) {
			Object cell = iterator.next();
			// Get Parent
			Object parent = getModel().getParent(cell);
			// Cells in nomorph are taken out of newBounds, so morphCell skips them. They stay in
			// oldBounds, so restore resets them, and their parents are still collected.
			if (nomorph != null && nomorph.contains(cell)) {
				// Cells excluded from morphing get their new bounds at once
				Rectangle2D rect = newBounds.remove(cell);
				setCellBounds(cell, rect);
			}
			// Recurse upwards
			while (parent != null) {
				parents.add(parent);
				parent = getModel().getParent(parent);
			}
		}
		// The changed cells themselves are added as well, so that edges attached directly to them
		// are refreshed on every step.
		parents.addAll(oldBounds.keySet());
		return parents;
	}

	/**
	 * Restores originals locations of nodes after animation
	 */
	private void restore() {
		Iterator<Entry<Object, Rectangle2D>> it = oldBounds.entrySet()
				.iterator();
		while (it.hasNext()) {
			Entry<Object, Rectangle2D> entry = it.next();
			setCellBounds(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Moves nodes to the new destination with a time delay
	 * 
	 * @param iCell
	 *            Node to be moved
	 * @param iStep
	 *            Step with which node will be moved
	 */
	private void morphCell(Object iCell, int iStep) {
		// Get current and new bounds
		Rectangle2D old = oldBounds.get(iCell);
		Rectangle2D rect = newBounds.get(iCell);
		if (old != null) {
			// Cleanup
			if (oldClipBounds == null) {
				oldClipBounds = (Rectangle2D) old.clone();
			} else {
				oldClipBounds.add(old);
			}
			if (rect != null) {
				// Cleanup
				if (newClipBounds == null) {
					newClipBounds = (Rectangle2D) rect.clone();
				} else {
					newClipBounds.add(rect);
				}
				// Calculate Step
				double dx = (rect.getX() - old.getX()) * iStep / STEPS;
				double dy = (rect.getY() - old.getY()) * iStep / STEPS;
				// Apply Step to Bounds
				Rectangle2D pos = new Rectangle2D.Double(
						old.getX() + dx,
						old.getY() + dy,
						old.getWidth(), old.getHeight());
				// Modify Model
				setCellBounds(iCell, pos);
			}
		}
	}

	/**
	 * Sets X, Y, Width, Height according to bounds given to a cell in the graph
	 * 
	 * @param iCell
	 *            Cell to be changed
	 * @param iBounds
	 *            Bounds to be set
	 */
	private void setCellBounds(Object iCell, Rectangle2D iBounds) {
		// The cell's bounds rectangle is mutated in place instead of being replaced. The view
		// update that follows is what makes the change visible.
		Rectangle2D rect = getCellBounds(iCell);
		if (rect != null && iBounds != null) {
			rect.setFrame(iBounds.getX(), iBounds.getY(), iBounds.getWidth(),
					iBounds.getHeight());
			CellView view = getGraphLayoutCache().getMapping(iCell, false);
			// Update the view if the cell has one
			if (view != null) {
				view.update(getGraphLayoutCache());
			}
			// If view is null, cell has no renderer which
			// means it's invisible anyway.
		}
	}

	/**
	 * Gets the first cell seen in the selection
	 * 
	 * @return A TopologyCell selected
	 * @throws DiagnosticException
	 *             if any problem occurred or if there's no TopologyCell
	 *             selected
	 */
	public TopologyCell getFirstSelectedCell() throws DiagnosticException {
		Object[] cells = getGraphLayoutCache().getCells(false, true, false,
				false);
		Object[] selectedCells = getSelectionCells(cells);
		// Only the first selected cell is examined. If it is not a TopologyCell, this throws even
		// when later cells would qualify.
		if (selectedCells != null && selectedCells.length > 0
				&& selectedCells[0] instanceof TopologyCell) {
			return (TopologyCell) selectedCells[0];
		} else {
			throw new DiagnosticException("No selection found.");
		}
	}

	/**
	 * Gets all the cells selected in this TopologyGraph
	 * 
	 * @return A Vector with all the cells selected
	 * @throws DiagnosticException
	 *             if any problem occurred or if there's no TopologyCell
	 *             selected
	 */
	public Vector<TopologyCell> getSelectedCells() throws DiagnosticException {
		Object[] cells = getGraphLayoutCache().getCells(false, true, false,
				false);
		Vector<TopologyCell> topologyCells = new Vector<TopologyCell>();
		for (Object cell : getSelectionCells(cells)) {
			if (cell instanceof TopologyCell) {
				topologyCells.add((TopologyCell) cell);
			}
		}
		// An empty result is reported as an exception, never as an empty Vector. Callers rely on
		// this for the no-selection case.
		if (topologyCells.isEmpty()) {
			throw new DiagnosticException("No selection found.");
		}
		return topologyCells;
	}

	public void setSelectedCell(String cellName) throws DiagnosticException {
		TopologyCell cell = ((TopologyLayoutCache) getGraphLayoutCache())
				.getTopologyCell(cellName);
		setSelectionCell(cell);

	}

	private JPopupMenu createRmcmManage() {
		JPopupMenu rmcMenu = new JPopupMenu();
		JMenuItem menuItem;
		menuItem = new JMenuItem(COMMAND_ADD);
		menuItem.setActionCommand(COMMAND_ADD);
		menuItem.addActionListener(this);
		rmcMenu.add(menuItem);
		// Move Machines
		rmcMenu.add(mRmcMoveMenuItem);
		menuItem = new JMenuItem(COMMAND_DELETE);
		menuItem.setActionCommand(COMMAND_DELETE);
		menuItem.addActionListener(this);
		rmcMenu.add(menuItem);
		// View Problem
		rmcMenu.add(mRmcViewProblemMenuItem);
		menuItem = new JMenuItem(COMMAND_INCOMMING_CONNECTION);
		menuItem.setActionCommand(COMMAND_INCOMMING_CONNECTION);
		menuItem.addActionListener(this);
		rmcMenu.add(menuItem);
		return rmcMenu;
	}

	private JPopupMenu createRmcmSystemNode() {
		JPopupMenu rmcMenu = new JPopupMenu();
		JMenuItem menuItem;
		menuItem = new JMenuItem(COMMAND_ADD);
		menuItem.setActionCommand(COMMAND_ADD);
		menuItem.addActionListener(this);
		rmcMenu.add(menuItem);
		// View Problem
		rmcMenu.add(mSNRmcViewProblemMenuItem);
		menuItem = new JMenuItem(COMMAND_INCOMMING_CONNECTION);
		menuItem.setActionCommand(COMMAND_INCOMMING_CONNECTION);
		menuItem.addActionListener(this);
		rmcMenu.add(menuItem);
		return rmcMenu;
	}

	private JPopupMenu createRmcmDisconnected() {
		JPopupMenu rmcMenu = new JPopupMenu();
		JMenuItem menuItem;
		menuItem = new JMenuItem(COMMAND_DELETE);
		menuItem.setActionCommand(COMMAND_DELETE);
		menuItem.addActionListener(this);
		rmcMenu.add(menuItem);

		rmcMenu.add(mRmcDisconnectedMoveMenuItem);
		rmcMenu.add(mRmcDisconnectedChangeAccessCodeMenuItem);
		return rmcMenu;
	}

	private JPopupMenu createRmcmMultiSelect() {
		JPopupMenu rmcMenu = new JPopupMenu();
		JMenuItem menuItem;
		menuItem = new JMenuItem(COMMAND_DELETE);
		menuItem.setActionCommand(COMMAND_DELETE);
		menuItem.addActionListener(this);
		rmcMenu.add(menuItem);
		return rmcMenu;
	}

	/**
	 * Shows the add dialog
	 */
	public void showAddDialog() throws DiagnosticException {
		this.mCurrentCell = getFirstSelectedCell();
		mAddNode.clearData();
		mAddNode.setTitle(TOPOLOGY_DIALOG_ADD);
		mAddNode.setParentNode(this.mCurrentCell.toString());
		mAddNode.setVisible(true);
	}

	private void showChangeAccessCodeDialog() throws DiagnosticException {
		this.mCurrentCell = getFirstSelectedCell();
		mChangeAccessCodeNode.clearData();
		mChangeAccessCodeNode.setTitle(COMMAND_CHANGE_ACCESS_CODE);
		mChangeAccessCodeNode.SetLowerNodeName(this.mCurrentCell.toString());
		mChangeAccessCodeNode.setVisible(true);
	}

	/**
	 * Deletes all machines selected in this TopologyGraph by the current user
	 */
	private void deleteMachines() {
		try {
			// Each selected node is deleted in turn. The first failure stops the loop and leaves
			// the remaining nodes in place.
			for (TopologyCell cell : getSelectedCells()) {
				mMainFrame.getSystem().DeleteAgent(cell.toString());
			}
		} catch (DiagnosticException ex) {
			Logger.GetLogger().Log(
					"GUIDisplayError",
					"Trouble in TopologyGraph deleteMachines: "
							+ ex.getLocalizedMessage());
		}
	}

	public void actionPerformed(ActionEvent e) {
		// The cleaner restores the hourglass cursor in the finally block, on every command path
		// including failures.
		LoggingCleaner lCleaner = new LoggingCleaner();
		try {
			// The cleaner restores the cursor even if an exception is thrown
			MiscUtilities.HourGlassCursor lHourGlassCursor = new MiscUtilities.HourGlassCursor(mMainFrame);
			lCleaner.Add(lHourGlassCursor);
			if (e.getActionCommand().equals(COMMAND_ADD)) {
				showAddDialog();
			} else if (e.getActionCommand().equals(COMMAND_MOVE_MACHINES)) {
				// Get the name of the Machine that called this action
				TopologyLayoutCache lGraphLayoutCache = (TopologyLayoutCache) getGraphLayoutCache();
				String lMovingNodeName = getFirstSelectedCell().toString();
				// The layout is refreshed first so that the captured target rectangles match the
				// current drawing.
				lGraphLayoutCache.updateLayout();
				Collection<String> lPossibleCells = mMainFrame.getSystem()
						.MoveAgent_GetPossibleNodesForMove(lMovingNodeName);
				for (String cellName : lPossibleCells) {
					Rectangle2D rect = lGraphLayoutCache
							.getCellBounds(cellName);
					mPossibleMovableLocations.add(rect);
				}
				// Move mode starts with the not-allowed cursor; mouseMoved switches it once the
				// pointer is over a target.
				mIsNodeMoving = true;
				Cursor cursor = mDontMoveCursor;
				setCursor(cursor);
			} else if (e.getActionCommand().equals(COMMAND_DELETE)) {
				deleteMachines();
			} else if (e.getActionCommand().equals(COMMAND_MANAGE)) {
				// The manage and outgoing commands use the last current cell, not the live
				// selection, and prefill the dialog from its incoming relationship.
				TopologyRelationships lTopologyRelationships = mMainFrame
						.getSystem().GetTopology();
				TopologyRelationship lTopologyRelationship = lTopologyRelationships
						.GetTarget(this.mCurrentCell.toString());
				String lNodeName = lTopologyRelationship.mConnectionInfo.mAddress;
				int lPort = lTopologyRelationship.mConnectionInfo.GetPort();
				@SuppressWarnings("rawtypes")
				Authentication lAuthentication = lTopologyRelationship.mConnectionInfo
						.GetAuthentication();
				String lPassword = lAuthentication.GetPassword();
				mAddNode.populateData(lNodeName, lPort, lPassword);// address,
				// port,
				// iPassword
				mAddNode.setTitle(TOPOLOGY_DIALOG_ATTACH);
				mAddNode.setParentNode(lTopologyRelationship.mSourceMachineName);
				mAddNode.setVisible(true);
			} else if (e.getActionCommand().equals(COMMAND_VIEW_ERRORS)) {
				processViewProblem();
			} else if (e.getActionCommand().equals(
					COMMAND_INCOMMING_CONNECTION)) {
				mConnectUp.clearData();
				mConnectUp.setTitle(COMMAND_INCOMMING_CONNECTION);
				mConnectUp.setParentNode(this.mCurrentCell.toString());
				mConnectUp.setVisible(true);
			} else if (e.getActionCommand().equals(COMMAND_CHANGE_ACCESS_CODE)) {
				showChangeAccessCodeDialog();
			} else if (e.getActionCommand()
					.equals(COMMAND_OUTGOING_CONNECTION)) {
				TopologyRelationships lTopologyRelationships = mMainFrame
						.getSystem().GetTopology();
				TopologyRelationship lTopologyRelationship = lTopologyRelationships
						.GetTarget(this.mCurrentCell.toString());
				@SuppressWarnings("rawtypes")
				Authentication lAuthentication = lTopologyRelationship.mConnectionInfo
						.GetAuthentication();
				String lPassword = lAuthentication.GetPassword();
				mConnectUp.populateData(
						lTopologyRelationship.mConnectionInfo.mAddress,
						lPassword);
				mConnectUp.setTitle(COMMAND_OUTGOING_CONNECTION);
				mConnectUp
						.setParentNode(lTopologyRelationship.mSourceMachineName);
				mConnectUp.setVisible(true);
			}
		} catch (DiagnosticException ex) {
			Logger.GetLogger().Log(
					"GUIDisplayError",
					"Trouble in TopologyGraph actionPerformed: "
							+ e.getActionCommand() + " "
							+ ex.getLocalizedMessage());
		} finally {
			lCleaner.Clean();
		}
	}

	/**
	 * Removes off-screen images created by previous drawings caused by
	 * animation
	 */
	@Override
	public void releaseOffscreenResources() {
		// Only release when the offscreen buffers exist
		if (super.getOffgraphics() != null && super.getOffscreen() != null) {
			super.releaseOffscreenResources();
		}
	}

	public void clearSelectionModel() {
		this.selectionModel.clearSelection();
	}
}
