package com.ralrerix.tools.mautils.utilities.cleaner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Cleaner, calls Clean() on all its cleanables once it is cleaned.
 * A Cleaner is a collection that remembers its Cleanables, to make sure Clean()[*] is
 * called once for every Cleanable.
 * [*] We call Clean(), rather than delete(), to allow for reusing the cleanables.
 *
 */
public class Cleaner implements ICleaner {
	private final List<ObjectsToClean> mObjectsToClean = new ArrayList<>();
	private final List<String> mErrorStrings = new ArrayList<>();

	// the last object notified by Add() will be deleted (or cleaned) first.
	// that's why we use LIFO. (stack)
	//
	// we synchronize.
	@Override
	public synchronized Dismisser Add(Cleanable cleaner){
		ObjectsToClean oTC = new ObjectsToClean(cleaner);
		mObjectsToClean.add(oTC);
		return oTC;
	}


	@Override
	public synchronized <T> Dismisser Add(T item, String itemCleanMethod){
		CleanerByName cbn = new CleanerByName<T>(item, itemCleanMethod);
		return Add(cbn);
	}


	@Override
	public synchronized Dismisser Add(Class<?> item, String itemCleanMethod){
		StaticCleanerByName scbn = new StaticCleanerByName(item, itemCleanMethod);
		return Add(scbn);
	}


	// called by client on demand.
	// returned error strings are valid until next Clean() is called.
	@Override
	// we synchronize.
	public synchronized void Clean() {
		mErrorStrings.clear();
		// Walk backwards so the most recently added cleanable is cleaned first (LIFO).
		for (int i=mObjectsToClean.size()-1; i>=0; --i){
			ObjectsToClean oTC = mObjectsToClean.get(i);
			// A dismissed entry is skipped but still dropped by the clear below, so it is never
			// cleaned later.
			if (oTC.mDismiss || oTC.mAlreadyCleaned) {
				continue;
			}
			oTC.mAlreadyCleaned = true;
			if (oTC.mCleanable != null){
				cleanAndLog(oTC);
			}
		}
		// Clearing after the loop means each registration is cleaned at most once; later Add calls
		// start a fresh list.
		mObjectsToClean.clear();
	}

	private void cleanAndLog(ObjectsToClean oTC){
		try{
			cleanOne(oTC);
		}catch(Exception ex){
			// Building the message is itself guarded so logging cannot escape the cleanup loop.
			try{
				String err = ex.toString();
				err += (ex.getLocalizedMessage() != null ? (" " + ex.getLocalizedMessage()) : "");
				mErrorStrings.add(err);
			}catch(Throwable gex){
			}
		}
	}

	/**
	 * Reflective cleaners are logged by their toString, which names the target class and method.
	 */
	private void cleanOne(ObjectsToClean oTC){
		if (oTC.mCleanable == null){
			return;
		}
		if (oTC.mCleanable instanceof CleanerByName || oTC.mCleanable instanceof StaticCleanerByName){
			LogCleanup(oTC.mCleanable.toString());
		}else{
			LogCleanup(oTC.mCleanable.getClass().getCanonicalName());
		}
		oTC.mCleanable.Clean();
		// Reflective cleaners catch their own failures, so errors are read back from them here.
		if (oTC.mCleanable instanceof CleanerByName){
			String errStr = ((CleanerByName) oTC.mCleanable).GetErrorString();
			if (errStr != null){
				mErrorStrings.add(errStr);
			}
		}else if (oTC.mCleanable instanceof StaticCleanerByName){
			String errStr = ((StaticCleanerByName) oTC.mCleanable).GetErrorString();
			if (errStr != null){
				mErrorStrings.add(errStr);
			}
		}
	}

	// can override this for more minor logging.
	@Override
	public void LogCleanup(String msg){
	}

	// we synchronize.
	@Override
	public synchronized Collection<String> GetErrorStrings(){
		// Returns the live list, which is emptied by the next Clean().
		return mErrorStrings;
	}

	/**
	 * Handle returned by Add; Dismiss only takes effect if it is called before the owning Cleaner
	 * runs.
	 */
	private static class ObjectsToClean implements Dismisser {
		public Cleanable mCleanable;
		public boolean mDismiss;
		public ObjectsToClean(Cleanable cc){
			mCleanable = cc;
			mDismiss = false;
			mAlreadyCleaned = false;
		}
		private boolean mAlreadyCleaned;
		@Override
		public void Dismiss(){
			mDismiss = true;
		}
	}
}
