/*
 * A non-modal dialog copies a local update zip to remote nodes in fixed-size chunks and asks each
 * node for its framework version, logging every step as HTML in an editor pane. Each button click
 * in actionPerformed chooses either the selected node or every node, then builds and starts an
 * Update or Version SwingWorker so the remote calls run off the event thread. Update checks the
 * file first, moves the node returned by GetSystemNodeName to the end of the list, and for each
 * node runs Start, the chunk loop, then Finish. Both workers append to one StringBuilder and reset
 * the whole pane text after each step, so the pane always shows the log so far.
 */
package com.ralrerix.tools.mcdgnstc.gui.action.backdoor;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.gui.MainFrame;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.plugins.fact.OSName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingWorker;

/**
 * Updates the Health Center framework on remote nodes and shows their current framework version.
 */
public class UpdateFrameworkDialog extends JDialog implements ActionListener
{
	/** Required for Serializable */
	static final long	serialVersionUID	= 1L;

	private final JEditorPane		mDisplay;
	private final MainFrame			mMainFrame;

	private final JScrollPane		mDisplayScrollPane;
	
	private final String BUTTON_UPDATE_ONE = "Update One";
	private final String BUTTON_UPDATE_ALL = "Update All";

	private final String BUTTON_CURRENT_VERSION = "Get Current Version";
	private final String BUTTON_CURRENT_VERSION_ALL = "Get Current Version All";
	
	private final JTextField mSaveLocation;
	private final JComboBox<Object> mNode;
	
	/**
	 * Sorted node names, fetched once in the constructor; they fill the combo box and are the
	 * target list for both "All" buttons.
	 */
	private final List<String> mAllMachineNames;
	
	/** Title of the dialog */
	private static String			DIALOG_NAME	= "Update Framework";

	/** Number of bytes sent to a node per chunk */
	public static final int DEFAULT_CHUNK_SIZE = 200000;

	/**
	 * Constructor
	 * 
	 * @throws DiagnosticException
	 */
	public UpdateFrameworkDialog() throws DiagnosticException
	{
		// The false flag makes the dialog non-modal, so the main frame stays usable while a worker
		// runs.
		super(MainFrame.getInstance(), DIALOG_NAME, false);
		
		mMainFrame = MainFrame.getInstance();
		
		// Get the Machine Names
		BackdoorDialogHelpers lBDH = new BackdoorDialogHelpers(mMainFrame.getSystem());
		mAllMachineNames = lBDH.GetSortedMachineNames();
		
		if (mMainFrame != null)
		{
			// Put close to the center of the parent.
			Dimension parentSize = mMainFrame.getSize();
			Point p = mMainFrame.getLocation();
			// This puts the dialog's top-left corner a quarter of the way into the parent; a
			// parent at (100, 50) sized 1200x800 gives (400, 250).
			this.setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
		}

		mDisplay = new JEditorPane();
		mDisplay.setContentType("text/html");
		
		mDisplayScrollPane = new JScrollPane(mDisplay);
		mDisplayScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		mDisplayScrollPane.setPreferredSize(new Dimension(500, 550));
		mDisplayScrollPane.setMinimumSize(new Dimension(500, 550));
		this.getContentPane().add(mDisplayScrollPane);
		
		// Bottom panel with the node, the file path and the buttons
		JPanel lPanel = new JPanel();
		this.getContentPane().add(lPanel, BorderLayout.SOUTH);
		
		getContentPane().setSize(800, 150);
		getContentPane().setVisible(true);	 
		
		// Take a guess at the current node name
		mNode = new JComboBox<>(mAllMachineNames.toArray());
		// For a non-editable JComboBox, a default that is not in the list leaves the current
		// selection unchanged.
		mNode.setSelectedItem(lBDH.GetDefault());
		lPanel.add(mNode, BorderLayout.WEST);
		
		String lDefault = null;
		// The path is opened locally by Update, so it must be valid on the machine running this
		// dialog.
		if (OSName.isWindows())
		{
			lDefault = "c:\\FrameworkUpdate.zip";
		}
		else
		{
			lDefault = "/mstradmin/hc_repositories/HCAuto/FrameworkUpdate.zip";			
		}
		mSaveLocation = new JTextField(lDefault, 25);
		lPanel.add(mSaveLocation, BorderLayout.CENTER);
			
		Box lVBox = Box.createVerticalBox();

		JButton updateOneButton = new JButton(BUTTON_UPDATE_ONE);
		updateOneButton.addActionListener(this);
		lVBox.add(updateOneButton, BorderLayout.NORTH);
		
		JButton updateAllButton = new JButton(BUTTON_UPDATE_ALL);
		updateAllButton.addActionListener(this);
		lVBox.add(updateAllButton, BorderLayout.SOUTH);
		
		lPanel.add(lVBox, BorderLayout.EAST);
		
		lVBox = Box.createVerticalBox();

		JButton currentVersionButton = new JButton(BUTTON_CURRENT_VERSION);
		currentVersionButton.addActionListener(this);
		lVBox.add(currentVersionButton, BorderLayout.NORTH);
		
		JButton currentVersionAllButton = new JButton(BUTTON_CURRENT_VERSION_ALL);
		currentVersionAllButton.addActionListener(this);
		lVBox.add(currentVersionAllButton, BorderLayout.SOUTH);
		
		// JPanel's default FlowLayout ignores BorderLayout constraints, so the parts line up left
		// to right in add order: node, path, update buttons, version buttons.
		lPanel.add(lVBox, BorderLayout.EAST);
		
		// Set the text last
		String lText = "This will update the framework of Health Center on a remote node. " +
				"You must supply the path to the FrameworkUpdate.zip file as seen by the Console.";
		mDisplay.setText(lText);
		// Caret and both scroll bars are reset so the intro text is shown from the top.
		mDisplay.setCaretPosition(0);
		mDisplayScrollPane.getVerticalScrollBar().setValue(0);
		mDisplayScrollPane.getHorizontalScrollBar().setValue(0);
			
		// Close handlers
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.pack();
		this.setVisible(true);
	}

