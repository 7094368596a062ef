/*
 * Asks the user to pick a node, then shows a modeless dialog that describes what is registered on
 * that node as one HTML page. The page covers top-level knowledge items, secondary knowledge
 * items, facts, tasks and registration errors. Each item is loaded through the main frame's system
 * with a PlugInConfiguration built from its name; tasks are loaded by name alone. A load failure
 * for one item becomes a red error entry instead of stopping the page. Cancelling the node choice
 * throws DiagnosticException before any window is laid out.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.baseobjects.KnowledgeItemFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Fact;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.Task;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class ShowRegisteredItemsDialog extends JDialog {

	static final long serialVersionUID=1;

	private final JEditorPane mDisplay;
	private final String mNodeName;
	private final MainFrame mMainFrame;
	private static String DIALOG_NAME = "Show Registered Items";

	public ShowRegisteredItemsDialog() throws DiagnosticException {
		// The owner is the main frame and modal is false, so the main window stays usable.
		super(MainFrame.getInstance(), DIALOG_NAME, false);
		
		mMainFrame = MainFrame.getInstance();
		BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
		List<String> lMachineNames = lBDH.GetSortedMachineNames();
		// Offers the sorted machine names as a choice list with the helper's default preselected;
		// the chosen entry is cast back to String.
		mNodeName = (String)JOptionPane.showInputDialog(mMainFrame, "Select the node", DIALOG_NAME,
				JOptionPane.PLAIN_MESSAGE, null, lMachineNames.toArray(), lBDH.GetDefault());

		// Null comes back when the picker is closed or cancelled; the exception escapes the
		// constructor, so the dialog is never shown and the caller must handle it.
		if (mNodeName ==null || mNodeName.equals("")) {
			throw new DiagnosticException("User chose cancel");
		}
		
		if (mMainFrame != null) {
			Dimension parentSize = mMainFrame.getSize();
			Point p = mMainFrame.getLocation();
			// Same quarter offset as the schedule dialog: a parent at (100, 50) sized 800 by 600
			// gives (300, 200).
			setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}
		
		//Create the editor pane.
		mDisplay = new JEditorPane();
		// A DiagnosticException that no inner catch handles, such as one from fetching a name
		// list, skips everything up to setText and is only logged, so the dialog still opens with
		// an empty pane.
		try {
		  mDisplay.setContentType("text/html");
		  JScrollPane lDisplayScrollPane = new JScrollPane(mDisplay);
          lDisplayScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
          lDisplayScrollPane.setPreferredSize(new Dimension(400, 400));
		  lDisplayScrollPane.setMinimumSize(new Dimension(400, 400));
		  getContentPane().add(lDisplayScrollPane);
		
          String lText = "<B>Machine: " + mNodeName + "</B><BR><BR>";

          List<String> lKINames = GetRegisteredKINamesSorted(mNodeName);
          // Keying by GUI name orders top-level items by that name in case-sensitive String order;
          // two items with the same GUI name leave only the later one.
          TreeMap<String, KnowledgeItem> lKIs = new TreeMap<String,KnowledgeItem>();
          // Failures are keyed by registered name and are listed after all loaded top-level items.
          TreeMap<String, DiagnosticException> lKIErrors = new TreeMap<String,DiagnosticException>();

		  //Top level knowledge items are collected first; the ones that fail to load
          //are kept apart so they can be listed in a red section.
		  for(String lKIName : lKINames) {
			  try {
				PlugInConfiguration lPIC = new PlugInConfiguration(lKIName);
				KnowledgeItem lKI = mMainFrame.getSystem().GetKnowledgeItem(mNodeName,lKIName, lPIC);
				// Items that are not top-level are dropped here; they are loaded again in the
				// secondary pass below.
				if(lKI.IsTopLevel()) {
					lKIs.put(lKI.GetGUIName(), lKI);
				}
			  } catch(DiagnosticException ex) {
				  lKIErrors.put(lKIName, ex);
			  }
		  }
          
          lText+= "<B>Top Level Knowledge Items</B><BR>";
          
          lText += "<ul>";

		  for(KnowledgeItem lKI : lKIs.values() ) {
			  lText += "<li>";
			  lText += lKI.GetGUIName();
			  lText += "<ul>";
			  lText += "<li>";
			  lText += "Class Name: " + lKI.GetKey();
			  
			  lText += "<li>";
			  lText+= "System Check Type: ";
			  // Maps the type constant to a label; any value other than the seven known constants
			  // prints "Unknown".
			  switch(lKI.GetBasicInfo().GetSystemCheckTypeEx()) {
				  case KnowledgeItem.TYPE_SYSTEM_CHECK: lText += "System Check"; break;
				  case KnowledgeItem.TYPE_DATA_COLLECTOR: lText += "Data Collector"; break;
				  case KnowledgeItem.TYPE_CENSUS_COLLECTOR: lText += "Census Collector"; break;
				  case KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR: lText += "Contract ID Collector"; break;
				  case KnowledgeItem.TYPE_CRAWLER: lText += "Crawler"; break;
				  case KnowledgeItem.TYPE_RT_SYSTEM_CHECK: lText += "RT System Check"; break;
				  case KnowledgeItem.TYPE_PRODUCT_PROPERTIES: lText += "Product Properties"; break;
				  default: lText += "Unknown";
			  }

			  lText += "<li>";
			  lText += "Supported Project: " + lKI.GetSupportedProductName();
			  
              lText += ("<li>");
              lText += (lKI.GetHelpText());
              
			  lText += "</ul>";
		  }
		  
		  // A name that fails to load cannot be classified, so it appears here and again as an
		  // error in the secondary section.
		  for(Map.Entry<String,DiagnosticException> lEntrySet : lKIErrors.entrySet()) {
			  lText += "<li>";
			  lText += lEntrySet.getKey();
			  lText += "<font color=\"red\">";
			  lText += "<ul>";
			  lText += "<li>";
			  lText += "Error: " + lEntrySet.getValue().getLocalizedMessage();
			  lText += "</ul>";
			  lText += "</font>";
		  }
		  
		  lText += "</ul>";
		  
		  // The name list is fetched again and each item is reloaded, so the secondary section
		  // comes from a second lookup rather than from the first pass's results.
		  Collection<String> lKIs1 = GetRegisteredKINamesSorted(mNodeName);
		  
		  lText += ("<B>Secondary Level Knowledge Items</B><BR>");
		  
		  lText += "<ul>";
		  
		  for(String lKIName : lKIs1) {
			  try {
			      PlugInConfiguration lPIC = new PlugInConfiguration(lKIName);
				  KnowledgeItem lKI = mMainFrame.getSystem().GetKnowledgeItem(mNodeName,lKIName, lPIC);
				  // Top-level items are skipped because they are already listed above.
				  if(!lKI.IsTopLevel()) {
					  lText += "<li>";
					  lText += lKIName;
					  lText += "<ul>";
					  
					  lText += "<li>";
					  lText += lKI.GetHelpText();
					  
					  lText += "</ul>";
				  }
			  } catch(DiagnosticException ex) {
				  lText += "<li>";
				  lText += lKIName;
				  lText += "<font color=\"red\">";
				  lText += "<ul>";
				  lText += "<li>";
				  lText += "Error: " + ex.getLocalizedMessage();
				  lText += "</ul>";
				  lText += "</font>";
			  }
		  }
		  
		  lText += "</ul>";
		  
		  Collection<String> lFacts = GetRegisteredFactNamesSorted(mNodeName);
		  
		  lText += "<BR><B>Facts</B><BR>";
		  
		  lText += "<ul>";
		  
		  // The name is written before the load attempt, so a red error still appears under the
		  // fact it belongs to.
		  for(String lFactName : lFacts) {
			  lText += "<li>";
			  lText += lFactName;

			  try {
				  PlugInConfiguration lPIC = new PlugInConfiguration(lFactName);
				  Fact lFact = mMainFrame.getSystem().GetFact(mNodeName,lFactName, lPIC);

				  lText += "<ul>";
				  lText += "<li>";
				  lText += lFact.GetHelpText();
				  lText += "</ul>";
			  } catch(DiagnosticException ex) {
				  lText += "<font color=\"red\">";
				  lText += "<ul>";
				  lText += "<li>";
				  lText += "Error: " + ex.getLocalizedMessage();
				  lText += "</ul>";
				  lText += "</font>";
			  }
			  
		  }
		  
		  lText += "</ul>";
		  
		  Collection<String> lTasks = GetRegisteredTaskNamesSorted(mNodeName);
		  
		  lText += "<BR><B>Tasks</B><BR>";
		  
		  lText += "<ul>";
		  
		  for(String lTaskName : lTasks) {
			  lText += "<li>";
			  lText += lTaskName;

			  try {
				  // Tasks are fetched by node and name only, without a PlugInConfiguration.
				  Task lTask = mMainFrame.getSystem().GetTask(mNodeName,lTaskName);

				  lText += "<ul>";
				  lText += "<li>";
				  lText += lTask.GetHelpText();
				  lText += "</ul>";
			  } catch(DiagnosticException ex) {
				  lText += "<font color=\"red\">";
				  lText += "<ul>";
				  lText += "<li>";
				  lText += "Error: " + ex.getLocalizedMessage();
				  lText += "</ul>";
				  lText += "</font>";
			  }
			  
		  }
		  
		  lText += "</ul>";

		  //Any failure while reading the registration errors is ignored.
		  try {
			  // The Registration Errors heading is appended only after this call returns, so a
			  // failure here leaves the page without that section.
			  com.ralrerix.tools.mcdgnstc.pluginapi.System.RegistrationErrors lRegistrationErrors = com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.GetRegistrationErrorsEx(mMainFrame.getSystem(),mNodeName);
	          lText += "<BR><B>Registration Errors</B><BR>";	
	          lText += "<ul>";

			  // Each entry pairs a registered name with the exception recorded for it.
			  for(Map.Entry<String,KnowledgeItemFactory.RegistrationError> lEntrySet : lRegistrationErrors.mRegistrationErrors.entrySet()) {
				  lText += "<li>";
				  lText += lEntrySet.getKey();
				  lText += "<ul>";
				  lText += "<li>";
				  lText += lEntrySet.getValue().mEx.getLocalizedMessage();
				  lText += "</ul>";
			  }
              lText += "</ul>";
			  
          } catch(Throwable t) {
          }
		  
		  mDisplay.setText(lText);

		} catch (DiagnosticException ex) {
		  		Logger.GetLogger().Log("GUIDisplayError", "Trouble in ShowRegisteredItemsDialog constructor: " + ex.getLocalizedMessage());
            }
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		// The dialog is shown from the constructor, so constructing the object opens it.
		setVisible(true);
	}
	
	/**
	 * Copies the names into a new list before sorting, which leaves the system's collection
	 * untouched; case-insensitive order turns "beta", "Alpha", "gamma" into "Alpha", "beta",
	 * "gamma".
	 */
	private List<String> GetRegisteredKINamesSorted(String iNodeName) throws DiagnosticException{
		Collection<String> lKIs = mMainFrame.getSystem().GetRegisteredKnowledgeItemNames(iNodeName);
		List<String> lKIsSorted = new ArrayList<String>();
		lKIsSorted.addAll(lKIs);
		Collections.sort(lKIsSorted,String.CASE_INSENSITIVE_ORDER);
		return(lKIsSorted);
	}

	/**
	 * Same copy and case-insensitive sort, for fact names.
	 */
	private List<String> GetRegisteredFactNamesSorted(String iNodeName) throws DiagnosticException{
		Collection<String> lKIs = mMainFrame.getSystem().GetRegisteredFactNames(iNodeName);
		List<String> lKIsSorted = new ArrayList<String>();
		lKIsSorted.addAll(lKIs);
		Collections.sort(lKIsSorted,String.CASE_INSENSITIVE_ORDER);
		return(lKIsSorted);
	}
	
	/**
	 * Same copy and case-insensitive sort, for task names.
	 */
	private List<String> GetRegisteredTaskNamesSorted(String iNodeName) throws DiagnosticException{
		Collection<String> lKIs = mMainFrame.getSystem().GetRegisteredTaskNames(iNodeName);
		List<String> lKIsSorted = new ArrayList<String>();
		lKIsSorted.addAll(lKIs);
		Collections.sort(lKIsSorted,String.CASE_INSENSITIVE_ORDER);
		return(lKIsSorted);
	}
}
