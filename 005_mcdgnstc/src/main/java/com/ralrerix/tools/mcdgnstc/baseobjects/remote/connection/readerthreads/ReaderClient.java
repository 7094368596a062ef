package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Command;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.ClientSocketChannel;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HighWater;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 *  Reader Client
 *  
 *  This is the client that the worker thread should communicate with.
 */
class ReaderClient implements WorkerThreadFunctor.Reader, Cleanable
{
	/**
	 * Packet queue storage
	 */
	private final Object mPacketQueueLock;
	/**
	 * Accessed only while holding mPacketQueueLock. PacketQueue itself has no locking.
	 */
	private final PacketQueue mPacketQueue;
	private volatile boolean mShutDown;


	/**
	 * Leak checking and high water collection
	 */
	private final HighWater mHighWater;

	/**
	 * This keeps a list of the socket channel (the key)
	 * and the CommandDate for commands that were read by the 
	 * dispatcher thread for a particular SocketChannel.
	 * 
	 * There are two types of packets:
	 * Successfully received command
	 * Error received (typically the connection went down)
	 * 
	 * Note, those waiting on a command for this socket channel should get
	 * both successfully received commands up until it hits an error.
	 * 
	 * Note, in certain cases, the packet application that sends this data 
	 * may not use a particular named packet.  In these cases, depending on the timing, 
	 * keyed responses may never be claimed.  In theory this is a memory leak that would 
	 * cause a memory leak.  If memory allocation becomes a problem, we would have to go 
	 * to a LRU algorithm to store old keyed commands.
	 * 
	 * Note that worker threads that read this data claim the successfully read packets 
	 * from the packet queue
	 */

	private static class PacketQueue
	{
		private final HashMap<ClientSocketChannel, InnerSuccessPacketQueue> mSuccessPacketQueue;
		private final HashMap<ClientSocketChannel, DiagnosticException> mErrorQueue;
		/**
		 * Stays null until the first SetViableChannels call. Get must not run before then.
		 */
		private Set<ClientSocketChannel> mSocketChannels;

		/*
		 * Inner class to hold the successfully read packets
		 */
		private static class InnerSuccessPacketQueue
		{
			public final HashMap<String, CommandAttributes<?>> mInnerMap;
			/**
			 * Counts every Put, including ones that replace an existing key. For example, three
			 * packets with IDs A, B, A give a count of 3 and 2 entries in the map.
			 */
			public long mCumulativeEntries;

			public InnerSuccessPacketQueue()
			{
				mInnerMap = new HashMap<String, CommandAttributes<?>>();
				mCumulativeEntries = 0;
			}

			void Put(String iKey, CommandAttributes<?> iCommandAttributes)
			{
				// A second packet with the same ID overwrites the first one that has not been
				// claimed yet.
				mInnerMap.put(iKey, iCommandAttributes);
				mCumulativeEntries++;
			}

			@SuppressWarnings("unused")
			CommandAttributes<?> Get(String iKey)
			{
				return mInnerMap.get(iKey);
			}

			CommandAttributes<?> Remove(String iKey)
			{
				return mInnerMap.remove(iKey);
			}
		}

		/**
		 * Ctor
		 */
		public PacketQueue()
		{
			mSuccessPacketQueue = new HashMap<ClientSocketChannel, InnerSuccessPacketQueue>();
			mErrorQueue = new HashMap<ClientSocketChannel, DiagnosticException>();
		}

		/**
		 * A class to get packet queue information by html
		 */
		private static class Dump
		{
			/**
			 * Turns the socket information into a string
			 * @param iCSC - client socket channel
			 * @return - string that represents the socket information
			 */
			private String CreateLocalSocketString(ClientSocketChannel iCSC)
			{
				// Local socket first, then the port, joined as address:port.
				return iCSC.GetLocalAddress().toString() + ":" + iCSC.getLocalPort();
			}
			/**
			 * Turns the socket information into a string
			 * @param iCSC - client socket channel
			 * @return - string that represents the socket information
			 */
			private String CreateRemoteSocketString(ClientSocketChannel iCSC)
			{
				return iCSC.getInetAddress().toString() + ":" + iCSC.getPort();
			}

