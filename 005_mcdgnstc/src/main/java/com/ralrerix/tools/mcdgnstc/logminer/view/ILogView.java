package com.ralrerix.tools.mcdgnstc.logminer.view;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.process.IProcess;
import com.ralrerix.tools.mcdgnstc.gui.components.MCSeqProgressLoadingContainer;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.IFileLogUnit;

/**
 * Container for main components of a log view. Contains the main multi thread
 * view component and request an interrupt to the loading process.
 */
public interface ILogView<K> {
	/**
	 * @return the multi thread view component (tabbed view)
	 */
	public MCSeqProgressLoadingContainer getComponent();

	/**
	 * @return the IProcess whom must be used to interrupt the loading of the
	 *         model if request by the user
	 */
	public IProcess getLoadingProcess();

	/**
	 * change the current content of a same view to loading stage.
	 * 	when repeated loading is required, the old content 
	 * 	of the view is cleared instead of creating a new view.
	 *        
	 * @param iLogUnit new model
	 */
	void resetToLoading(IFileLogUnit<K> iLogUnit) ;
}
