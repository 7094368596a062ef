/*
 * Panel with two lists, available and selected, each backed by an ElementCatalogListModelAdapter
 * over the matching catalog of the shopping cart model, with right and left arrow buttons between
 * them. A button press, or a double-click on a list, sends that list's selected values to the
 * model's select or unselect. The model's catalog changes flow back through the adapters to
 * refresh the lists, enable or disable the buttons and move the list selection. The adapters take
 * the model's catalogs once, at construction, and Clean runs the cleaner that holds both adapters.
 */
package com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.elementcatalog.impl.ElementSelectionSubject;
import com.ralrerix.tools.mcdgnstc.gui.util.FormLayoutHelper;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class MCShoppingCart<T> extends JPanel implements Cleanable
{
    private static final long serialVersionUID = 2147386263107091060L;

    /**
     * Action commands that MyActionListener uses to tell the two buttons apart.
     */
    protected static final String ACTION_SELECT = "SELECT";
    protected static final String ACTION_UNSELECT = "UNSELECT";

    protected final ElementList<T> mLstAvailable;
    protected final ElementList<T> mLstSelected;
    protected final JButton mCmdAdd;
    protected final JButton mCmdRemove;

    private final LoggingCleaner mCleaner = new LoggingCleaner();

    protected final IShoppingCartModel<T> mElementSelectModel;

    public static enum Actions
    {
        SELECT,
        UNSELECT
    }

    /**
     * Main panel for the MCShoppingCart. This panel contains an available list, a selected list and two buttons that
     * move the selected items between them. Double-clicking an item has the same effect as the matching button.
     * 
     * @param iElementSelectModel
     */
    public MCShoppingCart(IShoppingCartModel<T> iElementSelectModel)
    {
    	// One listener instance serves both buttons and branches on the action command.
    	MyActionListener lMyActionListener = new MyActionListener();

		mElementSelectModel = iElementSelectModel;

        // The adapter observes the catalog object returned here; a later setAvailableElements on
        // the model does not reach it.
        final ElementCatalogListModelAdapter<T> lModel = new ElementCatalogListModelAdapter<T>(mElementSelectModel.getAvailableElements());
		// Adding the adapter to the cleaner means Clean also cleans the adapter and so ends its
		// catalog observation.
		mCleaner.Add(lModel);
		ElementSelectionSubject<T> lSelectionO = new ElementSelectionSubject<T>();
		mLstAvailable = new ElementList<T>(lSelectionO, lModel);

		// Enables the add button only while the available list has elements; mCmdAdd is read when
		// an event fires, so no catalog change may happen during construction before the button is
		// assigned.
		ListDataListener lAvailableListDataListener = new ListDataListener()
		{
			@Override
			public void intervalRemoved(ListDataEvent e)
			{
				// e.g. after the last available element is selected, getSize is 0 and the add
				// button becomes disabled.
				mCmdAdd.setEnabled(lModel.getSize() > 0);
			}

			@Override
			public void intervalAdded(ListDataEvent e)
			{
				mCmdAdd.setEnabled(lModel.getSize() > 0);
			}

			// The adapter fires only interval removed and added events, so nothing is needed here.
			@Override
			public void contentsChanged(ListDataEvent e)
			{
			}
		};
        lModel.addListDataListener( lAvailableListDataListener );

        final ElementCatalogListModelAdapter<T> lModel1 = new ElementCatalogListModelAdapter<T>(mElementSelectModel.getSelectedElements());
		mCleaner.Add(lModel1);
		ElementSelectionSubject<T> lSelectionO1 = new ElementSelectionSubject<T>();
		mLstSelected = new ElementList<T>(lSelectionO1, lModel1);
		// Same rule for the remove button, driven by the selected list's size.
		ListDataListener lSelectedListDataListener = new ListDataListener()
		{
			@Override
			public void intervalRemoved(ListDataEvent e)
			{
				mCmdRemove.setEnabled(lModel1.getSize() > 0);
			}

			@Override
			public void intervalAdded(ListDataEvent e)
			{
				mCmdRemove.setEnabled(lModel1.getSize() > 0);
			}

			@Override
			public void contentsChanged(ListDataEvent e)
			{
			}
		};
		lModel1.addListDataListener( lSelectedListDataListener );

        // The bundle supplies the arrow icons under the keys "right" and "left"; getBundle throws
        // MissingResourceException if it cannot be found, and the casts throw ClassCastException
        // if an entry is not an ImageIcon.
        ResourceBundle lIconBundle = ResourceBundle.getBundle("com.ralrerix.tools.mcdgnstc.logminer.view.MCLogViewerIconBundle");

        mCmdAdd = new JButton();
        mCmdAdd.setIcon((ImageIcon) lIconBundle.getObject("right"));
        mCmdAdd.setActionCommand(ACTION_SELECT);
        mCmdAdd.addActionListener(lMyActionListener);
        // A zero margin sizes the button to its icon.
        mCmdAdd.setMargin(new Insets(0, 0, 0, 0));

        mCmdRemove = new JButton();
        mCmdRemove.setIcon((ImageIcon) lIconBundle.getObject("left"));
        mCmdRemove.setActionCommand(ACTION_UNSELECT);
        mCmdRemove.addActionListener(lMyActionListener);
        mCmdRemove.setMargin(new Insets(0, 0, 0, 0));

		// A double-click on a list presses the matching button, so it follows the same
		// MyActionListener path.
		mLstAvailable.addMouseListener(new ElementDoubleClickAction(mCmdAdd));
		mLstSelected.addMouseListener(new ElementDoubleClickAction(mCmdRemove));

        // Runs last, because createPanel places the lists and buttons that are created above.
        initializePanel();
        setOpaque(false);

    }

    public JPanel createPanel()
    {
        JPanel lMainPanel = new JPanel();
        lMainPanel.setOpaque(false);
        // Seven columns and ten rows: columns 2 and 6 each take half of the extra width for the
        // two lists, and column 4 holds the buttons; the lists span rows 4 to 9, and because rows
        // 4 and 9 take the extra height, the buttons in rows 6 and 8 stay centered vertically
        // between them.
        FormLayout formlayout1 = new FormLayout("FILL:DEFAULT:NONE,FILL:M:GROW(0.5),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:M:GROW(0.5),FILL:DEFAULT:NONE", "CENTER:4PX:NONE,BOTTOM:DEFAULT:NONE,CENTER:4PX:NONE,CENTER:DEFAULT:GROW(1.0),CENTER:DEFAULT:NONE,"
                + "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:GROW(1.0),CENTER:6PX:NONE");
        CellConstraints lCc = new CellConstraints();

        lMainPanel.setLayout(formlayout1);

        JLabel lAvailableLabel = new JLabel();
        lAvailableLabel.setText(LocalizedStrings.getString("IDS_MFHEALTHCENTER_VIEW_AVAILABLE"));
        // Labels sit in row 2, aligned to its bottom, directly above each list.
        lMainPanel.add(lAvailableLabel, new CellConstraints(2, 2, 1, 1, CellConstraints.DEFAULT, CellConstraints.BOTTOM));

        JLabel lSelectedLabel = new JLabel();
        lSelectedLabel.setText(LocalizedStrings.getString("IDS_MFHEALTHCENTER_VIEW_SELECTED"));
        lMainPanel.add(lSelectedLabel, new CellConstraints(6, 2, 1, 1, CellConstraints.DEFAULT, CellConstraints.BOTTOM));

        JScrollPane lAvailableScrollPane = new JScrollPane(mLstAvailable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        lAvailableScrollPane.setOpaque(false);
        lAvailableScrollPane.getViewport().setOpaque(false);
        lMainPanel.add(lAvailableScrollPane, new CellConstraints(2, 4, 1, 6, CellConstraints.FILL, CellConstraints.FILL));
        lMainPanel.add(mCmdAdd, lCc.xy(4, 6));
        lMainPanel.add(mCmdRemove, lCc.xy(4, 8));

        JScrollPane lSelectedScrollPane = new JScrollPane(mLstSelected, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        lSelectedScrollPane.setOpaque(false);
        lSelectedScrollPane.getViewport().setOpaque(false);
        lMainPanel.add(lSelectedScrollPane, lCc.xywh(6, 4, 1, 6));

        FormLayoutHelper.addFillComponents(lMainPanel, new int[] { 1, 2, 3, 4, 5, 6, 7 }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });

        return lMainPanel;
    }

    /**
     * Do the basic layout of the panel. By default, only the Main Panel with the two lists and two buttons is there.
     */
    protected void initializePanel()
    {
        setLayout(new BorderLayout());
        // Because the constructor calls this, an override runs before the subclass's own field
        // initializers.
        add(createPanel(), BorderLayout.CENTER);
    }

    protected class MyActionListener implements ActionListener
    {
        public void actionPerformed(final ActionEvent e)
        {
            if (e.getActionCommand().equalsIgnoreCase(ACTION_SELECT))
            {
				// Remembers the highest selected index before the move: e.g. with 5 available
				// items and indices 2 and 4 selected, this is 4; after both move, 3 items remain
				// and index min(4, 2) = 2 is selected. With nothing selected it is -1 and an empty
				// array goes to the model.
				int lSelectedLast = mLstAvailable.getMaxSelectionIndex();

				mElementSelectModel.select(mLstAvailable.getSelectedValues());
				// The adapter may also queue a selection with invokeLater, and that runs after
				// this line.
				mLstAvailable.setSelectedIndex( Math.min( lSelectedLast, mLstAvailable.getModel().getSize()-1 ) );
            }
            else if (e.getActionCommand().equals(ACTION_UNSELECT))
            {
				int lSelectedLast = mLstSelected.getMaxSelectionIndex();

				// Mirrors the select branch for the selected list, so that list keeps a selection
				// near where the removed items were.
				mElementSelectModel.unselect(mLstSelected.getSelectedValues());
				mLstSelected.setSelectedIndex( Math.min( lSelectedLast, mLstSelected.getModel().getSize()-1 ) );
            }
            else
            {
                // Any action command other than the two constants is rejected.
                throw new IllegalArgumentException();
            }
        }

    }

    @Override
    public void Clean()
    {
        // Cleans both list model adapters registered in the constructor.
        mCleaner.Clean();

    }



}