			/**
			 * Create a packet queue HTML dump
			 * @param iSuccessPacketQueue - success packet queue information
			 * @param iErrorQueue - error packet queue information
			 * @return - string that represents the socket information
			 */
			public String CollectPacketQueueDumpHTML( HashMap<ClientSocketChannel, InnerSuccessPacketQueue> iSuccessPacketQueue, HashMap<ClientSocketChannel, DiagnosticException> iErrorQueue)
			{
				StringBuffer lSB = new StringBuffer();
				lSB.append("<b>Success Queue</b><BR>");
				lSB.append("<table border=\"1\"><tr><th align='left'>Remote Address</th><th align='left'>Local Address</th><th align='left'>Total Packets</th><th align='left'>Packets Currently In Map</th></tr>");
				{
					for (ClientSocketChannel lCSC : iSuccessPacketQueue.keySet())
					{
						InnerSuccessPacketQueue lISPQ = iSuccessPacketQueue.get(lCSC);
						lSB.append("<tr>");
						{
							lSB.append("<th align='left'>");
							lSB.append( CreateRemoteSocketString( lCSC ) );
							lSB.append("</th>");
							lSB.append("<th align='left'>");
							lSB.append( CreateLocalSocketString( lCSC ) );
							lSB.append("</th>");
							lSB.append("<th align='left'>");
							if (lISPQ != null)
							{
								lSB.append(lISPQ.mCumulativeEntries);
							}
							lSB.append("</th>");

							lSB.append("<th align='left'>");
							lSB.append("<table border=\"1\"><tr><th align='left'>PacketID</th><th align='left'>Command Attributes</th></tr>");
							{
								if (lISPQ != null)
								{
									for (String lPacketID : lISPQ.mInnerMap.keySet())
									{
										lSB.append("<tr>");
										{
											lSB.append("<th align='left'>");
											lSB.append(lPacketID);
											lSB.append("</th>");
											lSB.append("<th align='left'>");
											CommandAttributes<?> lCA = lISPQ.Get(lPacketID);
											if (lCA != null)
											{
												lSB.append(lCA.GetDestinationNodeName() + ":" + lCA.GetName());
											}
											lSB.append("</th>");
										}
										lSB.append("</tr>");
									}
								}
							}
							lSB.append("</table>");
							lSB.append("</th>");
						}
						lSB.append("</tr>");
					}
				}
				lSB.append("</table>");

				lSB.append("<BR><BR>");
				lSB.append("<b>Error Queue</b><BR>");
				lSB.append("<table border=\"1\"><tr><th align='left'>Remote Address</th><th align='left'>Local Address</th><th align='left'>Error</th></tr>");
				{
					for (ClientSocketChannel lCSC : iErrorQueue.keySet())
					{
						lSB.append("<tr>");
						{
							lSB.append("<th align='left'>");
							lSB.append( CreateRemoteSocketString( lCSC ) );
							lSB.append("</th>");
							lSB.append("<th align='left'>");
							lSB.append( CreateLocalSocketString( lCSC ) );
							lSB.append("</th>");

							lSB.append("<th align='left'>");
							lSB.append("<table border=\"1\"><tr><th align='left'>Error</th></tr>");
							{
								lSB.append("<tr>");
								{
									lSB.append("<th align='left'>");
									DiagnosticException lEx = iErrorQueue.get(lCSC);
									if (lEx != null)
									{
										lSB.append(lEx.getLocalizedMessage());
									}
									lSB.append("</th>");
								}
								lSB.append("</tr>");
							}
							lSB.append("</table>");
							lSB.append("</th>");
						}
						lSB.append("</tr>");
					}
				}
				lSB.append("</table>");
				return lSB.toString();
			}
		}

