/*
 * Shows one boolean operator of the filter tree as a combo box of available operators, with
 * optional indent-left and indent-right buttons. Every action passes the model's operator node and
 * its LHS and RHS nodes to the filter tree controller, either to change the operator or to shift
 * the depth by one. The constructor registers an event-channel observer, which turns this unit off
 * while another component has operand focus and back on when that focus is lost. mCleaner holds
 * that registration and Clean releases it. The model's two indent flags choose one of four
 * layouts.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.IOperator;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.IBooleanOperand;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;
import com.ralrerix.tools.mcdgnstc.gui.util.FormLayoutHelper;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterOperatorUnitModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterViewEventChannel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl.FilterViewEventChannel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class FilterOperatorUnit<K> extends JPanel implements Cleanable
{
	// Disables this unit while another component holds the operand focus
	protected class EventChannelObserver extends FilterViewEventChannel.ObserverTemplate
	{
		/**
		 * Subscribes to the focus-gain and focus-loss operand events only.
		 */
		public EventChannelObserver()
		{
			super(IFilterViewEventChannel.EventType.OPERAND_LOST_FOCUS, IFilterViewEventChannel.EventType.OPERAND_FOCUS);
		}

		@Override
		public void updateInt(ISubject<?, ?> iSubject, IFilterViewEventChannel.ViewEvent iEvent)
		{
			// OPERAND_LOST_FOCUS gives true (enable) and OPERAND_FOCUS gives false (disable).
			FilterOperatorUnit.this.setEnabled(iEvent.getEventType() == IFilterViewEventChannel.EventType.OPERAND_LOST_FOCUS);
		}

		@Override
		protected boolean interestedInComponent(Component iComponent)
		{
			// Events raised by this unit itself are ignored, so it never disables itself.
			return (iComponent != FilterOperatorUnit.this);
		}
	}
	private static final long						serialVersionUID	= -2670723789802023046L;
	protected final JComboBox<Object>				mJCmbOperators		= new JComboBox<Object>();
	private final JButton							mCMDIndentLeft;
	private final JButton							mCMDIndentRight;
	private final IFilterOperatorUnitModel<K>		mModel;
	/**
	 * Keeps the event-channel registration so that Clean can release it.
	 */
	private final LoggingCleaner					mCleaner			= new LoggingCleaner();

	public FilterOperatorUnit(IFilterOperatorUnitModel<K> iModel)
	{
		mModel = iModel;
		setOpaque(false);
		final ResourceBundle resBundle = ResourceBundle.getBundle("com.ralrerix.tools.mcdgnstc.logminer.view.MCLogViewerIconBundle");
		// The handle returned by the channel is stored at once, so Clean can undo this
		// registration later.
		mCleaner.Add(mModel.getEventChannel().addObserver(new EventChannelObserver()));

		mCMDIndentLeft = new JButton(new AbstractAction(null, (ImageIcon) resBundle.getObject("left"))
		{
			private static final long	serialVersionUID	= -4522288364500609975L;

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				final IFilterOperatorUnitModel<K> lModel = getModel();
				// -1 moves the operator and both operands one level to the left; the right button
				// passes +1.
				lModel.getFilterTreeController().alterDepth(-1, lModel.getOperatorNode(), lModel.getLHSNode(), lModel.getRHSNode());
			}
		});

		mCMDIndentLeft.setToolTipText("left");
		mCMDIndentLeft.setMargin(new Insets(0, 0, 0, 0));

		mCMDIndentRight = new JButton(new AbstractAction(null, (ImageIcon) resBundle.getObject("right"))
		{
			private static final long	serialVersionUID	= -4522288364500609975L;

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				final IFilterOperatorUnitModel<K> lModel = getModel();
				lModel.getFilterTreeController().alterDepth(1, lModel.getOperatorNode(), lModel.getLHSNode(), lModel.getRHSNode());
			}
		});

		mCMDIndentRight.setToolTipText("right");
		mCMDIndentRight.setMargin(new Insets(0, 0, 0, 0));

		// The items are the operators offered by the controller's operator provider.
		mJCmbOperators.setModel(new DefaultComboBoxModel<Object>(mModel.getFilterTreeController().getOperatorProvider().getAvailableOperators().toArray()));
		// The selection is set before setAction attaches the listener, so this initial choice does
		// not trigger changeOperator.
		mJCmbOperators.setSelectedItem(mModel.getSelectedOperator());
		mJCmbOperators.setAction(new AbstractAction()
		{
			private static final long	serialVersionUID	= 8624271137163107136L;

			@Override
			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent event)
			{
				// The unchecked cast holds because every item comes from getAvailableOperators.
				IOperator<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry> lSelectedOperator = (IOperator<IBooleanOperand<IEntry>, IBooleanOperand<IEntry>, IEntry>) mJCmbOperators
						.getSelectedItem();
				IFilterOperatorUnitModel<K> lModel = getModel();
				lModel.getFilterTreeController().changeOperator(lSelectedOperator, lModel.getOperatorNode(), lModel.getLHSNode(), lModel.getRHSNode());
			}
		});

		initializePanel();
	}

	protected IFilterOperatorUnitModel<K> getModel()
	{
		return mModel;
	}

	/**
	 * Picks a layout from the two flags: both buttons, left only, right only, or neither.
	 */
	private JPanel createPanel()
	{
		JPanel lOutPanel = new JPanel();
		lOutPanel.setOpaque(false);
		if (mModel.getShowIndentLeft() && mModel.getShowIndentRight())
		{
			createPanelTwoButtons(lOutPanel);
		}
		else
		{
			if (mModel.getShowIndentLeft() && !mModel.getShowIndentRight())
			{
				createPanelOneButton(lOutPanel, mCMDIndentLeft);
			}
			else
			{
				if (!mModel.getShowIndentLeft() && mModel.getShowIndentRight())
				{
					createPanelOneButton(lOutPanel, mCMDIndentRight);
				}
				else
				{
					createNoButtons(lOutPanel);
				}
			}
		}

		return lOutPanel;
	}

	private void createNoButtons(JPanel iJPanel)
	{
		CellConstraints cc = new CellConstraints();
		FormLayout lFormLayout = new FormLayout(
				"FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE");
		iJPanel.setLayout(lFormLayout);
		iJPanel.add(mJCmbOperators, cc.xy(1, 1));
	}

	private void createPanelOneButton(JPanel iJPanel, JButton iButton)
	{
		CellConstraints cc = new CellConstraints();
		// Column 1 holds the combo box, column 2 is a fixed 13px gap, and column 3 holds the
		// button.
		FormLayout lFormLayout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:13PX:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE");
		iJPanel.setLayout(lFormLayout);
		iJPanel.add(mJCmbOperators, cc.xy(1, 1));
		iJPanel.add(iButton, cc.xy(3, 1));
		// Column 2 is passed as the gap column to fill, with no rows.
		FormLayoutHelper.addFillComponents(iJPanel, new int[] { 2 }, new int[] {});
	}

	private void createPanelTwoButtons(JPanel iJPanel)
	{
		CellConstraints cc = new CellConstraints();
		// From left to right: combo box, 13px gap, left button, 6px gap, right button.
		FormLayout lFormLayout = new FormLayout(
				"FILL:DEFAULT:NONE,FILL:13PX:NONE,FILL:DEFAULT:NONE,FILL:6PX:NONE,FILL:DEFAULT:NONE",
				"CENTER:DEFAULT:NONE");
		iJPanel.setLayout(lFormLayout);
		iJPanel.add(mJCmbOperators, cc.xy(1, 1));
		iJPanel.add(mCMDIndentLeft, cc.xy(3, 1));
		iJPanel.add(mCMDIndentRight, cc.xy(5, 1));
		// Gap columns 2 and 4 are passed to the helper, with no rows.
		FormLayoutHelper.addFillComponents(iJPanel, new int[] { 2, 4 }, new int[] {});
	}

	protected void initializePanel()
	{
		setLayout(new BorderLayout());
		add(createPanel(), BorderLayout.CENTER);
	}

	@Override
	public void setEnabled(boolean iEnabled)
	{
		// Both indent buttons change state here even when the layout did not add them.
		super.setEnabled(iEnabled);
		mJCmbOperators.setEnabled(iEnabled);
		mCMDIndentLeft.setEnabled(iEnabled);
		mCMDIndentRight.setEnabled(iEnabled);

	}

	@Override
	public void Clean()
	{
		// Releases the event-channel registration, so the channel no longer updates this unit.
		mCleaner.Clean();
	}

}
