package com.ralrerix.tools.mcdgnstc.logminer.view.filter;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.MemberResetCleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.INode;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.ITreeSerializer.NodeInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.ISymbol;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterTreeViewModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterViewEventChannel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl.FilterOperandUnitModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl.FilterOperatorUnitModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl.IndentContainerModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The main view display of the FilterView
 *
 * @param <K>
 */
public class FilterTreeView<K> extends JPanel implements Cleanable {

	//########## Static Members #########
	private static final long serialVersionUID = 1405523931007947741L;
	
	/**
	 * Event object passed to the observer when a change in the Filter has occurred
	 *
	 */
	static public class FilterTreeChangedEvent {

		private final Component mComponent;
		private final FilterTreeView.EventType mEventType;
		
		/**
		 * Constructor
		 * @param iComponent the component that has changed.  This is in general the child created because an event has occurred
		 * @param iEventType the type of event that has occured
		 */
		public FilterTreeChangedEvent(Component iComponent, EventType iEventType) {
			super();
			this.mComponent = iComponent;
			this.mEventType = iEventType;
		}
		
		/**
		 * The component that was created after the event
		 * @return The Child Component
		 */
		public Component getComponent() {
			return mComponent;
		}
		
		/**
		 * The type of event generated
		 * @return The Event Type
		 */
		public EventType getEventType() {
			return mEventType;
		}
	}
	
	/**
	 * Type of events the observer can be notified of
	 */
	public enum EventType {
		/** An operand has been added or modified to the tree */
		NODE_ADDED,
		/** An operand has been selected for editing or modified in the tree */
		NODE_EDITING;
		
	}

	private final IFilterTreeViewModel<K> mModel;
	/** the local cleaner pattern helper */
	private final LoggingCleaner mCleaner = new LoggingCleaner();

	/** the tree panel restoration helper.  Stores the currently displayed LoggingCleaner */
	private final MemberResetCleanable<LoggingCleaner> mTreeCleaner = new MemberResetCleanable<LoggingCleaner>();
	
	/**
	 * Constructor
	 * @param iModel The FilterTreeViewModel
	 */
	public FilterTreeView(IFilterTreeViewModel<K> iModel) {
		// BorderLayout lets refresh drop the rebuilt panel into CENTER and have it fill the view.
		super(new BorderLayout());
		mModel = iModel;
		this.setOpaque(false);
		// The view builds its first display here with no altered node, so no operand starts out
		// marked as altered.
		refresh(null);
	}
	
	/**
	 * Rebuild and display the FilterTree
	 * @param iAlteredNode the current or new node that must be displayed.
	 */
	public void refresh(INode<K,ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> iAlteredNode) {
		// Each refresh discards the previous tree panel, so only one rebuilt panel is ever shown.
		removeAll();
		JPanel lMainPanel = createMainPanel(iAlteredNode);
		
		this.add(lMainPanel, BorderLayout.CENTER);
		
		// Components change after the view may already be visible, so layout and painting have to
		// be requested explicitly.
		revalidate();
		repaint();
	}
	

	/**
	 * Rebuilds the whole tree panel from the controller's serialized nodes. The tree cleaner is
	 * replaced before any unit is created, because createOperand and createOperator register every
	 * new unit with whatever cleaner it holds at that moment.
	 */
	private JPanel createMainPanel(INode<K,ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> alteredNode) {
		
		/* Clear the map of the Component To Clean*/
		mTreeCleaner.setElement(new LoggingCleaner());
		
		Collection<NodeInfo<K,ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>> lSerializedNodes = mModel.getFilterTreeController().getSerializedNodes();
		
		// An empty serialization gets a single placeholder message instead of a grid with no rows.
		if (lSerializedNodes.size() == 0) {
			return createEmpyView();
		}
		else {

			// The altered node is passed down so the matching operand can be built as the one
			// being edited or newly added.
			return createNotEmpyView(lSerializedNodes,alteredNode);
		}
	}

	private JPanel createEmpyView() {
		
		// Three columns and three rows; the message sits in cell (2,2), framed by a 13px column on
		// the left and a 13px row above.
		FormLayout lFormLayout = new FormLayout("13PX,DEFAULT,FILL:DEFAULT:GROW(1.0)","CENTER:13PX:NONE,CENTER:DEFAULT:NONE, CENTER:13PX:GROW(1.0)");
		PanelBuilder lBuilder = new PanelBuilder(lFormLayout);
		CellConstraints cc = new CellConstraints();
		lBuilder.addLabel(LocalizedStrings.getString("IDS_MFHEALTHCENTER_EMPTY_FILTER"), cc.xy(2, 2));
		lBuilder.getPanel().setOpaque(false);
		return lBuilder.getPanel();
	}

