/*
 * Builds and owns one reusable instance of each second-pass handshake object, plus the first-pass
 * stub and impl, which are both given this factory. Each second-pass object sits in a
 * LockedResource. Each Get method takes that resource's write lock, re-initialises the shared
 * instance with the caller's connection arguments, and returns the resource still locked. The
 * caller must call Clean on the returned resource to release the lock. The to-agent pair is only
 * built when both the plug-ins and live-update download paths are given. Every created handshake
 * object is registered with one LoggingCleaner, which the factory's own Clean runs.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.Handshake.Handshake2ndPass;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.Handshake.HandshakeInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.Handshake.HandshakeInfo.NODE_TYPE;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.Authentication;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.System;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HandshakeFactory implements Cleanable
{
	/**
	 * Pairs one shared handshake object with a write lock, so only one thread uses and
	 * re-initialises it at a time. The read lock is never taken.
	 */
	protected static class LockedResource<T extends Handshake2ndPass> implements Cleanable
	{
		public final T mHandshake2ndPass;
		private final ReentrantReadWriteLock mRWLock;

		LockedResource(T iHandshake2ndPass)
		{
			mHandshake2ndPass = iHandshake2ndPass;
			mRWLock = new ReentrantReadWriteLock();
		}

		/**
		 * Blocks until no other thread holds the write lock. The lock is reentrant, so a thread
		 * that locks twice must call Clean twice before others can proceed.
		 */
		public LockedResource<T> Lock()
		{
			mRWLock.writeLock().lock();
			return this;
		}

		/**
		 * Releases one hold of the write lock. If the calling thread does not hold it,
		 * ReentrantReadWriteLock throws IllegalMonitorStateException.
		 */
		@Override
        public void Clean()
        {
			mRWLock.writeLock().unlock();
		}
	}

	private final Handshake1stPassStub mHandshake1stPassStub;
	private final Handshake1stPassImpl mHandshake1stPassImpl;
	private final LockedResource<HandshakeDirectToAgentStub> mHandshakeDirectToAgentStub;
	private final LockedResource<HandshakeDirectToAgentImpl> mHandshakeDirectToAgentImpl;
	private final LockedResource<HandshakeToAgentStub> mHandshakeToAgentStub;
	private final LockedResource<HandshakeToAgentImpl> mHandshakeToAgentImpl;
	private final LockedResource<HandshakeToSNStub> mHandshakeToSNStub;
	private final LockedResource<HandshakeToSNImpl> mHandshakeToSNImpl;

	private final LoggingCleaner mCleaner;

	public HandshakeFactory(String iMachineName, NODE_TYPE iNodeType, Topology iGlobalTopology, System iSystem, Authentication iAuthentication, String iWorkingPath, String iPlugInsPath, String iLiveUpdateDownloadPath)
	throws RemoteException, DiagnosticException
	{
		assert iMachineName != null;
		assert iSystem != null;
		assert iAuthentication != null;
		assert iWorkingPath != null;

		// Created first so that each handshake object can be registered for cleaning right after
		// it is constructed.
		mCleaner = new LoggingCleaner();

		mHandshakeDirectToAgentStub = new LockedResource<HandshakeDirectToAgentStub>(new HandshakeDirectToAgentStub(iMachineName, iSystem));
		mCleaner.Add(mHandshakeDirectToAgentStub.mHandshake2ndPass);
		mHandshakeDirectToAgentImpl = new LockedResource<HandshakeDirectToAgentImpl>(new HandshakeDirectToAgentImpl(iMachineName, iAuthentication));
		mCleaner.Add(mHandshakeDirectToAgentImpl.mHandshake2ndPass);
        // Handshakes to an agent are only available when both the PlugIns and LiveUpdate Download paths are given.
        if ( (iPlugInsPath == null) || (iLiveUpdateDownloadPath == null) )
        {
            mHandshakeToAgentStub = null;
            mHandshakeToAgentImpl = null;
        }
        else
        {
            mHandshakeToAgentStub = new LockedResource<HandshakeToAgentStub>(new HandshakeToAgentStub(iMachineName, iGlobalTopology, iSystem, iPlugInsPath));
            mCleaner.Add(mHandshakeToAgentStub.mHandshake2ndPass);
            mHandshakeToAgentImpl = new LockedResource<HandshakeToAgentImpl>(new HandshakeToAgentImpl(iMachineName, iGlobalTopology, iSystem, iAuthentication, iWorkingPath, iPlugInsPath, iLiveUpdateDownloadPath));
            mCleaner.Add(mHandshakeToAgentImpl.mHandshake2ndPass);
        }
        // The to-SN pair is built regardless of the paths, unlike the to-agent pair above.
        mHandshakeToSNStub = new LockedResource<HandshakeToSNStub>(new HandshakeToSNStub(iMachineName, iSystem));
        mCleaner.Add(mHandshakeToSNStub.mHandshake2ndPass);
        mHandshakeToSNImpl = new LockedResource<HandshakeToSNImpl>(new HandshakeToSNImpl(iMachineName, iAuthentication));
        mCleaner.Add(mHandshakeToSNImpl.mHandshake2ndPass);

        // The first-pass objects receive this factory and are constructed only after every
        // second-pass field has been assigned.
        mHandshake1stPassStub = new Handshake1stPassStub(iMachineName, iNodeType, this);
        mCleaner.Add(mHandshake1stPassStub);
        mHandshake1stPassImpl = new Handshake1stPassImpl(iMachineName, iNodeType, this, iGlobalTopology);
        mCleaner.Add(mHandshake1stPassImpl);

	}

	public Handshake1stPassStub GetHandshake1stPassStub()
	{
		return mHandshake1stPassStub;
	}

	public Handshake1stPassImpl GetHandshake1stPassImpl()
	{
		return mHandshake1stPassImpl;
	}

	/**
	 * On success the caller receives the resource with its lock held. If Init throws
	 * RemoteException, the lock is released before rethrowing, so the failed call leaves the
	 * resource unlocked.
	 */
	protected LockedResource<HandshakeDirectToAgentStub> GetHandshakeDirectToAgentStub(HandshakeInfo iRemoteInfo, Connection iConnection, ConnectionWrapperManaged iCWM, ConnectionWrapperAllDirects iCWDs, ConnectionManagerClient iConnectionManagerClient)
	throws RemoteException
	{
		mHandshakeDirectToAgentStub.Lock();
		try
		{
			mHandshakeDirectToAgentStub.mHandshake2ndPass.Init(iRemoteInfo, iConnection, iCWM, iCWDs, iConnectionManagerClient);
		}
		catch (RemoteException e)
		{
			mHandshakeDirectToAgentStub.Clean();
			throw e;
		}
		return mHandshakeDirectToAgentStub;
	}

	/**
	 * Locks, then initialises the shared impl with the caller's connection arguments. The caller
	 * owns the lock and releases it with Clean on the returned resource.
	 */
	protected LockedResource<HandshakeDirectToAgentImpl> GetHandshakeDirectToAgentImpl(HandshakeInfo iRemoteInfo, Connection iConnection, ConnectionWrapperManaged iCWM, ConnectionWrapperAllDirects iCWDs, ConnectionManagerClient iConnectionManagerClient)
	throws RemoteException
	{
		mHandshakeDirectToAgentImpl.Lock();
		mHandshakeDirectToAgentImpl.mHandshake2ndPass.Init(iRemoteInfo, iConnection, iCWM, iCWDs, iConnectionManagerClient);
		return mHandshakeDirectToAgentImpl;
	}

	protected LockedResource<HandshakeToAgentStub> GetHandshakeToAgentStub(HandshakeInfo iRemoteInfo, Connection iConnection, ConnectionWrapperManaged iCWM, ConnectionWrapperAllDirects iCWDs, ConnectionManagerClient iConnectionManagerClient)
	throws RemoteException
	{
		// Null only when the factory was built without both the plug-ins and live-update paths.
		// The assertion fires when assertions are enabled; otherwise the call fails with
		// RemoteException and no lock is taken.
		if ( mHandshakeToAgentStub == null )
		{
			assert mHandshakeToAgentStub != null;
			throw new RemoteException("Handshake To Agent is not initialized");
		}
		else
		{
			mHandshakeToAgentStub.Lock();
			mHandshakeToAgentStub.mHandshake2ndPass.Init(iRemoteInfo, iConnection, iCWM, iCWDs, iConnectionManagerClient);
			return mHandshakeToAgentStub;
		}
	}

	protected LockedResource<HandshakeToAgentImpl> GetHandshakeToAgentImpl(HandshakeInfo iRemoteInfo, Connection iConnection, ConnectionWrapperManaged iCWM, ConnectionWrapperAllDirects iCWDs, ConnectionManagerClient iConnectionManagerClient)
	throws RemoteException
	{
		// Same rule as the to-agent stub: the call fails before locking when the to-agent pair was
		// never built.
		if ( mHandshakeToAgentImpl == null )
		{
			assert mHandshakeToAgentImpl != null;
			throw new RemoteException("Handshake To Agent is not initialized");
		}
		else
		{
			mHandshakeToAgentImpl.Lock();
			mHandshakeToAgentImpl.mHandshake2ndPass.Init(iRemoteInfo, iConnection, iCWM, iCWDs, iConnectionManagerClient);
			return mHandshakeToAgentImpl;
		}
	}

	/**
	 * The only getter that passes an Authentication to Init, on top of the common connection
	 * arguments.
	 */
	protected LockedResource<HandshakeToSNStub> GetHandshakeToSNStub(HandshakeInfo iRemoteInfo, Connection iConnection, ConnectionWrapperManaged iCWM, ConnectionWrapperAllDirects iCWDs, ConnectionManagerClient iConnectionManagerClient, Authentication iAuthentication)
	throws RemoteException
	{
		mHandshakeToSNStub.Lock();
		mHandshakeToSNStub.mHandshake2ndPass.Init(iRemoteInfo, iConnection, iCWM, iCWDs, iConnectionManagerClient, iAuthentication);
		return mHandshakeToSNStub;
	}

	/**
	 * Takes a ConnectionManager, not the ConnectionManagerClient the other getters pass to Init.
	 */
	protected LockedResource<HandshakeToSNImpl> GetHandshakeToSNImpl(HandshakeInfo iRemoteInfo, Connection iConnection, ConnectionWrapperManaged iCWM, ConnectionWrapperAllDirects iCWDs, ConnectionManager iConnectionManager)
	throws RemoteException
	{
        mHandshakeToSNImpl.Lock();
        mHandshakeToSNImpl.mHandshake2ndPass.Init(iRemoteInfo, iConnection, iCWM, iCWDs, iConnectionManager);
        return mHandshakeToSNImpl;
	}

    /**
     * Runs the cleaner over every registered handshake object. It does not release any write lock
     * that a caller still holds on a LockedResource.
     */
    @Override
    public void Clean()
    {
        mCleaner.Clean();
    }
}