	/** This swing worker uses a progress monitor to show the user the status. */
	private static class Update extends SwingWorker<Void, Void>
	{
		private final MainFrame	mMainFrame;
		private final com.ralrerix.tools.mcdgnstc.pluginapi.System mSystem;
		private final List<String> mAllMachineNames;
		private final JEditorPane mDisplay;
		private final File mFrameworkUpdateZipFile;
		/**
		 * Set by Chunk when the progress monitor reports cancel; UpdateOne and doInBackground read
		 * it to skip Finish and any remaining nodes.
		 */
		private AtomicBoolean mIsCanceled = new AtomicBoolean(false);
		
		public Update(MainFrame iMainFrame, List<String> iAllMachineNames, JEditorPane iDisplay, String iFileName)
				throws DiagnosticException
		{
			mMainFrame = iMainFrame;
			mSystem = mMainFrame.getSystem();
			mAllMachineNames = iAllMachineNames;
			mDisplay = iDisplay;
			mFrameworkUpdateZipFile = new File(iFileName);
			// Checking the file in the constructor lets actionPerformed report a bad path before
			// any worker or progress monitor is created.
			if (!mFrameworkUpdateZipFile.exists())
			{
				throw new DiagnosticException("File does not exist: " + iFileName);
			}
			
			String lJustFileName = StringHelpers.ExtractFileName(iFileName);
			// Only the file-name part is compared, ignoring case: "/tmp/frameworkupdate.ZIP"
			// passes, "/tmp/Update.zip" throws.
			if (!lJustFileName.equalsIgnoreCase("FrameworkUpdate.zip"))
			{
				throw new DiagnosticException("The file name must be exactly \"FrameworkUpdate.zip\"");
			}
		}

