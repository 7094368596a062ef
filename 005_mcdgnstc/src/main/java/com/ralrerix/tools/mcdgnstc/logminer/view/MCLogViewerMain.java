/*
 * A vertical split for one log unit. Its top half is a second split, holding tabbed filter editors
 * for the view filter and the first color filter above a table of the filtered model. Its bottom
 * half holds tabs for entry details and a highlighted summary. Row and column selection in the
 * table both drive the details panel. Each filter editor wraps a FilterTreeController over the
 * filter's root node in a transactor and an editor model that share the base and filtered models.
 * Clean delegates only to this class's LoggingCleaner.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.IKeyGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.impl.ExpressionTreeSerializer;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.bool.impl.BooleanOperatorProvider;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.impl.ExpressionTreeManipulator;
import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.gui.components.TabbedPaneUITransparent;
import com.ralrerix.tools.mcdgnstc.gui.util.Scrolling;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.impl.FilterTreeController;
import com.ralrerix.tools.mcdgnstc.logminer.controller.filter.impl.FilterTreeControllerTransactor;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IColorEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IEntryFilter;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.impl.QualifyOperatorProvider;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.operators.impl.SelectOperatorProvider;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.FilterEditor;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl.FilterEditorModel;
import com.ralrerix.tools.mcdgnstc.logminer.view.filter.model.impl.FilterViewEventChannel;
import com.ralrerix.tools.mcdgnstc.logminer.view.table.LogJTableView;
import com.ralrerix.tools.mcdgnstc.logminer.view.table.LogModelTableModelAdaptor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class MCLogViewerMain<K> extends JSplitPane implements Cleanable {

    private static final long serialVersionUID = 1L;

    private final LogJTableView<K> mMainViewer;
    private final MCEntryDetails mEntryDetails;
    private final JPanel mCondenseViewer;
    private final LoggingCleaner mCleaner = new LoggingCleaner();

    public MCLogViewerMain(IFileLogUnit<K> iLogUnit)
    {
        super(JSplitPane.VERTICAL_SPLIT);
        this.setOneTouchExpandable(true);
        this.setOpaque(false);

        // Create the entry filter editor
        //
        ILogModel<K> lBaseLogModel = iLogUnit.getLogModel();
        // The filtered model feeds the table, the details panel and both filter editors.
        ILogModel<K> lFilteredLogModel = iLogUnit.getLogModelDataSet().getFilteredModel();

        IEntryFilter<K> lEntryFilter = lBaseLogModel
                .getViewFilter();

        JScrollPane lViewFilterPanel = createFilterEditor(
                lBaseLogModel, lFilteredLogModel, lEntryFilter, iLogUnit.getKeyGenerator());

        // Only the first color filter gets an editor. iterator().next() throws
        // NoSuchElementException when the unit has no color filters, so at least one is required.
        IEntryFilter<K> lColorFilter = lBaseLogModel
                .getColorEntryFilters().iterator().next().getEntryFilter();

        final JScrollPane lHighlightFilterPanel = createFilterEditor(
                lBaseLogModel, lFilteredLogModel, lColorFilter, iLogUnit.getKeyGenerator());

        // The table shows the filtered model, so its rows follow the view filter.
        mMainViewer = new LogJTableView<K>(
                new LogModelTableModelAdaptor<K>(iLogUnit.getLogModelDataSet().getFilteredModel()));

        mMainViewer.getJTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        this.mEntryDetails = new MCEntryDetails(
                mMainViewer.getJTable(), iLogUnit.getLogModelDataSet().getFilteredModel());

        // The details panel listens to both the row and the column selection models, so it updates
        // when either the selected row or the selected column changes.
        mMainViewer.getJTable().getSelectionModel().addListSelectionListener(
                this.mEntryDetails);

        mMainViewer.getJTable().getColumnModel().getSelectionModel().addListSelectionListener(
                this.mEntryDetails);

        // The summary view shares the main table.
        this.mCondenseViewer = new MCHighlightedSummaryView<K>(iLogUnit, mMainViewer.getJTable());

        JTabbedPane lFiltersSplitPane = createFiltersSplitPane(lViewFilterPanel, lHighlightFilterPanel);
        lFiltersSplitPane.setOpaque(false);
        lFiltersSplitPane.setUI(new TabbedPaneUITransparent());

        // This must run after mEntryDetails and mCondenseViewer are assigned, since it adds them
        // as tabs; earlier, the tabs would get null components.
        JTabbedPane lTabsPanel = createBottomTabbedPane();
        lTabsPanel.setOpaque(false);
        lTabsPanel.setUI(new TabbedPaneUITransparent());

        JSplitPane lFiltersAndMainViewSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        lFiltersAndMainViewSplitPane.setOpaque(false);
        lFiltersAndMainViewSplitPane.setOneTouchExpandable(true);

        lFiltersAndMainViewSplitPane.setTopComponent(
                lFiltersSplitPane);

        lFiltersAndMainViewSplitPane.setBottomComponent(mMainViewer);

        this.setTopComponent(lFiltersAndMainViewSplitPane);
        this.setBottomComponent(lTabsPanel);


        // A resize weight of 1.0 gives all extra height to the top split (filters and table), so
        // the bottom tabs keep their size when the window grows.
        this.setResizeWeight(1.0);
    }

    private JTabbedPane createBottomTabbedPane()
    {
        final JTabbedPane tabsPanel = new JTabbedPane();
        tabsPanel.setOpaque(false);
        tabsPanel.setUI(new TabbedPaneUITransparent());

        tabsPanel.addTab(OptionsConstants.LOG_VIEWER_ENTRY_DETAILS,
            this.mEntryDetails);

        tabsPanel.addTab(
                OptionsConstants.LOG_VIEWER_CONDENSE_VIEW,
                this.mCondenseViewer);

        return tabsPanel;
    }

    /**
     * Each scroll call is deferred with invokeLater, so it runs after the code now on the event
     * dispatch thread, including the rest of this constructor. The cast holds because the viewport
     * view is the JPanel from createFilterEditor.
     */
    private JTabbedPane createFiltersSplitPane(final JScrollPane lViewFilterPanel, final JScrollPane lHighlightFilterPanel)
    {
        JTabbedPane filtersPanel = new JTabbedPane();
        filtersPanel.setOpaque(false);
        filtersPanel.setUI(new TabbedPaneUITransparent());

        filtersPanel.addTab(OptionsConstants.LOG_VIEWER_VIEW_FILTER, lViewFilterPanel);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              Scrolling.scroll((JComponent)lViewFilterPanel.getViewport().getView(),1);
            }
        });
        filtersPanel.addTab(OptionsConstants.LOG_VIEWER_HIGHLIGHT_FILTER, lHighlightFilterPanel);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              Scrolling.scroll((JComponent)lHighlightFilterPanel.getViewport().getView(),1);
            }
        });
        return filtersPanel;
    }

    /**
     * The controller edits the filter's root node, and the transactor ties that controller back to
     * the filter. The editor model combines both log models with the transactor and a new event
     * channel. The editor sits in a BorderLayout panel that is the scroll pane's viewport view.
     */
    private JScrollPane createFilterEditor(ILogModel<K> iBaseLogModel,
            ILogModel<K> iFilteredLogModel, IEntryFilter<K> lEntryFilter,
            IKeyGenerator<K> iKeyGenerator) {

        FilterTreeController<K> lFilterTreeController = new FilterTreeController<K>(
                new BooleanOperatorProvider(), lEntryFilter.getFilterRootNode(),
                new ExpressionTreeSerializer(),
                new QualifyOperatorProvider(),
                new SelectOperatorProvider(),
                new ExpressionTreeManipulator(), iKeyGenerator, iFilteredLogModel);

        FilterTreeControllerTransactor<K> lFilterTreeControllerTransactor = new FilterTreeControllerTransactor<K>(
                lEntryFilter, lFilterTreeController);


        final JPanel lPanel = new JPanel(new BorderLayout());
        lPanel.setOpaque(false);

        final JScrollPane lScroll = new JScrollPane(lPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        lScroll.setOpaque(false);
        // The viewport is also made transparent, so the background shows through behind the
        // editor.
        lScroll.getViewport().setOpaque(false);

        FilterEditorModel<K> lFilterEditorModel = new FilterEditorModel<K>(iBaseLogModel, iFilteredLogModel, lFilterTreeControllerTransactor, new FilterViewEventChannel());
        FilterEditor<K> lFilterEditor = new FilterEditor<K>(lFilterEditorModel);
        lFilterEditor.setOpaque(false);

        lPanel.add(lFilterEditor, BorderLayout.CENTER);

        return lScroll;
    }

    @Override
    public void Clean() {
        mCleaner.Clean();
    }

}