		public String CollectPacketQueueDumpHTML()
		{
			Dump lDump = new Dump();
			return lDump.CollectPacketQueueDumpHTML(mSuccessPacketQueue, mErrorQueue);
		}

		/**
		 * Set the socket channels so we can clean the packet queue
		 *   This is important to free memory.  If this function is 
		 *   not called, you could easilly leak memory
		 * @param iSocketChannels
		 */
		public void SetViableChannels(Set<ClientSocketChannel> iSocketChannels)
		{
			// The set is stored by reference and also used by Get to decide whether the connection
			// is still up.
			mSocketChannels = iSocketChannels;

			/*
			 * Delete entries that are not active anymore
			 */
			Iterator<ClientSocketChannel> iter = mSuccessPacketQueue.keySet().iterator();
			while (iter.hasNext())
			{
				ClientSocketChannel lClientSocketChannel = iter.next();
				// Removing a channel here also drops its pending error, so readers see "Connection
				// is down" instead of the original exception.
				if (!iSocketChannels.contains(lClientSocketChannel))
				{
					iter.remove();
				}
			}

			iter = mErrorQueue.keySet().iterator();
			while (iter.hasNext())
			{
				ClientSocketChannel lClientSocketChannel = iter.next();
				if (!iSocketChannels.contains(lClientSocketChannel))
				{
					iter.remove();
				}
			}
		}

		/**
		 * puts a command in the success packet queue.
		 * Basically, a successfully read packet either
		 * goes in the success packet queue or the error queue
		 * When connections fail, HandleErrorOnRead
		 * is called which populates the error queue
		 * 
		 * @param iSocketChannel - client socket from where packet came from
		 * @param iCommandAttributes - command attributes that were read
		 */
		public void Add(ClientSocketChannel iSocketChannel, CommandAttributes<?> iCommandAttributes)
		{
			InnerSuccessPacketQueue lISPQ = mSuccessPacketQueue.get(iSocketChannel);
			if (lISPQ == null)
			{
				lISPQ = new InnerSuccessPacketQueue();
				mSuccessPacketQueue.put(iSocketChannel, lISPQ);
			}
			lISPQ.Put(iCommandAttributes.GetPacketID(), iCommandAttributes);
		}

		/**
		 * puts a command in the error packet queue.
		 * When connections fail, HandleErrorOnRead
		 * is called which populates the error queue
		 * 
		 * @param iSocketChannel - client socket from where packet came from
		 * @param iDiagnosticException - exception that caused the error
		 */
		public void AddError(ClientSocketChannel iSocketChannel, DiagnosticException iDiagnosticException)
		{
			mErrorQueue.put(iSocketChannel, iDiagnosticException);
		}

		/**
		 * Gets a particular packet command. If the command
		 * is not received yet, null is returned
		 * @param iSocketChannel - client socket from where packet came from
		 * @param iPacketID - packet id
		 * @return - command attributes that were read
		 * @throws DiagnosticException - if error queue has an error pending 
		 *                               for socket or if the socket does not exist
		 */
		public <T extends Command> CommandAttributes<T> Get(SocketChannel iSocketChannel, String iPacketID) throws DiagnosticException
		{
			// A channel dropped from the registered set fails fast, even if it still had unclaimed
			// packets.
			if (!mSocketChannels.contains(iSocketChannel))
			{
				throw new RemoteException("Connection is down");
			}

			InnerSuccessPacketQueue lISPQ = mSuccessPacketQueue.get(iSocketChannel);
			if (lISPQ != null)
			{
				@SuppressWarnings("unchecked")
				CommandAttributes<T> lCommand = (CommandAttributes<T>)lISPQ.Remove(iPacketID);
				if (lCommand != null)
				{
					return lCommand;
				}
			}

			// Packets that arrived before an error are returned first. The error is raised only
			// once no matching packet is left, and it stays queued for later readers.
			DiagnosticException lException = mErrorQueue.get(iSocketChannel);
			if (lException != null)
			{
				throw lException;
			}
			return null;
		}
	}

