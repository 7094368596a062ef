/*
 * Fills the log analysis tree with machine, product and log file nodes for each product that has
 * data collector checks. It also refreshes by assessing every data collector knowledge item on a
 * background SwingWorker while a progress dialog is shown. Refresh and addNodesInt do not call
 * each other: Refresh builds its own item list from the system and never touches the tree, while
 * addNodesInt walks the same machine and product filter to add nodes and to pick the node to
 * expand. A static avoider shared by all workers gates each run through Enter and Exit.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.treepopulators.logview;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.ReEntrantAvoider;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.gui.navigation.DiagnosticsTree;
import com.ralrerix.tools.mcdgnstc.gui.navigation.logminer.Cache;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.GUITreePopulatorTemplate;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.TreeNodeContainer;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories.LogFileChildNodeFactory;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories.MachineChildNodeFactory;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.nodefactories.ProductChildNodeFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntries;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.LogFileExtendedPathName;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;

import java.util.Collection;
import java.util.Vector;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * provides the Log Tree content
 * 
 */
public class LogTreePopulator extends GUITreePopulatorTemplate {

    public LogTreePopulator() {
        super();
    }

    /**
     * The cache is handed unchanged to the template superclass.
     */
    public LogTreePopulator(final Cache<String, DefaultMutableTreeNode> iCache) {
        super(iCache);
    }

	private static class RefreshSwingWorker extends SwingWorker<Void, Object> {
		/**
		 * Static, so every worker instance, and so every Refresh call, goes through the same Enter
		 * and Exit gate.
		 */
		private static ReEntrantAvoider sReentrantAvoider 
			= new ReEntrantAvoider();
		final SystemGUI mSystem;

		public RefreshSwingWorker(final SystemGUI iSystem) {
			mSystem = iSystem;
		}

