package com.ralrerix.tools.mcdgnstc.gui.navigation.logminer;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.tree2.policies.InvalidValueException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.expression.InvalidExpressionTreeStructureException;
import com.ralrerix.tools.mcdgnstc.gui.components.MCSeqProgressLoadingContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.LHSPanel;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.actions.LogContextActionAdapter;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeProperties;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.awt.Component;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * The context on which we will act upon when we perform an action on a current LogViewer items.
 * <b>Each</b> identifier represents the unique path to each of the objects in the the tree which has been opened.<br>
 * <b>Each</b> TreeNodeContainer<TreeProperties> represents an opened item - Each accompanied with a log LogProperties that provides all the necessary means to perform the necessary operations on such objects.<br>
 */
public interface LogAnalysisContext extends Cache<String,TreeNodeContainer<TreeProperties>>{
    /**
     * @return Returns the Left- hand side panel (the tree)
     */
    public LHSPanel getTree();
    /**
     * @return Returns the view where we show the results of our search/analysis
     */
    public Component getTabbedView();
    /**
     * Executes the open operation on the supplied analysis context.
     * @param iTreeNodeContainer
     * @throws DiagnosticException
     * @throws IOException 
     * @throws FileNotFoundException 
     * @throws InvalidExpressionTreeStructureException 
     * @throws InvalidValueException 
     */
    public void open(TreeNodeContainer<TreeProperties> iTreeNodeContainer) throws DiagnosticException, FileNotFoundException, IOException, InvalidValueException, InvalidExpressionTreeStructureException;
    /**
     * Executes the refresh operation on the supplied analysis context.
     * @param iTreeNodeContainer
     * @throws DiagnosticException
     * @throws IOException 
     * @throws FileNotFoundException 
     * @throws InvalidExpressionTreeStructureException 
     * @throws InvalidValueException 
     */
    public void refresh(TreeNodeContainer<TreeProperties> iTreeNodeContainer) throws DiagnosticException, FileNotFoundException, IOException, InvalidValueException, InvalidExpressionTreeStructureException;
    
    /**
     * Executes the go-to operation on the supplied analysis context.
     * @param iTreeNodeContainer
     * @throws DiagnosticException
     */
    public void goTo(TreeNodeContainer<TreeProperties> iTreeNodeContainer) throws DiagnosticException;
    /**
     * Get the container held by the context for the given identifier.
     * @param iIdentifier Unique identifier of a container to be returned for the context.
     * @return The container for the given identifier.
     */
    public TreeNodeContainer<TreeProperties> getContainer(String iIdentifier);
    /**
     * @param iIdentifier
     * @return Returns true if such a element with this identifier has been opened.
     */
    public boolean isOpened(String iIdentifier);
    
    /**
     * @return Returns the actions that can operate on the given context.
     */
    public Collection<LogContextActionAdapter> getAvailableActions();
    /**
     * @return The populator for the popup menu.
     */
    public LogAnalysisPopupMenuPopulator getPopupMenuPopulator();
    
    /**
     * @return Returns the LogViewer tree node container opened by a viewer.
     */
    public Map<MCSeqProgressLoadingContainer,TreeNodeContainer<TreeProperties>> getLogViewTreeNodeContainer();
    
    /**
     * Opens a stand-alone log viewer
     */
    public void openStandAloneViewer();
}
