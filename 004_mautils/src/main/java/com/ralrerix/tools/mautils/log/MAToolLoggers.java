package com.ralrerix.tools.mautils.log;

/**
 * All the parties that need to logging capability should share this list of logger names to make sure
 * they are singletons
 */
public interface MAToolLoggers {
	/**
	 * All the JLoggers for MA tools populated here for easy references. 
	 */
	public enum JLogger {
		MACfgWiz("MACfgWiz"),
		MAEMgr("MAEntMgr"),
		MASysMgr("MASysMgr"),
		MADSNMgr("MADSNMgr"),
		MACmdMgrW("MACmdMgrW"),
		/**
		 * The logger name contains "&", which then appears in default file names such as
		 * "MACfgWizStats&EM.xml".
		 */
		MACfgWizStats("MACfgWizStats&EM");
		
		private String mName;
		JLogger(String name) {
			mName = name;
		}
		
		public String getName() {
			return mName;
		}
	}
}
