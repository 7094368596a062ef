/*
 * Swing editor that lets the user pick operand values from a list instead of typing them. The top
 * row holds a combo of operators for the attribute's value type and a toggle that switches the
 * model between base and filtered elements. Below them an MCShoppingCart is built over the model's
 * current selection model. The toggle flips the model's flag and rebuilds the layout, so a new
 * cart is created for whatever selection model the model now returns. The populate and restore
 * methods copy the selected elements and the combo operator to and from the operand properties.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.editor;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.MemberResetCleanable;
import com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart.MCShoppingCart;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElementGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;
import com.ralrerix.tools.mcdgnstc.logminer.view.MCLogViewerIconBundle;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterOperandEditor;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class SelectEditor extends JPanel implements IFilterOperandEditor
{
	private static final long serialVersionUID = 2147386263107091060L;

	/**
	 * Inverts the model's flag, then sets the button from the model's value rather than from its
	 * own toggled state. The panel is rebuilt because the model may now return a different
	 * selection model. Revalidate and repaint are needed since the components are replaced after
	 * layout.
	 */
	protected class ToggleAction extends AbstractAction
	{
		private static final long serialVersionUID = -1301189531215661084L;

		public ToggleAction(String iCaption, Icon iIcon)
		{
			super(iCaption, iIcon);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			mModel.setUsingFilter(!mModel.isUsingFilter());
			mFilterToggle.setSelected(mModel.isUsingFilter());
			populateLayout();
			revalidate();
			repaint();
		}
	}

	/**
	 * Clean delegates to this cleaner, which holds the cart holder registered in the constructor.
	 */
	private final LoggingCleaner mCleaner = new LoggingCleaner();
	private final ISelectEditorModel mModel;
	private final JComboBox<Object> mJCmbAvailableOperations;
	private final JToggleButton mFilterToggle;

	/**
	 * createPanel stores a newly built cart here on every call.
	 */
	private final MemberResetCleanable<MCShoppingCart<IAttributeElement>> mShoppingCartMC = new MemberResetCleanable<>();

	public SelectEditor(ISelectEditorModel iSelectEditorModel)
	{
		super(new BorderLayout());
		mModel = iSelectEditorModel;

		setOpaque(false);

		List<IAttributeElementOperator> lAvailableOperations = mModel
				.getFilterOperationProvider()
				.getAvailableOperators(mModel.getAttributeSpec()
						.getValueType());

		mJCmbAvailableOperations = new JComboBox<>();
		mJCmbAvailableOperations.setOpaque(false);
		// Holds the operators themselves, not wrappers, so setStateFromProperties can match the
		// stored operator directly by its own equals.
		mJCmbAvailableOperations.setModel(new DefaultComboBoxModel<>(
				lAvailableOperations.toArray()));

		ResourceBundle lIconBundle = ResourceBundle
				.getBundle(MCLogViewerIconBundle.class.getCanonicalName());

		Icon lFilterAction = (Icon) lIconBundle.getObject("filter");

		// The action has no caption, so only the filter icon shows. Both the button and the combo
		// must exist before populateLayout, because createPanel adds them.
		mFilterToggle = new JToggleButton(new ToggleAction(null, lFilterAction));
		mFilterToggle.setMargin(new Insets(0, 0, 0, 0));
		mFilterToggle.setSelected(mModel.isUsingFilter());
		mFilterToggle.setOpaque(false);
		mFilterToggle.setToolTipText("show only elements in current view");

		mCleaner.Add(mShoppingCartMC);

		populateLayout();
	}

	/**
	 * Removes every child and adds a freshly built panel; the combo and toggle instances are
	 * reused, but the cart is recreated for the current selection model.
	 */
	private void populateLayout()
	{
		removeAll();
		add(createPanel(), BorderLayout.CENTER);
	}

	public JPanel createPanel()
	{
		JPanel lOutPanel = new JPanel();
		lOutPanel.setOpaque(false);
		// Row 1 holds the combo in column 2 and the toggle in column 4 after an 8px margin, row 2
		// is a 4px gap, and row 3 grows and holds the cart across all six columns.
		FormLayout lFormLayout = new FormLayout(
				"FILL:8PX:NONE,FILL:DEFAULT:NONE,FILL:5PX:NONE,FILL:DEFAULT:NONE,FILL:5PX:NONE,FILL:DEFAULT:GROW(1.0)",
				"CENTER:DEFAULT:NONE,CENTER:4PX:NONE,CENTER:DEFAULT:GROW(1.0)");
		CellConstraints cc = new CellConstraints();
		lOutPanel.setLayout(lFormLayout);
		mShoppingCartMC.setElement(new MCShoppingCart<IAttributeElement>(mModel
				.getElementSelectModel()));
		lOutPanel.add(mShoppingCartMC.getElement(),
				new CellConstraints(1, 3,
				6, 1,
				CellConstraints.FILL, CellConstraints.FILL));

		lOutPanel.add(mJCmbAvailableOperations,
				cc.xy(2, 1));

		lOutPanel.add(mFilterToggle, cc.xy(4, 1));

		return lOutPanel;
	}

	public void populateFilterConditionProperties(
			IFilterOperandProperties filterOperandProperties,
			IAttributeElementGenerator parameterStringParser)
			throws TypeMismatchException
	{

		// Copies the selected elements into a new list, so the stored parameters are a separate
		// list from the cart's selection catalog.
		List<IAttributeElement> lParameters = new ArrayList<IAttributeElement>(
				mModel.getElementSelectModel().getSelectedElements());
		filterOperandProperties.setParameters(lParameters);

		filterOperandProperties
				.setOperator((IAttributeElementOperator) mJCmbAvailableOperations
						.getSelectedItem());
	}

	public JComponent getComponent()
	{
		return this;
	}

	public void Clean()
	{
		mCleaner.Clean();
	}

	public void setStateFromProperties(
			IFilterOperandProperties filterOperandProperties)
	{
		// Selects the stored parameters in whichever selection model the model currently returns;
		// the operator is then matched by equals against the combo entries.
		mModel.getElementSelectModel().select(
				filterOperandProperties.getParameters().toArray());
		mJCmbAvailableOperations.setSelectedItem(filterOperandProperties
				.getOperator());
	}
}
