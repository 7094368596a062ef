package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.ThreadPool;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.ClientSocketChannel;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Shared Reader thread that reads commands and hands them off to the appropriated worker thread.
 */

public class ReadDispatcherThread extends Thread implements Cleanable
{
	/**
	 * Pool passed to each worker thread's HandleCommand; it is never used directly by this class.
	 */
	private final ThreadPool mPacketCommandThreadPool;
	private volatile boolean mShutDown;
	/**
	 * Holds the running dispatcher thread, or null before run() starts and after run() ends or Clean().
	 * Registration waits only while this is non-null, so a stopped dispatcher never blocks
	 * callers.
	 */
	private volatile Thread mThread;
	private final WorkerThreadFunctor mReadDispatcherWorkerThreadFunctor;

	/**
	 * Guards mRegisteredBundles, mNeedToRegister, mThread and the swap of mSelector. Waiters on it
	 * are woken once pending registrations are applied.
	 */
	private final Object mSelectorLock;
	private volatile Selector mSelector;
	private final Vector<WorkerThreadFunctor.PacketCommandBundle> mRegisteredBundles;
	private volatile boolean mNeedToRegister;
	/**
	 * Maps each raw SocketChannel to its bundle so a selected key can be routed back. Only the
	 * dispatcher thread writes it.
	 */
	private final HashMap<SocketChannel, WorkerThreadFunctor.PacketCommandBundle> mSelectedBundles;

	/**
	 * Ctor
	 * @param iDispatcherThreadName - name of the dispatcher thread
	 * @param iPacketCommandThreadPool - thread pool for packet commands
	 * @param iReadDispatcherWorkerThreadFunctor - factory for the worker thread
	 * @throws DiagnosticException - if there is an error creating selector
	 */
	public ReadDispatcherThread(final String iDispatcherThreadName,
	                            final ThreadPool iPacketCommandThreadPool,
	                            final WorkerThreadFunctor iReadDispatcherWorkerThreadFunctor) throws DiagnosticException
	{
		super(iDispatcherThreadName);
		assert(iReadDispatcherWorkerThreadFunctor != null);
		mPacketCommandThreadPool = iPacketCommandThreadPool;
		mReadDispatcherWorkerThreadFunctor = iReadDispatcherWorkerThreadFunctor;

		mShutDown = false;
		mThread = null;

		mSelectorLock = new Object();

		try {
			mSelector = Selector.open();
			mRegisteredBundles = new Vector<WorkerThreadFunctor.PacketCommandBundle>();
			mNeedToRegister = false;
			mSelectedBundles = new HashMap<SocketChannel, WorkerThreadFunctor.PacketCommandBundle>();
		} catch (IOException e) {
			throw new DiagnosticException(e);
		}

		// The thread starts inside the constructor, so every field must be assigned before this
		// call.
		start();
	}

	/**
	 * Registers a packet command bundle
	 * @param iPacketCommandBundle - packet command bundle to register
	 */
	public void Register(final WorkerThreadFunctor.PacketCommandBundle iPacketCommandBundle) throws RemoteException
	{
		// Registration only queues the bundle and wakes the selector. The dispatcher thread
		// rebuilds the selector itself, because registering with a selector that is blocked in
		// select() would stall.
		synchronized (mSelectorLock)
		{ 
			mRegisteredBundles.add(iPacketCommandBundle);
			mNeedToRegister = true;
			mSelector.wakeup();
		}
		// Blocks until the dispatcher has applied the change, so the channel is being listened to
		// when Register returns.
		WaitForNeedToRegisterToBeFalse();
	}

