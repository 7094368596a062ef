/*
 * Shows one filter condition as read-only HTML with a remove button and optional move-up and
 * move-down buttons. The buttons act directly on the model's filter tree controller. Clicking a
 * link in the HTML sends an EDIT event through the internal subject, and every ISubject method of
 * this class delegates to that same subject. The constructor must build the HTML pane and all
 * three buttons before initializeMainPanel, because createPanel lays them out. setEnabled passes
 * the state to the child components and to the link listener.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.filter;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.impl.Subject;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.ParameterStringGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterConditionPropertiesHTMLTransformer;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.IFilterOperandUnitModel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class FilterOperandView<K> extends JPanel implements ISubject<FilterOperandView.Event, FilterOperandView.ITypeObserver>, Cleanable
{
	public enum Event
	{
		MOVE_UP, MOVE_DOWN, REMOVE, EDIT
	}

	public interface ITypeObserver extends IObserver<Event, ISubject<Event, ITypeObserver>>
	{
	}

	/**
	 * Reacts only to ACTIVATED (click) events; entered and exited hover events are ignored. The
	 * mEnabled flag lets the view mute link clicks without removing the listener.
	 */
	protected class MyHyperlinkListener implements HyperlinkListener
	{
		private boolean	mEnabled	= true;

		public boolean isEnabled()
		{
			return mEnabled;
		}

		public void setEnabled(boolean iEnabled)
		{
			this.mEnabled = iEnabled;
		}

		@Override
		public void hyperlinkUpdate(HyperlinkEvent event)
		{
			if (!mEnabled)
			{
				return;
			}
			if (event.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED))
			{
				mSubjectImpl.hasChanged();
				mSubjectImpl.notifyChange(Event.EDIT);
			}
		}
	}

	private static final long											serialVersionUID					= -5067627350890916344L;
	private final IFilterOperandUnitModel<K>							mModel;
	private final IFilterConditionPropertiesHTMLTransformer				mFilterConditionPropertiesHTMLTransformer;
	private final JButton												mJBtnRemove;
	private final JButton												mJBtnMoveUp;
	private final JButton												mJBtnMoveDown;
	private final JEditorPane											mConditionPane						= new JEditorPane();
	private final MyHyperlinkListener									mHyperLinkListener					= new MyHyperlinkListener();
	/**
	 * Shared by the link listener and by every ISubject method below. It is protected so
	 * subclasses can send events through it too.
	 */
	protected final Subject<FilterOperandView.Event, FilterOperandView.ITypeObserver>	mSubjectImpl	= new Subject<FilterOperandView.Event, FilterOperandView.ITypeObserver>();

	public FilterOperandView(IFilterOperandUnitModel<K> iModel, IFilterConditionPropertiesHTMLTransformer iFilterConditionPropertiesHTMLTransformer)
	{
		mModel = iModel;
		setOpaque(false);

		mFilterConditionPropertiesHTMLTransformer = iFilterConditionPropertiesHTMLTransformer;

		// Reads mModel and the transformer, so both fields must be assigned before this call.
		initializeConditionHTML();

		final ResourceBundle lResBundle = ResourceBundle.getBundle("com.ralrerix.tools.mcdgnstc.logminer.view.MCLogViewerIconBundle");
		mJBtnRemove = new JButton(new AbstractAction(null, (ImageIcon) lResBundle.getObject("cross"))
		{
			private static final long	serialVersionUID	= -5154036159150163398L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				final IFilterOperandUnitModel<K> lModel = getModel();
				// Removes this condition's node from the filter tree through the controller; the
				// view does not detach itself here.
				lModel.getFilterTreeController().removeNode(lModel.getNodeInfo().getNode());
			}
		});
		setButtonProperties(mJBtnRemove);

		mJBtnMoveUp = new JButton(new AbstractAction(null, (ImageIcon) lResBundle.getObject("up"))
		{
			private static final long	serialVersionUID	= -4030940194459531707L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				final IFilterOperandUnitModel<K> lModel = getModel();
				lModel.getFilterTreeController().switchWithPreviousOperand(lModel.getNodeInfo());
			}
		});
		setButtonProperties(mJBtnMoveUp);

		mJBtnMoveDown = new JButton(new AbstractAction(null, (ImageIcon) lResBundle.getObject("down"))
		{
			private static final long	serialVersionUID	= 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				final IFilterOperandUnitModel<K> lModel = getModel();
				lModel.getFilterTreeController().switchWithNextOperand(lModel.getNodeInfo());
			}
		});
		setButtonProperties(mJBtnMoveDown);

		// Runs last because createPanel adds the three buttons, which must already exist.
		initializeMainPanel();
	}

	@Override
	public void setEnabled(boolean iEnabled)
	{
		// The listener flag is switched too, so link clicks raise no EDIT event while the view is
		// disabled.
		super.setEnabled(iEnabled);
		mJBtnRemove.setEnabled(iEnabled);
		mJBtnMoveUp.setEnabled(iEnabled);
		mJBtnMoveDown.setEnabled(iEnabled);
		mConditionPane.setEnabled(iEnabled);
		mHyperLinkListener.setEnabled(iEnabled);
	}

	public IFilterOperandUnitModel<K> getModel()
	{
		return mModel;
	}

	private void setButtonProperties(JButton iButton)
	{
		// Zero margins keep the icon-only buttons tight around their icons.
		iButton.setMargin(new Insets(0, 0, 0, 0));
	}

	private void initializeConditionHTML()
	{
		mConditionPane.setOpaque(false);
		mConditionPane.setContentType("text/html");
		mConditionPane.setEditable(false);
		// A dedicated style sheet makes the condition's links appear blue and underlined.
		StyleSheet lStyleSheet = new StyleSheet();
		lStyleSheet.addRule("a{color:BLUE;text-decoration:underline}");
		HTMLDocument lHTMLDoc = new HTMLDocument(lStyleSheet);
		mConditionPane.setDocument(lHTMLDoc);
		// The delimiter depends on how many parameters the condition has: two give " AND ", three
		// or more give ", ".
		String lHTML = mFilterConditionPropertiesHTMLTransformer.getHTMLForProperties(mModel.getFilterConditionProperties(),
				new ParameterStringGenerator(selectDelimiter(mModel.getFilterConditionProperties().getParameters().size())));
		mConditionPane.setText(lHTML);
		// The listener is added only here; its enabled flag decides whether clicks get through.
		mConditionPane.addHyperlinkListener(mHyperLinkListener);
	}

	/**
	 * Lays out, left to right, the remove button, the condition text, then the up and down buttons
	 * only when the model asks for them.
	 */
	public JPanel createPanel()
	{
		ButtonBarBuilder builder = ButtonBarBuilder.createLeftToRightBuilder();
		builder.setOpaque(false);
		builder.addFixed(mJBtnRemove);
		builder.addRelatedGap();
		builder.addFixed(mConditionPane);
		if (mModel.getShowUp())
		{
			builder.addRelatedGap();
			builder.addFixed(mJBtnMoveUp);
		}
		if (mModel.getShowDown())
		{
			builder.addRelatedGap();
			builder.addFixed(mJBtnMoveDown);
		}
		builder.getPanel().setOpaque(false);
		return builder.getPanel();
	}

	protected void initializeMainPanel()
	{
		setLayout(new BorderLayout());
		add(createPanel(), BorderLayout.CENTER);
	}

	/**
	 * Worked values: 0 or 1 parameters give " ", 2 give " AND ", 3 or more give ", ". A negative
	 * count also falls through to " ".
	 */
	private String selectDelimiter(int iNumberOfParameters)
	{
		if (iNumberOfParameters == 2)
		{
			return " AND ";
		}
		else
		{
			if (iNumberOfParameters > 2)
			{
				return ", ";
			}
		}
		return " ";
	}

	@Override
	public void Clean()
	{
		mSubjectImpl.Clean();
	}

	/**
	 * Observers added here receive the EDIT events raised by link clicks. The returned handle
	 * comes straight from the shared subject.
	 */
	@Override
	public ISubject.IRelationCleanable addObserver(ITypeObserver observer)
	{
		return mSubjectImpl.addObserver(observer);
	}

	@Override
	public void clearChanged()
	{
		mSubjectImpl.clearChanged();
	}

	@Override
	public void clearObservers()
	{
		mSubjectImpl.clearObservers();
	}

	@Override
	public boolean getChanged()
	{
		return mSubjectImpl.getChanged();
	}

	@Override
	public int getObserverCount()
	{
		return mSubjectImpl.getObserverCount();
	}

	@Override
	public void hasChanged()
	{
		mSubjectImpl.hasChanged();
	}

	@Override
	public void notifyChange(Event event)
	{
		mSubjectImpl.notifyChange(event);
	}

	@Override
	public void notifyChange()
	{
		mSubjectImpl.notifyChange();
	}

	@Override
	public void removeObserver(ITypeObserver observer)
	{
		mSubjectImpl.removeObserver(observer);
	}

}