		/**
		 * Gathers knowledge items from all machines and their products, with both filtered to
		 * TYPE_DATA_COLLECTOR; the result is empty when there are no machines, and items are
		 * appended as found, so no duplicates are removed.
		 */
		private Collection<KnowledgeItem> GetAllKnowledgeItems() 
				throws DiagnosticException {
			
			final Collection<KnowledgeItem> lTotalKIs 
				= new Vector<KnowledgeItem>();

			com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes lSystemCheckTypes
				= new com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes();
			// system check type TYPE_DATA_COLLECTOR: log mining
			lSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_DATA_COLLECTOR));
			final Collection<Machine> lMachines
				= mSystem.GetAllMachines();
			for (final Machine lMachine : lMachines) {
				final Collection<Product> lProducts 
					= lMachine.GetAllProductsOfType(lSystemCheckTypes);
				for (final Product lProduct : lProducts) {
					final Collection<KnowledgeItem> lKIs 
						= lProduct.GetAllKnowledgeItemsOfTypeEx(lSystemCheckTypes);
					lTotalKIs.addAll(lKIs);
				}
			}
			return lTotalKIs;
		}

		@Override
		public Void doInBackground() {
			final LoggingCleaner lCleaner = new LoggingCleaner();
			// The return happens before the try block, so a run that fails Enter never calls Exit;
			// only a run that got in releases the gate.
			if (!sReentrantAvoider.Enter())
				return null;

			try {
				// Provisional maximum for the dialog until the number of knowledge items is known.
				int lMax = 30;
				ProgressMonitor lProgressMonitor 
					= new ProgressMonitor(MainFrame
					.getInstance(), "Refreshing the Log Analysis screen",
					"Enumerating Data Collector Plugins"
					+ "                                                                               "
					+ "",
					0, lMax);
				// Registers the monitor and the name close with the cleaner, whose Clean call in
				// finally runs however the try block ends.
				lCleaner.Add(lProgressMonitor, "close");
				
				final Collection<KnowledgeItem> lKIs = GetAllKnowledgeItems();
				
				// The range is reset to the item count, so with 5 items the bar runs from 0 to 5.
				lProgressMonitor.setMaximum(lKIs.size());
				
				int lProgress = 0;
				lProgressMonitor.setProgress(lProgress);
				for (final KnowledgeItem lKI : lKIs) {
					try {
						ConfigurationEntries lCEs = KnowledgeItem.ExMethodsHelper
							.ConfigurationEntries(SystemFactory
							.GetVersion(lKI.GetMachineName()), lKI);
						lKI.Assess(MainFrame.getInstance().getStateContainer(), lCEs);
						
						// Cancellation is checked after Assess, so the item in progress is still
						// assessed but is not counted or shown in the note.
						if (lProgressMonitor.isCanceled())
							break;
						
						lProgress++;
						lProgressMonitor.setProgress(lProgress);
						
						// The note reads machine name, product name and GUI name joined by colons,
						// for the item just assessed.
						String lNote = lKI.GetMachineName() + ": "
							+ lKI.GetSupportedProductName() + ": "
							+ lKI.GetGUIName();
						lProgressMonitor.setNote(lNote);
					} catch (DiagnosticException ex) {
						// skip knowledge items that fail and continue with the rest
					}
				}
			}
			
			catch (DiagnosticException ex) {
				return null;
			} finally {
				lCleaner.Clean();
				sReentrantAvoider.Exit();
			}
			return null;
		}

		@Override
		protected void done() {
			
		}
	}

	@Override
	public void Refresh(final SystemGUI iSystem)
		throws DiagnosticException {
		// A new worker is made for each call, because a SwingWorker runs only once; execute
		// returns at once, so Refresh does not wait for the assessment.
		RefreshSwingWorker lRefreshSwingWorker = new RefreshSwingWorker(iSystem);
		lRefreshSwingWorker.execute();
	}

    /**
     * add the specified nodes to the tree.
     * 
     * @param iRootNode
     * @return the node matching iIdentifierToExpand, or iRootNode if none matches
     * @throws DiagnosticException
     * @throws ConnectionClosedException
     * @throws RemoteException
     */
    @Override
    protected DefaultMutableTreeNode addNodesInt( final DefaultMutableTreeNode iRootNode,
            final SystemGUI iSystem, final DiagnosticsTree iDiagnosticTree,
            final String iIdentifierToExpand ) throws DiagnosticException, ConnectionClosedException,
            RemoteException {

    	// Same data collector filter as GetAllKnowledgeItems, so both walks cover the same
    	// products.
    	final com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes lSystemCheckTypes 
    		= new com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes();
    	// system check type TYPE_DATA_COLLECTOR: log mining
    	lSystemCheckTypes.Add(Integer.valueOf(KnowledgeItem.TYPE_DATA_COLLECTOR));
    	
        DefaultMutableTreeNode lOut = iRootNode;
        
        final Collection<Machine> lMachines = iSystem.GetAllMachines();
        for (final Machine lMachine : lMachines) {
        	
            final Collection<Product> lProducts
            	= lMachine.GetAllProductsOfType(lSystemCheckTypes);
            for (final Product lProduct: lProducts) {
            	
            	final Collection<LogFileExtendedPathName> lLogFileNames 
            		= lProduct.GetLogFileNames();
            	// Each log file gets the full path category, machine, product and log file, built
            	// through setChild from the template; machines or products without log files add
            	// no nodes.
            	for (final LogFileExtendedPathName lLogFile : lLogFileNames) {
            		if (lLogFileNames.size() <= 0)
            			continue;
            		
                    DefaultMutableTreeNode lCategoryNode = selectCategoryNode(iRootNode);
                    
                    DefaultMutableTreeNode lMachineNode = setChild(lCategoryNode,
                    		new MachineChildNodeFactory(lMachine));

                    DefaultMutableTreeNode lProductNode = setChild(lMachineNode,
                    		new ProductChildNodeFactory(lProduct));
                    
                    DefaultMutableTreeNode lLogFileNode = setChild(lProductNode,
                    		new LogFileChildNodeFactory(lLogFile));
                    
                    // Only log file nodes are tested against the identifier, and their user
                    // objects are cast to TreeNodeContainer.
                    TreeNodeContainer<?> lProps = 
                    	(TreeNodeContainer<?>) lLogFileNode.getUserObject();
                    // When several log files match, the last one visited is returned; when none
                    // match, or the identifier is null, the root is returned.
                    if (iIdentifierToExpand != null
                    	&& lProps.getIdentifier().equals(iIdentifierToExpand))
                    	lOut = lLogFileNode;
            	}
            }
        }
        return lOut;
    }
}