		void UpdateOne(String iNodeName, int iMachineCount, ProgressMonitor iProgressMonitor, StringBuilder iSB)
		{
			iSB.append("<B>MACHINE: " + iNodeName + "</B><BR><BR>");
			// Each node owns a band of 100 progress units starting at iMachineCount * 100; the
			// third node (count 2) starts at 200, and Start takes the first unit.
			int lCurrentChunk = iMachineCount * 100;
			mDisplay.setText(iSB.toString());
			// Now we start an update
			// We have to break into many pieces
			iSB.append("<ul>");
			mDisplay.setText(iSB.toString());
			try
			{
				try
				{
					iSB.append("<li> Start");
					mDisplay.setText(iSB.toString());
					iProgressMonitor.setProgress(lCurrentChunk++);
					com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.UpdateFrameworkStartEx(mSystem, iNodeName);
				}
				catch (DiagnosticException ex)
				{
					iSB.append("<li> Failed to start: " + ex.getLocalizedMessage());
					mDisplay.setText(iSB.toString());
					return;
				}
				catch (Throwable t)
				{
					DiagnosticException lEx = new DiagnosticException(t);
					iSB.append("<li> Failed to start: " + lEx.getLocalizedMessage());
					mDisplay.setText(iSB.toString());
					return;
				}

				// Chunk swallows its own errors and returns -1 on failure, else the last progress
				// value. A failure or a cancel stops the Finish step here.
				lCurrentChunk = Chunk(iNodeName, iMachineCount, iProgressMonitor, lCurrentChunk, iSB);
				if (mIsCanceled.get() || lCurrentChunk < 0)
				{
					return;				
				}
				
				try
				{
					iSB.append("<li> Finish");
					mDisplay.setText(iSB.toString());
					// Finish resumes from the last value Chunk reported, within the same node's
					// band.
					iProgressMonitor.setProgress(lCurrentChunk++);
					com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.UpdateFrameworkFinishEx(mSystem, iNodeName);
				}
				catch (DiagnosticException ex)
				{
					iSB.append("<li> Failed to finish: " + ex.getLocalizedMessage());
					mDisplay.setText(iSB.toString());
					return;
				}
				catch (Throwable t)
				{
					DiagnosticException lEx = new DiagnosticException(t);
					iSB.append("<li> Failed to finish: " + lEx.getLocalizedMessage());
					mDisplay.setText(iSB.toString());
					return;
				}
			}
			finally
			{
				// The finally block closes the list on every return path, including a failed
				// Start, a failed chunk and a cancel.
				iSB.append("</ul>");
				mDisplay.setText(iSB.toString());
			}
		}

		private int Chunk(String iNodeName,
					       int iMachineCount,
					       ProgressMonitor iProgressMonitor,
					       int iCurrentChunk,
					       StringBuilder iSB)
		{
			int lCurrentChunk = iCurrentChunk;
			try
			{
				// Integer division plus one; a 450,000-byte file gives 450000 / 200000 = 2, plus
				// 1, so 3 chunks are announced.
				int lTotalChunks = (int)(mFrameworkUpdateZipFile.length() / DEFAULT_CHUNK_SIZE) + 1;
				
				int lChunkNumber = 0;
				long lOffset = 0;
				
				iSB.append("<li> Chunking: " + lTotalChunks + " total chunks");
				mDisplay.setText(iSB.toString());
				// The do-while makes at least one read and send, even for an empty file; the
				// offset advances by the bytes actually read, so a short last chunk ends the loop.
				do
				{
					byte [] lChunk = StringHelpers.ReadBinaryChunkFromFile
							(mFrameworkUpdateZipFile.getAbsolutePath(), lOffset, DEFAULT_CHUNK_SIZE);
				
					com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.UpdateFrameworkChunkEx
								(mMainFrame.getSystem(), iNodeName, lChunk);

					// lChunkNumber is increased only after this, so the first chunk reports the
					// band start; for node 1, chunk 1 of 3 gives 100 * 1 / 3 = 33, plus 100, which
					// is 133.
					lCurrentChunk = (100 * lChunkNumber / lTotalChunks) + (iMachineCount * 100);	

					iProgressMonitor.setProgress(lCurrentChunk);

					// Check for cancel
					if (iProgressMonitor.isCanceled())
					{
						// The flag is set before throwing, because the catch below turns the
						// exception into -1 and UpdateOne needs the flag to tell a cancel from a
						// failure.
						mIsCanceled.getAndSet(true);
						throw new DiagnosticException("Health Center Update manually canceled.");
					}
					
					// Adjust the offset
					lOffset += lChunk.length;
					lChunkNumber++;
				}
				while (lOffset < mFrameworkUpdateZipFile.length());
			}
			catch (DiagnosticException ex)
			{
				// Failures are reported, not rethrown, and -1 is returned so that UpdateOne
				// skips Finish.
				lCurrentChunk = -1;
				iSB.append("<li> Failed to chunk: " + ex.getLocalizedMessage());
				mDisplay.setText(iSB.toString());
			}
			catch (Throwable t)
			{
				DiagnosticException lEx = new DiagnosticException(t);
				lCurrentChunk = -1;
				iSB.append("<li> Failed to chunk: " + lEx.getLocalizedMessage());
				mDisplay.setText(iSB.toString());
			}			
			return lCurrentChunk;
		}
	
