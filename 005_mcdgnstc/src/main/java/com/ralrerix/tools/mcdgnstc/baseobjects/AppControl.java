/*
 * Pairs an application name with its controller to offer restart, a restart command line and
 * shutdown, turning Restarter failures into DiagnosticException.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap.IApplicationController;
import com.ralrerix.tools.mcdgnstc.baseobjects.restarter.Restarter;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public class AppControl {

	private String mApplication;
	private IApplicationController mController;
	

	public AppControl(String iApplication, IApplicationController iController) { 
		mApplication = iApplication;
		mController = iController; 
	}
	
	
	public void Restart() throws DiagnosticException {
		
		try {
			Restarter.restart(mApplication);
		}
		catch (Throwable t) {  
			// On a failed restart the controller is stopped before the restart error is thrown; if
			// stop itself fails, that failure is thrown in place of the restart error.
			try { mController.stop(); } catch (Throwable t1) { throw new DiagnosticException(t1); }
			throw new DiagnosticException(t);
		}
	}
	
	
	public String[] GetRestartCmdLn() throws DiagnosticException {
		 try {
			return Restarter.getrestartcmdln(mApplication);
		} catch (Throwable t) {
			throw new DiagnosticException(t);
		} 
	}


	public void ShutDown() throws DiagnosticException {
		mController.stop();
	}

		
}
