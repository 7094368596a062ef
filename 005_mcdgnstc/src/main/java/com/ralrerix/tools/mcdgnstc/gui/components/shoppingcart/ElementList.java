/*
 * JList over an ElementCatalogListModelAdapter that also observes a selection subject; it hands
 * the adapter that same subject, so selection changes the adapter derives from catalog events come
 * back here. Each ELEMENT_SELECTION event selects the carried index later, on the event dispatch
 * thread. Clean runs the cleaner that holds the observer registration.
 */
package com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.IElementSelectionSubject;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.impl.ElementSelectionSubject;

import javax.swing.JList;
import javax.swing.SwingUtilities;

public class ElementList<T> extends JList<Object> implements  IElementSelectionSubject.ITypeObserver<T>, Cleanable
{

	private static final long serialVersionUID = 1L;

	private final LoggingCleaner mCleaner = new LoggingCleaner();

	public ElementList(ElementSelectionSubject<T> iElementSelectionSubject, ElementCatalogListModelAdapter<T> model )
	{
	    super(model);
		// This must happen before the catalog changes, or the adapter's selection notice has no
		// subject to call.
		model.setSelectionSubject(iElementSelectionSubject);
		mCleaner.Add( iElementSelectionSubject.addObserver(this) );
	}

	@Override
	public void Clean()
	{
		mCleaner.Clean();
	}

	@Override
	public void update(IElementSelectionSubject<T> subject, IElementSelectionSubject.Event<T> event)
	{
		if ( event.getEventType() == IElementSelectionSubject.EventType.ELEMENT_SELECTION )
		{
			final int lSelectedIndex = event.getAffectedIndex();
			// The adapter notifies the subject before firing its remove and add interval events,
			// so deferring with invokeLater lets the selection apply after that update, and always
			// on the Swing event thread.
			SwingUtilities.invokeLater(new Runnable()
		    {
		      @Override
			public void run()
		      {
		    	  ElementList.this.setSelectedIndex(lSelectedIndex);
		      }
		    });
		}
	}
}