		@Override
		protected Void doInBackground() throws Exception
		{
			// A null list ends the worker at once, with no progress monitor and no text.
			if (mAllMachineNames == null)
			{
				return null;
			}
			
			ProgressMonitor lProgressMonitor = null;
			
			try
			{
				// Always do MHA's node last
				String lMHAName = mSystem.GetSystemNodeName();
				
				StringBuilder lSB = new StringBuilder();
				
				// The monitor's maximum is 100 units per node, matching the bands UpdateOne uses.
				int lTotalChunks = mAllMachineNames.size() * 100;
				lProgressMonitor = new ProgressMonitor(mMainFrame, "Updating Nodes...", null, 0, lTotalChunks);

				Vector<String> lNodesToUpdate = new Vector<String>();
				boolean lDoMHA = false;
			
				for(String lNodeName : mAllMachineNames)
				{
					// Names are compared ignoring case; every match is held back and lMHAName is
					// appended once after the loop, in that spelling.
					if (lNodeName.equalsIgnoreCase(lMHAName))
					{
						// Do this one last.
						lDoMHA = true;
					}
					else
					{
						lNodesToUpdate.add(lNodeName);
					}
				}
				
				if (lDoMHA)
				{
					lNodesToUpdate.add(lMHAName);
				}
				lSB.append("Updating " + lNodesToUpdate.size() + " nodes in this order:<BR>");
				lSB.append("<ul>");
				for(String lNodeName : lNodesToUpdate)
				{
					lSB.append("<li>" + lNodeName);
				}
				lSB.append("</ul>");
				mDisplay.setText(lSB.toString());
				
				int lMachineCount = 0;
				// lMachineCount follows the node's position in the reordered list, which picks its
				// progress band.
				for(String lNodeName : lNodesToUpdate)
				{
					UpdateOne(lNodeName, lMachineCount, lProgressMonitor, lSB);					
					lMachineCount++;
					
					// Stop if the user canceled
					if (mIsCanceled.get())
					{
						// Cancel stops before the next node, but the closing "Done" line is still
						// written.
						break;
					}
				}
	
				lSB.append("Done updating nodes");
				mDisplay.setText(lSB.toString());
				return null;
			}
			catch (DiagnosticException ex)
			{
				// A DiagnosticException here, such as from GetSystemNodeName, ends the worker
				// without writing any message to the pane.
				return null; // no need to do anything.
			}
			finally
			{
				if (lProgressMonitor != null)
				{
					// The monitor is closed on every exit once it exists, so it never stays open
					// after the worker ends.
					lProgressMonitor.close();
				}
			}
		}
	}
	
	
	/** This swing worker gets the framework version of each node. */
	private static class Version extends SwingWorker<Void, Void>
	{
		private final MainFrame	mMainFrame;
		private final com.ralrerix.tools.mcdgnstc.pluginapi.System mSystem;
		private final List<String> mAllMachineNames;
		private final JEditorPane mDisplay;
		