	/**
	 * Waits for the NeedToRegister flag to go false
	 */
	private void WaitForNeedToRegisterToBeFalse()
	{
		synchronized (mSelectorLock)
		{
			final Thread lThread = Thread.currentThread();
			// On the dispatcher thread itself, waiting would deadlock, because only this thread
			// clears the flag. The change is applied on the next loop pass instead.
			if (mThread == lThread)
			{
				return;
			}
			else
			{
				// The timed wait re-checks mThread, so a caller stops waiting if Clean() runs or
				// the thread has not yet started.
				while (mNeedToRegister && mThread != null)
				{
					try {
						mSelectorLock.wait(500);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * De-registers a packet command bundle based on the node name
	 * @param iNodeName - node name
	 */
	public void DeRegister(final String iNodeName)
	{
		Vector<WorkerThreadFunctor.PacketCommandBundle> lRegisteredBundles = null;
		synchronized (mSelectorLock)
		{
			// Works on a snapshot so the per-bundle DeRegister can take the lock and wait without
			// changing the list being iterated.
			lRegisteredBundles = new Vector<WorkerThreadFunctor.PacketCommandBundle>();
			lRegisteredBundles.addAll(mRegisteredBundles);
		}

		for (WorkerThreadFunctor.PacketCommandBundle lPacketCommandBundle : lRegisteredBundles)
		{
			if (lPacketCommandBundle.mNodeName.equalsIgnoreCase(iNodeName))
			{
				DeRegister(lPacketCommandBundle);
			}
		}
	}

	/**
	 * De-registers all packet command bundles with a client socket channel
	 *   that has an SocketChannel equal to iSocketChannel
	 * @param iSocketChannel - socket channel
	 */
	public void DeRegister(final SocketChannel iSocketChannel)
	{
		Vector<WorkerThreadFunctor.PacketCommandBundle> lRegisteredBundles = null;
		synchronized (mSelectorLock)
		{
			lRegisteredBundles = new Vector<WorkerThreadFunctor.PacketCommandBundle>();
			lRegisteredBundles.addAll(mRegisteredBundles);
		}
		for (WorkerThreadFunctor.PacketCommandBundle lPacketCommandBundle : lRegisteredBundles)
		{
			// Compares by identity, not equals.
			if (lPacketCommandBundle.mClientSocketChannel == iSocketChannel)
			{
				DeRegister(lPacketCommandBundle);
			}
		}
	}

	/**
	 * De-registers a packet command bundle
	 * @param iPacketCommandBundle - packet command to de-register
	 */
	private void DeRegister(final WorkerThreadFunctor.PacketCommandBundle iPacketCommandBundle)
	{
		synchronized(mSelectorLock)
		{
			// When nothing was removed, the flag stays unchanged, but the selector is still woken.
			if (mRegisteredBundles.remove(iPacketCommandBundle))
			{
				mNeedToRegister = true;
			}
			mSelector.wakeup();
		}
		WaitForNeedToRegisterToBeFalse();
	}

	/**
	 * De-registers all registered packet commands
	 */
	public void DeRegisterAll()
	{
		synchronized(mSelectorLock)
		{
			mRegisteredBundles.clear();
			mNeedToRegister = true;
			mSelector.wakeup();
		}
		WaitForNeedToRegisterToBeFalse();
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable#Clean()
	 */
	public void Clean()
	{
		// Set before taking the lock so the run loop sees it as soon as select() wakes.
		mShutDown = true;
		Thread lThread = null;
		synchronized(mSelectorLock)
		{
			lThread = mThread;
			mThread = null;
			// Clears the flag and notifies so threads blocked in registration return right away.
			mNeedToRegister = false;
			mSelectorLock.notifyAll();
			mSelector.wakeup();
		}
		if (lThread != null)
		{
			// Killing each connection helps the dispatcher leave any read in progress, so the join
			// below can finish.
			for (WorkerThreadFunctor.PacketCommandBundle lCommandBundle : mSelectedBundles.values())
			{
				lCommandBundle.mConnectionWrapperManaged.KillConnection();
			}
			try {
				lThread.join();
			} catch (InterruptedException e) {
			}
		}
		try {
			mSelector.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Register from the shared reader thread
	 * @param iCommandBundle - commend bundle to register
	 * @param iSelector - selector to register the bundle thru
	 */
	private void RegisterFromReadDispatcherThread(final WorkerThreadFunctor.PacketCommandBundle iCommandBundle,
	                                              final Selector iSelector)
	{
		try {
			// A channel must be non-blocking before it can be registered with a selector. Both the
			// wrapper and the raw channel are switched.
			iCommandBundle.mClientSocketChannel.configureBlocking(false);
			iCommandBundle.mClientSocketChannel.GetSocketChannel().configureBlocking(false);
		} catch (IOException e) {
			// A bundle that fails here is left out of mSelectedBundles and is not listened to, but
			// it stays in mRegisteredBundles.
			return;
		}
		try {
			iCommandBundle.mClientSocketChannel.Register(iSelector, SelectionKey.OP_READ);
		} catch (ClosedChannelException e) {
			return;
		}
		mSelectedBundles.put(iCommandBundle.mClientSocketChannel.GetSocketChannel(), iCommandBundle);
	}

	/**
	 * Unregister all commands and register all new commands
	 * @return - set of socket channels
	 */
	private Set<ClientSocketChannel> DoAllPendingRegistationsAndDeRegistrationsFromReadDispatcherThread()
	{
		/*
		 * Adjust the set of SocketChannels we are listening for
		 * Note, this can be pretty CPU intensive so only do it when needed
		 */
		synchronized(mSelectorLock)
		{
			try
			{
				if (mNeedToRegister)
				{
					try
					{
						// A fresh selector is built from the whole registered list on every
						// change. Closing the old one drops keys for de-registered bundles without
						// cancelling them one by one.
						final Selector lSelector = Selector.open();
						for (final WorkerThreadFunctor.PacketCommandBundle lCommandBundle : mRegisteredBundles)
						{
							RegisterFromReadDispatcherThread(lCommandBundle, lSelector);
						}
						// The old selector is closed before the new one is published. mSelector
						// always refers to an open selector unless shutdown closes it.
						mSelector.close();

						mSelector = lSelector;
					} catch (IOException e)
					{
						System.out.println("Cannot open a Selector");
					}
				}

				if (mShutDown)
				{
					// Keeps the coming select() from blocking the full timeout once shutdown has
					// been requested.
					mSelector.wakeup();
				}
				// Queued packets and errors for channels that are no longer registered are
				// discarded here on every loop pass. The reader gets the new set before the
				// waiting registrants are released below, so a reply on a channel whose Register
				// has returned is never refused as "Connection is down".
				final Set<ClientSocketChannel> lSocketChannels = GetSocketChannels();
				mReadDispatcherWorkerThreadFunctor.GetReader().SetViableChannels(lSocketChannels);
				return lSocketChannels;
			}
			finally
			{
				// Runs even if opening the selector failed, so waiting registrants are always
				// released rather than hanging.
				mNeedToRegister = false;
				mSelectorLock.notifyAll();
			}
		}
	}

	/**
	 * Gets all socket channels
	 * @return - set of socket channels
	 */
	private Set<ClientSocketChannel> GetSocketChannels()
	{
		// A new set is built on each pass, so the reader keeps a snapshot that later registration
		// changes do not alter.
		final Set<ClientSocketChannel> lSocketChannels = new LinkedHashSet<ClientSocketChannel>();

		for (WorkerThreadFunctor.PacketCommandBundle lPacketCommandBundle : mRegisteredBundles)
		{
			lSocketChannels.add(lPacketCommandBundle.mClientSocketChannel);
		}
		return lSocketChannels;
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		synchronized(mSelectorLock)
		{
			mThread = Thread.currentThread();
		}
		try
		{

			while(!mShutDown)
			{
				DoAllPendingRegistationsAndDeRegistrationsFromReadDispatcherThread();

				// The 5000 ms timeout bounds how long a shutdown or registration change can go
				// unnoticed if a wakeup is missed.
				mSelector.select(5000);

				/*
				 * Process every channel that has data ready to read
				 */
				Set<SelectionKey> lKeys = mSelector.selectedKeys();
				Iterator<SelectionKey> iter = lKeys.iterator();
				while (iter.hasNext())
				{
					SelectionKey lKey = iter.next();

					if (lKey.isValid())
					{
						if (lKey.isReadable())
						{
							final SocketChannel lSocketChannel = (SocketChannel)lKey.channel();
							// Can be null if the key belongs to a channel whose bundle was
							// replaced. ProcessIncomingData would then fail on a null bundle.
							final WorkerThreadFunctor.PacketCommandBundle lCommandBundle = mSelectedBundles.get(lSocketChannel);
							ProcessIncomingData(lCommandBundle);
						}
						else
						{
							assert(false);
						}
					}

					// Selected keys must be removed by hand, or the same key is reported again on
					// the next select().
					iter.remove();
				}
				lKeys.clear();
			}
		}
		catch (ClosedSelectorException ex)
		{
			Logger.GetLogger().Log("Error", "Selector thread failure: " + ex.getLocalizedMessage());
		}
		catch (IOException ex)
		{
			// An IOException during shutdown is expected from the closed selector and is not
			// logged.
			if (!mShutDown)
			{
				assert(false);
				Logger.GetLogger().Log("Error", "Selector thread failure: " + ex.getLocalizedMessage());
			}
		}
		catch (Throwable ex)
		{
			Logger.GetLogger().Log("Error", "Selector thread failure: " + ex.getLocalizedMessage());
		}
		finally
		{
			try {
				synchronized(mSelectorLock)
				{
					// Releases any registrant still waiting after the loop ends for any reason.
					mThread = null;
					mNeedToRegister = false;
					mSelectorLock.notifyAll();
				}
				mSelector.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Process all commands in the stream of commands for 
	 *   the command bundle.
	 * @param lCommandBundle - command bundle
	 */
	private void ProcessIncomingData(final WorkerThreadFunctor.PacketCommandBundle lCommandBundle)
	{
		try
		{
			Connection lConnection = lCommandBundle.mConnectionWrapperManaged.GetConnection();
			final Collection<Connection.CommandAttributesData<Command>> lReceivedCommandAttributesDataList = lConnection.ReceiveRemoteCommands();
			for (Connection.CommandAttributesData<Command> lCommandAttributesData : lReceivedCommandAttributesDataList)
			{
				final CommandAttributes<Command> lCommandAttributes = lCommandAttributesData.GetData();
				// The worker is looked up for each command, so each command may go to a different
				// worker.
				final WorkerThread lReadDispatcherWorkerThread = mReadDispatcherWorkerThreadFunctor.GetWorkerThread(lCommandBundle);
				lReadDispatcherWorkerThread.HandleCommand(mPacketCommandThreadPool, lCommandBundle, lCommandAttributes);
			}
		}
		catch (DiagnosticException ex)
		{
			// After a read failure the connection is killed first, and only then is the worker
			// told. Waiters on the channel then see the error rather than a live but broken
			// stream.
			KillConnection(lCommandBundle);
			final WorkerThread lReadDispatcherWorkerThread = mReadDispatcherWorkerThreadFunctor.GetWorkerThread(lCommandBundle);
			lReadDispatcherWorkerThread.HandleErrorOnRead(lCommandBundle, ex);
		}
		catch (Throwable ex)
		{
			KillConnection(lCommandBundle);
			final DiagnosticException lDiagnosticException = new DiagnosticException(ex);
			final WorkerThread lReadDispatcherWorkerThread = mReadDispatcherWorkerThreadFunctor.GetWorkerThread(lCommandBundle);
			lReadDispatcherWorkerThread.HandleErrorOnRead(lCommandBundle, lDiagnosticException);
		}
	}

	/**
	 * Kills the command bundle connection
	 * @param iCommandBundle - bundle to kill
	 */
	private void KillConnection(final WorkerThreadFunctor.PacketCommandBundle iCommandBundle)
	{
		final LoggingCleaner lCleaner = new LoggingCleaner();
		try
		{
			// The observer levels scope the update to "all" and to connection-state changes for
			// this node. The LoggingCleaner releases the update in finally, even if KillConnection
			// throws.
			final ObserverLevels lLevels = new ObserverLevels();
			lLevels.Add("all");
			lLevels.Add("ConnectionStateChange", iCommandBundle.mNodeName);
			lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));

			iCommandBundle.mConnectionWrapperManaged.KillConnection();
		}
		finally
		{
			lCleaner.Clean();
		}
	}
}
