package com.ralrerix.tools.mcdgnstc.gui.navigation;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.organic.JGraphFastOrganicLayout;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;

/**
 * Layout cache of the topology graph. Besides the views it keeps the bounds of every machine by
 * name, so a machine that is removed and added again (every refresh rebuilds all cells) comes back
 * where it was, and so the layout can be saved and read back.
 */
public class TopologyLayoutCache extends GraphLayoutCache {

	private static final long serialVersionUID = 1L;

	/**
	 * How far from the top-left corner the automatic layout puts the graph.
	 */
	private static final double LAYOUT_ORIGIN = 20;

	/**
	 * Dash pattern of a LONG_DASH edge: 10 pixels drawn, 5 left out.
	 */
	private static final float[] LONG_DASH_PATTERN = { 10, 5 };

	/**
	 * How an edge between two machines is drawn.
	 */
	public enum LINE_STYLE {
		NO_DASH, LONG_DASH
	}

	private final TopologyGraph mGraph;
	private final JGraphFastOrganicLayout mLayout;
	private HashMap<String, Rectangle2D> mTopologyLayout = new HashMap<String, Rectangle2D>();

	public TopologyLayoutCache(TopologyGraph iGraph, JGraphFastOrganicLayout iLayout) {
		super(iGraph.getModel(), new DefaultCellViewFactory());
		mGraph = iGraph;
		mLayout = iLayout;
	}

	/**
	 * Replaces the known bounds, e.g. with the ones read from the saved layout.
	 */
	public void setTopologyLayout(HashMap<String, Rectangle2D> iTopologyLayout) {
		mTopologyLayout = iTopologyLayout;
	}

	/**
	 * The known bounds by machine name; the map is live, not a copy.
	 */
	public HashMap<String, Rectangle2D> getTopologyLayout() {
		return mTopologyLayout;
	}

	/**
	 * @throws DiagnosticException
	 *             if no machine of that name is in the graph
	 */
	public TopologyCell getTopologyCell(String iMachineName) throws DiagnosticException {
		for (Object lCell : getCells(false, true, false, false)) {
			if (lCell instanceof TopologyCell && lCell.toString().equals(iMachineName)) {
				return (TopologyCell) lCell;
			}
		}
		throw new DiagnosticException("The machine " + iMachineName + " is not in the topology.");
	}

	/**
	 * @throws DiagnosticException
	 *             if no bounds are known for that machine
	 */
	public Rectangle2D getCellBounds(String iMachineName) throws DiagnosticException {
		Rectangle2D lBounds = mTopologyLayout.get(iMachineName);
		if (lBounds == null) {
			throw new DiagnosticException("No position is known for the machine " + iMachineName + ".");
		}
		return lBounds;
	}

	public void setCellBounds(String iMachineName, Rectangle2D iBounds) {
		mTopologyLayout.put(iMachineName, iBounds);
	}

	/**
	 * Inserts an edge with an arrow from the source machine's port to the target machine's port.
	 */
	public void connect(DefaultPort iSource, DefaultPort iTarget, Color iColor, LINE_STYLE iLineStyle) {
		DefaultEdge lEdge = new DefaultEdge();
		GraphConstants.setLineColor(lEdge.getAttributes(), iColor);
		GraphConstants.setLineEnd(lEdge.getAttributes(), GraphConstants.ARROW_CLASSIC);
		GraphConstants.setEndFill(lEdge.getAttributes(), true);
		if (iLineStyle == LINE_STYLE.LONG_DASH) {
			GraphConstants.setDashPattern(lEdge.getAttributes(), LONG_DASH_PATTERN);
		}
		insertEdge(lEdge, iSource, iTarget);
	}

	/**
	 * Takes the bounds of every machine from its view, so positions the user dragged to and the
	 * sizes the renderer gave are known. Bounds of machines no longer in the graph are kept.
	 */
	public void updateLayout() {
		for (Object lCell : getCells(false, true, false, false)) {
			CellView lView = getMapping(lCell, false);
			if (lCell instanceof TopologyCell && lView != null) {
				mTopologyLayout.put(lCell.toString(), (Rectangle2D) lView.getBounds().clone());
			}
		}
	}

	/**
	 * Removes every cell, edge and port from the graph; the known bounds stay.
	 */
	public void removeAll() {
		remove(DefaultGraphModel.getAll(getModel()));
	}

	/**
	 * Runs the organic layout on the whole graph and moves the machines to the result, animated.
	 * 
	 * @param iNestedMap
	 *            attributes by cell to apply on top of the layout's result, or null
	 */
	@SuppressWarnings("unchecked")
	public void layout(Map<String, Object> iNestedMap) {
		JGraphFacade lFacade = new JGraphFacade(mGraph);
		mLayout.run(lFacade);
		Map<Object, Map<String, Object>> lNestedMap = lFacade.createNestedMap(true, new Point2D.Double(LAYOUT_ORIGIN,
				LAYOUT_ORIGIN));
		// An empty graph has no bounds, and so no result to apply.
		if (lNestedMap == null) {
			return;
		}
		if (iNestedMap != null) {
			GraphConstants.merge(iNestedMap, lNestedMap);
		}
		mGraph.morph(lNestedMap, null);
	}
}