		public Version(MainFrame iMainFrame, List<String> iAllMachineNames, JEditorPane iDisplay)
				throws DiagnosticException
		{
			mMainFrame = iMainFrame;
			mSystem = mMainFrame.getSystem();
			mAllMachineNames = iAllMachineNames;
			mDisplay = iDisplay;
		}

		/**
		 * Writes one version line or one failure line for the node; the finally block closes the
		 * list on both paths.
		 */
		void GetVersionOfOne(String iNodeName, StringBuilder iSB)
		{
			iSB.append("<B>MACHINE: " + iNodeName + "</B><BR><BR>");
			mDisplay.setText(iSB.toString());
			iSB.append("<ul>");
			mDisplay.setText(iSB.toString());
			try
			{
				String lVersion = com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.UpdateFrameworkVersionEx(mSystem, iNodeName);
				iSB.append("<li> " + lVersion);
				mDisplay.setText(iSB.toString());
			}
			catch (DiagnosticException ex)
			{
				iSB.append("<li> Failed to get version: " + ex.getLocalizedMessage());
				mDisplay.setText(iSB.toString());
				return;
			}
			catch (Throwable t)
			{
				DiagnosticException lEx = new DiagnosticException(t);
				iSB.append("<li> Failed to get version: " + lEx.getLocalizedMessage());
				mDisplay.setText(iSB.toString());
				return;
			}
			finally
			{
				iSB.append("</ul>");
				mDisplay.setText(iSB.toString());
			}
		}

		@Override
		protected Void doInBackground() throws Exception
		{
			if (mAllMachineNames == null)
			{
				return null;
			}
			
			try
			{
				StringBuilder lSB = new StringBuilder();				
				for(String lNodeName : mAllMachineNames)
				{
					// GetVersionOfOne catches every Throwable, so one unreachable node does not
					// stop the nodes after it.
					GetVersionOfOne(lNodeName, lSB);					
				}
				
				lSB.append("Done getting version of nodes");
				mDisplay.setText(lSB.toString());
			}
			catch (Throwable t)
			{
			}
			return null;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		List<String> lMachines = null;
		// A JButton's action command defaults to its label, so these compare against the BUTTON_
		// label strings.
		if (e.getActionCommand().equals(BUTTON_UPDATE_ONE) ||
			e.getActionCommand().equals(BUTTON_UPDATE_ALL))
		{
			if (e.getActionCommand().equals(BUTTON_UPDATE_ONE))
			{
				// A single-node list is built from the combo selection, so both workers handle one
				// node or all nodes through the same code.
				String lSelectedNode = (String)mNode.getSelectedItem();
				lMachines = new ArrayList<String>();
				lMachines.add(lSelectedNode);
			}
			else
			{
				// The worker gets the dialog's own list, not a copy.
				lMachines = mAllMachineNames;
			}

			try
			{
				// A missing file or a wrong file name throws from the Update constructor; the
				// message replaces the pane text and no worker is started.
				Update lUpdate = new Update(mMainFrame, lMachines, mDisplay, mSaveLocation.getText());
				lUpdate.execute();
			}
			catch (DiagnosticException ex)
			{
				mDisplay.setText(ex.getLocalizedMessage());
			}
		}

		else if (e.getActionCommand().equals(BUTTON_CURRENT_VERSION) ||
			e.getActionCommand().equals(BUTTON_CURRENT_VERSION_ALL))
		{
			if (e.getActionCommand().equals(BUTTON_CURRENT_VERSION))
			{
				String lSelectedNode = (String)mNode.getSelectedItem();
				lMachines = new ArrayList<String>();
				lMachines.add(lSelectedNode);
			}
			else
			{
				lMachines = mAllMachineNames;
			}

			try
			{
				Version lVersion = new Version(mMainFrame, lMachines, mDisplay);
				// execute queues the worker to run in the background; clicking again starts
				// another worker that writes to the same pane.
				lVersion.execute();
			}
			catch (DiagnosticException ex)
			{
				mDisplay.setText(ex.getLocalizedMessage());
			}
		}
	}
}