	/**
	 * Ctor
	 */
	public ReaderClient()
	{
		mPacketQueueLock = new Object();
		mPacketQueue = new PacketQueue();
		mShutDown = false;

		mHighWater = new HighWater("ReadClient ReadXMLByID loop");
	}

	/**
	 * Collect HTML dump of packet queues
	 * @return - string representation of html
	 */
	public String CollectPacketQueueDumpHTML()
	{
		synchronized(mPacketQueueLock)
		{
			return mPacketQueue.CollectPacketQueueDumpHTML();
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadFunctor.Reader#SetViableChannels(java.util.Set)
	 */
	@Override
	public void SetViableChannels(Set<ClientSocketChannel> iSocketChannels)
	{
		synchronized(mPacketQueueLock)
		{
			mPacketQueue.SetViableChannels(iSocketChannels);
		}
	}

	/**
	 * Add a command for reading
	 * @param iCommandBundle - contains channel to add protocol to
	 * @param iCommandAttributes - command attributes that were read
	 */
	public void Add(final WorkerThreadFunctor.PacketCommandBundle iCommandBundle, final CommandAttributes<?> iCommandAttributes)
	{
		synchronized(mPacketQueueLock)
		{
			mPacketQueue.Add(iCommandBundle.mClientSocketChannel, iCommandAttributes);
			// notifyAll because several readers may wait on different packet IDs on the same lock.
			// Each one re-checks for its own ID.
			mPacketQueueLock.notifyAll();
		}
	}

	/**
	 * Add a connection exception for this channel
	 * @param iCommandBundle - command bundle with client socket channel
	 * @param iDiagnosticException - exception that occurred
	 */
	public void AddError(final WorkerThreadFunctor.PacketCommandBundle iCommandBundle, final DiagnosticException iDiagnosticException)
	{
		synchronized(mPacketQueueLock)
		{
			mPacketQueue.AddError(iCommandBundle.mClientSocketChannel, iDiagnosticException);
			mPacketQueueLock.notifyAll();
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadFunctor.Reader#ReadXMLByID(com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes, com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket.ClientSocketChannel)
	 */
	@SuppressWarnings("unused")
	public <T extends Command> CommandAttributes<T> ReadXMLByID(
			final CommandAttributes<T> iCommandAttributes,
			final ClientSocketChannel iClientSocketChannel) throws ConnectionClosedException, DiagnosticException {
		assert(iCommandAttributes != null);
		assert(iClientSocketChannel != null);
		int lTimesThruLoop = 0;

		final String lPacketID = iCommandAttributes.GetPacketID();

		while(true)
		{
			synchronized(mPacketQueueLock)
			{
				try {
					// A null result means the packet has not arrived yet. Errors and a dropped
					// channel come out of Get as exceptions.
					CommandAttributes<T> lCommandAttributes = mPacketQueue.Get(iClientSocketChannel, lPacketID);
					if (lCommandAttributes != null)
					{
						return lCommandAttributes;
					}
					// The timed wait lets the loop check mShutDown and record the loop count even
					// when no notify comes.
					mPacketQueueLock.wait(5000);
				} catch (InterruptedException e) {
				}
			}
			if (mShutDown)
			{
				throw new ConnectionClosedException("Could not read because we are shutting down");
			}
			lTimesThruLoop++;
			// Records the largest number of wait cycles any single read has needed so far.
			mHighWater.Set(lTimesThruLoop);
		}
	}

	@Override
	public void Clean()
	{
		synchronized (mPacketQueueLock)
		{
			// Set under the lock together with notifyAll, so a reader about to wait cannot miss
			// the shutdown signal.
			mShutDown = true;
			mPacketQueueLock.notifyAll();
		}
	}
}
