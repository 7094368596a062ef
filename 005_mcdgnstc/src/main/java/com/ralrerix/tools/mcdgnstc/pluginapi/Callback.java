/*
 * Declares a remote singleton that registers observers and connections and sends updates keyed by
 * node name and ObserverLevels, either one at a time, in batches, or through SmartUpdate handles
 * that can be told to update or skip.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;

import java.util.Collection;

public interface Callback extends Remotable.Singleton {
	interface SmartUpdate extends Cleanable {
		void DoNotUpdate();
		void DoUpdate();
	}

	class UpdateParameterSet {
		public final String mNodeName;
		public final ObserverLevels mLevels;

		/**
		 * The assertions require a non-null, non-empty node name and non-null levels; these checks
		 * apply only when assertions are enabled.
		 */
		public UpdateParameterSet(String iNodeName, ObserverLevels iLevels) {
			assert iNodeName != null;
			assert iNodeName.equalsIgnoreCase("") == false;
			assert iLevels != null;

			mNodeName = iNodeName;
			mLevels = iLevels;
		}
	}

	void Initialize() throws DiagnosticException;
	@Override
	@Deprecated
	void Finalize();
	void Register(Observer iObserver);
	void Unregister(Observer iObserver);
	void AddConnectivity(ConnectionWrapperManaged iConnectionWrapper);
	void RemoveConnectivity(ConnectionWrapperManaged iConnectionWrapper);
	void Update(String iNodeName, ObserverLevels iLevels) throws DiagnosticException;
	boolean SmartTimeoutUpdate();
	/**
	 * The batch form takes one node name and level pair for each UpdateParameterSet.
	 */
	void Update(Collection<UpdateParameterSet> iParameterSets) throws DiagnosticException;
	void Update(ObserverLevels iLevels) throws DiagnosticException;
	SmartUpdate GetSmartUpdate(String iNodeName, ObserverLevels iLevels);
	SmartUpdate GetSmartUpdate(ObserverLevels iLevels);
}
