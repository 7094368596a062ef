/*
 * Opens a standalone log viewer window on the Swing event thread. run creates a frame and wraps a
 * default log view builder in InteractiveMCLogViewBuilder. It passes the optional arguments to the
 * builder, the first as a file path and the second as an extractor type name, and the builder asks
 * for anything still missing when get is called. The built view becomes the frame's content, and
 * the view's pending loading tasks are queued on one background thread. A chosen file sets the
 * frame title to its canonical path, and a cancelled file choice ends run without showing the
 * frame.
 */
package com.ralrerix.tools.mcdgnstc.logminer.view.standalone;

import com.ralrerix.tools.mautils.icons.IconUtilities;
import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.ExecutorServiceShutdownCleanable;
import com.ralrerix.tools.mcdgnstc.gui.navigation.model.impl.LogPropertiesImpl;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITempFileFactory;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.TempFileFactoryImpl;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.logminer.view.ILogView;
import com.ralrerix.tools.mcdgnstc.logminer.view.LogViewBuilderImpl;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class MCLogViewLauncher implements Runnable {

	private final String[] mArgs;
	private final WindowListener mListener;
	private final Component mParent;
	private final ITempFileFactory mTempFileFactory;

	public MCLogViewLauncher(String[] args, WindowListener iListener, Component iParent, ITempFileFactory iTempFileFactory) {
		mArgs = args;
		mListener = iListener;
		mParent = iParent;
		mTempFileFactory = iTempFileFactory;
	}
	
	public MCLogViewLauncher(String[] args, Component iParent, ITempFileFactory iTempFileFactory) {
		// An empty WindowAdapter gives run a listener that reacts to no window event.
		this(args, new WindowAdapter() {}, iParent, iTempFileFactory);
	}

	public MCLogViewLauncher(WindowListener iListener, Component iParent, ITempFileFactory iTempFileFactory) {
		this(new String[0], iListener, iParent, iTempFileFactory);
	}

	public MCLogViewLauncher() {
		// With no arguments and no parent component, run always shows the file chooser and lets
		// the builder look up the extractor type for the chosen file.
		this(new String[0], null, new TempFileFactoryImpl(null));
	}

	public MCLogViewLauncher(String[] args, ITempFileFactory iTempFileFactory) {
		this(args, null, iTempFileFactory);
	}

	public static void main(String[] args) throws Throwable {

		LocalizedStrings.initializeLanguage("com.ralrerix.tools.mcdgnstc.gui.strings.Res");
		// These defaults only affect frames and dialogs created later, so they are set before run
		// is queued.
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);

		SwingUtilities.invokeLater(new MCLogViewLauncher(args, new TempFileFactoryImpl()));
	}

	private final class SetTitleCallback implements InteractiveMCLogViewBuilder.FileChosenCallback {
		private final JFrame lFrame;

		private SetTitleCallback(JFrame lFrame) {
			this.lFrame = lFrame;
		}

		@Override
		public void fileChoosen(File lFile) {
			try {
				lFrame.setTitle(lFile.getCanonicalPath());
			} catch (IOException e1) {
				// With assertions enabled this fails; otherwise the stack trace is printed and the
				// title keeps its previous value.
				assert false: "this shouldn't happen";
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		Cleaner lCleaner= new Cleaner();
		try {
			JFrame lFrame= createFrame();
			lFrame.addWindowListener(mListener);

			InteractiveMCLogViewBuilder lBuilder = new InteractiveMCLogViewBuilder(
					new LogViewBuilderImpl.DefaultBuilder(lFrame, mTempFileFactory),
					mParent);

			// This is registered before useFile below, so a file given as an argument also sets
			// the title.
			lBuilder.setFileChoosenCallback(new SetTitleCallback(lFrame));

			// with two arguments the extractor type is set and then falls through to set the file
			switch(mArgs.length){
			case 2:
				lBuilder.useExtractorType(ExtractorType.getFromString(mArgs[1]));
			case 1:
				lBuilder.useFile(new File(mArgs[0]));
			}

			// get runs the file chooser and the extractor lookup if they are still pending, and
			// throws FileCancellationException when the user cancels the file dialog.
			ILogView<?> lView = lBuilder.get(new LogPropertiesImpl());

			lFrame.setContentPane(lView.getComponent());
			lFrame.setVisible(true);
			// A single worker runs the loading tasks one at a time, in the order they are listed,
			// on a thread other than the event thread running this method.
			ExecutorService lExecutorService = Executors.newSingleThreadExecutor();
			lCleaner.Add(new ExecutorServiceShutdownCleanable(lExecutorService));
			for(Runnable lRunnable: lView.getLoadingProcess().getPendingTasks()){
				lExecutorService.execute(lRunnable);
			}


		}catch(FileCancellationException e){
			// we shouldn't show the exception. It's not an exception, the user just canceled. Do nothing
			System.out.println("no file choosen");
			return;
		}
		finally{
			// This also runs on cancellation and on normal return, right after all loading tasks
			// have been handed to the executor.
			lCleaner.Clean();
		}

	}

	private JFrame createFrame() {
		JFrame lFrame = new JFrame("logViewer");
		lFrame.setSize(500, 500);
		// Closing the window disposes only this frame.
		lFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		Icon lIcon = IconUtilities.getIcon("app_icon_hc");
		// The icon is assumed to be an ImageIcon; any other Icon type makes this cast throw
		// ClassCastException.
		lFrame.setIconImage(((ImageIcon) lIcon).getImage());
		return lFrame;	
	}


}