	private JPanel createNotEmpyView(Collection<NodeInfo<K,ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>>> lSerializedNodes, INode<K,ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> alteredNode) {

		// Only column 3 receives content; columns 1 and 2 hold no components and only reserve
		// space.
		FormLayout lFormLayout = new FormLayout(ColumnSpec.decodeSpecs("FILL:DEFAULT:NONE,FILL:13PX:NONE,FILL:DEFAULT:GROW(1.0)"));
		// One row per serialized node, so node n lands in row n; the row count has to match the
		// node count or cc.xy would point at a missing row.
		for (int i = 0; i < lSerializedNodes.size(); i++) {
			lFormLayout.appendRow(RowSpec.decode("CENTER:DEFAULT:NONE"));
		}
		JPanel lOutPanel = new JPanel(lFormLayout);
		lOutPanel.setOpaque(false);
		
		// FormLayout rows start at 1, so the counter is incremented before it is used.
		int lCurrentRow = 0;
		CellConstraints cc = new CellConstraints();
		for (NodeInfo<K,ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> lNodeInfo : lSerializedNodes) {
			lCurrentRow++;
		
			lOutPanel.add(createComponent(lNodeInfo,alteredNode),cc.xy(3,lCurrentRow) );
		}

		return lOutPanel;
		
	}

	/**
	 * Wraps the rendered node in an IndentContainer whose indent comes from the node's tree depth.
	 */
	private Component createComponent(NodeInfo<K,ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> nodeInfo, INode<K,ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> alteredNode) {
		
		ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> lSymbol = nodeInfo.getNode().getValue();
		
		JLabel lPreemptiveErrorLabel = new JLabel("Unable to render component");
		lPreemptiveErrorLabel.setForeground(Color.RED);

		// Any symbol type other than OPERATOR or OPERAND keeps this red label, so an unsupported
		// node shows an error instead of failing.
		JComponent lSelectedComponent = lPreemptiveErrorLabel;
		int lDepth = nodeInfo.getDepth();
		
		switch (lSymbol.getType()){
		
		case OPERATOR:
			lSelectedComponent = createOperator(nodeInfo);
			break;
		case OPERAND:
			lSelectedComponent = createOperand(nodeInfo, alteredNode);
			break;
		}
		
		IndentContainerModel lIndentContainerModel = new IndentContainerModel(lSelectedComponent,lDepth);
		IndentContainer lIndentContainer = new IndentContainer(lIndentContainerModel);
		
		return lIndentContainer;
	}

	private JComponent createOperand(NodeInfo<K,ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> nodeInfo,
			INode<K,ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> alteredNode) {
		// The operand is the altered one only when it is the same node instance as alteredNode;
		// equal but distinct nodes do not count, and a null alteredNode never matches.
		FilterOperandUnitModel<K> lFilterOperandUnitModel = new FilterOperandUnitModel<K>(nodeInfo,mModel.getFilterTreeController(),(alteredNode == nodeInfo.getNode()),mModel.getEventChannel());
		FilterOperandUnit<K> lOperandUnit = new FilterOperandUnit<K>(lFilterOperandUnitModel);
		
		// Only operands flagged as new raise OPERAND_ADDED, so a plain rebuild does not announce
		// every operand again.
		if (lFilterOperandUnitModel.isNewOperand())
			mModel.getEventChannel().putEvent(lOperandUnit, IFilterViewEventChannel.EventType.OPERAND_ADDED);
		
		assert(mTreeCleaner.getElement() != null);
		// Adding the unit to the current tree cleaner ties its lifetime to this rebuild of the
		// panel.
		mTreeCleaner.getElement().Add(lOperandUnit);
		
		return lOperandUnit;
	}

	private JComponent createOperator(NodeInfo<K,ISymbol<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>> nodeInfo) {
		FilterOperatorUnitModel<K> lFilterOperatorUnitModel = new FilterOperatorUnitModel<K>(nodeInfo,mModel.getFilterTreeController(),mModel.getEventChannel());
		FilterOperatorUnit<K> lFilterOperatorUnit = new FilterOperatorUnit<K>(lFilterOperatorUnitModel);
		
		mTreeCleaner.getElement().Add(lFilterOperatorUnit);
		assert(mTreeCleaner.getElement() != null);

		return lFilterOperatorUnit;
	}

	@Override
	public void Clean() {
		// The cleaner inside mTreeCleaner holds the units of the displayed tree panel, so it is
		// cleaned together with the local cleaner.
		mTreeCleaner.getElement().Clean();
		mCleaner.Clean();
	}
	
}
