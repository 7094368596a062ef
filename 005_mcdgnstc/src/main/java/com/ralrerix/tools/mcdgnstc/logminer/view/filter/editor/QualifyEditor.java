/*
 * Swing editor for an operand whose values are typed as free text. A combo box lists the operators
 * available for the attribute's value type, and a text field holds the arguments. Each operator is
 * wrapped in an InternalFormatter whose display text adds a hint listing placeholder values.
 * populateFilterConditionProperties parses the text through the given generator, then writes the
 * parameters and the selected operator into the properties. setStateFromProperties goes the other
 * way: it selects the operator through a new wrapper that compares equal by operator, and renders
 * the parameters back to text.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter.editor;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElementGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.AttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IParameterStringGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.expression.IAttributeElementOperator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.ParameterStringGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.IAttributeElementOperatorProvider;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterOperandEditor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class QualifyEditor extends JPanel implements IFilterOperandEditor
{

	private static final long serialVersionUID = 1557812865811343988L;
	private final IAttributeElementOperatorProvider mFilterOperationProvider;

	/**
	 * Wraps an operator for display in the combo box. The constructor pre-fills its generator with
	 * placeholder elements so that toString can show which arguments to type.
	 */
	protected static class InternalFormatter
	{
		private final IAttributeElementOperator mAttributeElementOperator;
		private final IParameterStringGenerator mParameterStringGenerator;

		public InternalFormatter(
				IAttributeElementOperator iAttributeElementOperator,
				IParameterStringGenerator iParameterStringGenerator)
		{
			mAttributeElementOperator = iAttributeElementOperator;
			mParameterStringGenerator = iParameterStringGenerator;

			try
			{
				// With a minimum of 3 the loop appends value1, value2 and value3; with a minimum
				// of 0 or 1 nothing is appended here.
				if (
				// If user can pick more than one value
				mAttributeElementOperator.getMinimumOperandsCount() > 1)
				{
					for (int i = 1; i <= mAttributeElementOperator.getMinimumOperandsCount(); i++)
					{// fill with n operands
						mParameterStringGenerator.append(new AttributeElement(
								"value" + i,
								IAttributeElement.ValueType.STRING));
					}
				}

				// Only for open-ended operators with a minimum of 0 or 1, which the loop above
				// skipped, so the hint still starts from one named value. For minimum 1 and no
				// limit the list becomes value1, ..., valueN.
				if (mAttributeElementOperator.getMinimumOperandsCount() <= 1
						&& mAttributeElementOperator.getMaximumOperandsCount() == IOperator.NO_OPERAND_COUNT_LIMIT)
				{// fill with the first operand
					mParameterStringGenerator.append(new AttributeElement(
							"value1",
							IAttributeElement.ValueType.STRING));
				}

				// A maximum of NO_OPERAND_COUNT_LIMIT means no upper limit on the number of values.
				if (
				// If user can pick any number values
				mAttributeElementOperator.getMaximumOperandsCount() == IOperator.NO_OPERAND_COUNT_LIMIT)
				{
					// Appended after the fixed placeholders, so minimum 2 with no limit gives
					// value1, value2, ..., valueN.
					mParameterStringGenerator.append(new AttributeElement(
							"...",
							IAttributeElement.ValueType.STRING));
					mParameterStringGenerator.append(new AttributeElement(
							"valueN",
							IAttributeElement.ValueType.STRING));
				}

			}
			catch (TypeMismatchException e)
			{
				assert false : "this should never fail";
			}
		}

		@Override
		public String toString()
		{
			StringBuffer lStrBuff = new StringBuffer(
					mAttributeElementOperator.getName());
			// Same condition under which the constructor appended placeholders, so a hint appears
			// only when there is something to show. An operator with minimum 1 and maximum 1
			// displays just its name.
			if (mAttributeElementOperator.getMinimumOperandsCount() > 1
					|| mAttributeElementOperator.getMaximumOperandsCount() == IOperator.NO_OPERAND_COUNT_LIMIT)
			{
				lStrBuff.append(" ");
				lStrBuff
						.append("(")
						.append("enter ")
						.append(mParameterStringGenerator.getParametersString())
						.append(")");
			}
			return lStrBuff.toString();
		}

		public IAttributeElementOperator getContainedInstance()
		{
			return mAttributeElementOperator;
		}

		@Override
		public boolean equals(Object o)
		{
			if (o == null)
				return false;
			if (o == this)
				return true;
			if (o instanceof InternalFormatter)
			{
				InternalFormatter lOther = (InternalFormatter) o;

				// Compares wrapped operators only and ignores the generators, so the new wrapper
				// built in setStateFromProperties matches the entry already in the combo model.
				return mAttributeElementOperator.equals(lOther
						.getContainedInstance());
			}

			return false;
		}
	}

	private final JComboBox<Object> mJCmbAvailableOperations = new JComboBox<>();
	private final JTextField mJTFldConditionArguments = new JTextField();
	private final IAttributeSpec mAttributeSpec;

	/**
	 * The panel is built first; the combo then gets one formatter per operator the provider offers
	 * for the attribute's value type, kept in the provider's order.
	 */
	public QualifyEditor(IAttributeSpec iAttributeSpec,
			IAttributeElementOperatorProvider iFilterOperationProvider)
	{
		mAttributeSpec = iAttributeSpec;
		mFilterOperationProvider = iFilterOperationProvider;

		setOpaque(false);
		initializePanel();

		List<IAttributeElementOperator> lAvailableOperations = mFilterOperationProvider
				.getAvailableOperators(getAttributeSpec().getValueType());

		ArrayList<InternalFormatter> lInternalFormatters = new ArrayList<>();

		for (IAttributeElementOperator lOperator : lAvailableOperations)
		{
			InternalFormatter lFormatter = new InternalFormatter(lOperator,
					new ParameterStringGenerator());
			lInternalFormatters.add(lFormatter);
		}

		mJCmbAvailableOperations.setModel(new DefaultComboBoxModel<>(
				lInternalFormatters.toArray()));
	}

	public IAttributeSpec getAttributeSpec()
	{
		return mAttributeSpec;
	}

	public JPanel createPanel()
	{
		JPanel lJPanel = new JPanel();
		lJPanel.setOpaque(false);

		// Seven columns with 4px gaps; the combo sits in column 2 at its preferred width, and
		// column 4 is the only one that grows.
		FormLayout lFormLayout = new FormLayout(
				"FILL:4PX:NONE,FILL:DEFAULT:NONE,FILL:4PX:NONE,FILL:DEFAULT:GROW(1.0),FILL:4PX:NONE,FILL:DEFAULT:NONE,FILL:4PX:NONE",
				"CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		lJPanel.setLayout(lFormLayout);

		lJPanel.add(mJCmbAvailableOperations, cc.xy(2, 1));

		// The text field spans columns 4 to 6, so it takes all spare width, including the unused
		// default column 6.
		lJPanel.add(mJTFldConditionArguments,
				new CellConstraints(4, 1,
				3, 1,
				CellConstraints.FILL, CellConstraints.FILL));

		return lJPanel;
	}

	/**
	 * Called from the constructor after both fields are set but before the combo receives its
	 * model.
	 */
	protected void initializePanel()
	{
		setLayout(new BorderLayout());
		add(createPanel(), BorderLayout.CENTER);
	}

	public void populateFilterConditionProperties(
			IFilterOperandProperties filterOperandProperties,
			IAttributeElementGenerator iParameterStringParser)
			throws TypeMismatchException
	{
		// Parsing happens before anything is written, so a TypeMismatchException from the
		// generator leaves the properties unchanged.
		List<IAttributeElement> lParameters = iParameterStringParser
				.generateAttributes(mJTFldConditionArguments.getText());

		filterOperandProperties.setParameters(lParameters);

		// Every combo entry is an InternalFormatter, so the cast holds for any selected item.
		InternalFormatter lSelectedItem = (InternalFormatter) mJCmbAvailableOperations.getSelectedItem();

		filterOperandProperties.setOperator(lSelectedItem
				.getContainedInstance());
	}

	public JComponent getComponent()
	{
		return this;
	}

	public void Clean()
	{
		// nothing to do here
	}

	public void setStateFromProperties(
			IFilterOperandProperties filterOperandProperties)
	{
		// Matched by the wrapper's equals. A non-editable JComboBox ignores an item with no equal
		// entry, so an unknown operator leaves the previous selection in place.
		InternalFormatter lSelectedItem = new InternalFormatter(
				filterOperandProperties.getOperator(),
				new ParameterStringGenerator());
		mJCmbAvailableOperations.setSelectedItem(lSelectedItem);

		// A fresh generator renders only the stored parameters, without the placeholders used for
		// the display hint.
		IParameterStringGenerator lParameterStringGenerator = new ParameterStringGenerator();
		lParameterStringGenerator.append(filterOperandProperties
				.getParameters());

		mJTFldConditionArguments
				.setText(lParameterStringGenerator.getParametersString());
	}
}
