package com.ralrerix.tools.mcdgnstc.baseobjects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperDirect;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Router;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManager;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.ConnectionManagerClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadClient;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads.WorkerThreadFunctor;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.rtschedule.RTScheduler;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SystemImpl implements com.ralrerix.tools.mcdgnstc.pluginapi.System, SystemAPI, SystemGUI
{
	
	final private String											mWorkingPath;
	final private ReentrantReadWriteLock							mHCHierarchyMapLock			= new ReentrantReadWriteLock();
// Knowledge items that ran machine discovery; consumed by UpdateDiscoveryKIs.
	final private Collection<KnowledgeItem>							mKIsThatRanDiscovery		= new Vector<KnowledgeItem>();

	transient private final ConnectionManagerClient					mConnectionManager;

	/**
	 * Client worker thread functor. Its reader dumps the packet queue for WorkerThreadCache.
	 */
	private WorkerThreadClient.Functor			mClientWorkerThreadFunctor;

	/**
	 * Dumps the packet queue of the client worker thread as HTML.
	 *
	 * @param iNodeName the node to query; null or empty means the local machine
	 * @return String   The packet queue dump, or "No information" if there is no worker thread functor
	 * @throws DiagnosticException if the node is not the local machine
	 */
	@Override
	public String WorkerThreadCache(final String iNodeName) throws DiagnosticException
	{
		final String lLocalMachineName = StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
		// Null, empty, or a case-insensitive match of LocalMachineName all mean this machine; any
		// other name throws, since only local data can be read here.
		if (iNodeName != null && !iNodeName.equalsIgnoreCase( lLocalMachineName ) && !iNodeName.equals( "" ))
		{
			final DiagnosticException e = new DiagnosticException();
			e.AddMessage( "Cannot collect functor cache info.");
			throw e;
		}

		if (mClientWorkerThreadFunctor != null)
		{
			final WorkerThreadFunctor.Reader lReader = mClientWorkerThreadFunctor.GetReader();
			final String lText = lReader.CollectPacketQueueDumpHTML();
			return lText;
		}
		else
		{
			return "No information";
		}


	}

	@Override
	public String ConnectionMapMonitor(final String iNodeName) throws DiagnosticException
	{
		final String lLocalMachineName = StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
		if (iNodeName != null && !iNodeName.equalsIgnoreCase( lLocalMachineName ) && !iNodeName.equals( "" ))
		{
			final DiagnosticException e = new DiagnosticException();
			e.AddMessage( "Cannot collect Connection info.");
			throw e;
		}
		return ConnectionMapMonitor.CollectInfo( mConnectionManager );
	}

	public static class ConnectionMapMonitor
	{
		private static String CreateAddressString( final String iAddress, final int iPort )
		{
			return iAddress +":"+iPort;
		}

		/**
		 * Directions other than down or up show as "Unknown".
		 */
		private static String CreateConnectionDirection( final ConnectionInfo.CONNECTION_DIRECTION iCD )
		{
			switch ( iCD )
			{
			case DOWN_CONNECTION:
				return "Down";
			case UP_CONNECTION:
				return "Up";
			default:
				return "Unknown";
			}
		}

		/**
		 * Lists client connections first and server connections second, each under a header naming
		 * the local machine.
		 */
		public static String CollectInfo( final ConnectionManager iConnectionManager ) throws DiagnosticException
		{
			final StringBuffer lSB = new StringBuffer();

			final String lLocalMachineName = StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
			lSB.append( "<b>Client Connections (Connections in which " + lLocalMachineName + " is a Client)</b><BR>" );
			Collection<ConnectionWrapperDirect> lCWDs = iConnectionManager.MonitorClientConnections();
			lSB.append( hCollectInfo( lCWDs ) );
			lSB.append( "<BR><BR>" );
			lSB.append( "<b>Server Connections (Connections in which " + lLocalMachineName + " is a Server)</b><BR>" );
			lCWDs = iConnectionManager.MonitorServerConnections();
			lSB.append( hCollectInfo( lCWDs ) );

			return lSB.toString();
		}

		/**
		 * Builds one HTML table with a row per connection; a connection that throws
		 * DiagnosticException while being read is left out, so the table can hold fewer rows than
		 * the collection, or only the header.
		 */
		private static String hCollectInfo( final Collection<ConnectionWrapperDirect> iCWDs ) throws DiagnosticException
		{
			final StringBuffer lSB = new StringBuffer();
			lSB.append( "<table border=\"1\">" );
			lSB.append( "<tr><th align='left'>Remote Address</th><th align='left'>Local Address</th><th align='left'>Connection Direction</th><th align='left'>Remote Node Name</th></tr>" );
			for (final ConnectionWrapperDirect lCWD : iCWDs)
			{
				try
				{
					final Connection lConnection = lCWD.GetConnection();
					lSB.append( "<tr>" );
					lSB.append( "<th align='left'>" );
					lSB.append( CreateAddressString( lConnection.GetRemoteAddress(), lConnection.GetRemotePort() ) );
					lSB.append( "</th>" );
					lSB.append( "<th align='left'>" );
					lSB.append( CreateAddressString( lConnection.GetLocalAddress(), lConnection.GetLocalPort() ) );
					lSB.append( "</th>" );
					lSB.append( "<th align='left'>" );
					lSB.append( CreateConnectionDirection( lCWD.GetConnectionInfo().GetConnectionDirection() ) );
					lSB.append( "</th>" );
					lSB.append( "<th align='left'>" );
					lSB.append( lConnection.GetRemoteNodeName() );
					lSB.append( "</th>" );
					lSB.append( "</tr>" );
				}
				catch (final DiagnosticException ex)
				{
					// skip connections whose info cannot be read
				}
			}
			lSB.append( "</table>" );
			return lSB.toString();
		}

	}

	@Override
	public String SetLogging( final String iNodeName, final String iLevel, final String iDestination, final Boolean iOn ) throws DiagnosticException
	{
		return SetLoggingStatic( iNodeName, iLevel, iDestination, iOn, mWorkingPath );
	}

	public static String SetLoggingStatic( final String iNodeName, final String iLevel, final String iDestination, final Boolean iOn, final String iWorkingPath ) throws DiagnosticException
	{
		final String lLocalMachineName = StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
		if (iNodeName != null && !iNodeName.equalsIgnoreCase( lLocalMachineName ) && !iNodeName.equals( "" ))
		{
			final DiagnosticException e = new DiagnosticException();
			e.AddMessage( "Cannot set logging.");
			throw e;
		}

		// An empty level changes nothing and just returns the current destinations, which makes
		// the call usable as a query.
		if (!iLevel.equals( "" ))
		{
			// iOn is a Boolean unboxed here, so a null value throws NullPointerException; iLevel
			// and iDestination must also be non-null when a level is given.
			if (!iOn)
			{
				Logger.GetLogger().TurnOff( iLevel, iDestination );
			}
			else
			{
				// Only a destination of "File", ignoring case, logs to disk under the working
				// path; any other destination passes a null location to AddLevel.
				if (iDestination.equalsIgnoreCase( "File" ))
				{
					Logger.GetLogger().AddLevel( iLevel, SetUpDefaultLogLocation( iWorkingPath ) );
				}
				else
				{
					Logger.GetLogger().AddLevel( iLevel, null );
				}
			}
		}

		return Logger.GetLogger().MonitorDestinations();
	}

	@Override
	public HashMap<String, String> RouterMonitor( final String iNodeName ) throws DiagnosticException
	{
		final String lLocalMachineName = StateContainer.GetGlobalState().GetState( "LocalMachineName", "" );
		if (iNodeName != null && !iNodeName.equalsIgnoreCase( lLocalMachineName ) && !iNodeName.equals( "" ))
		{
			final DiagnosticException e = new DiagnosticException();
			e.AddMessage( "Cannot collect Router Monitoring info for machine " + iNodeName + " because we're on machine " + lLocalMachineName + "." );
			throw e;
		}
		return Router.GetRouter().GetTopology();

	}

	/**
	 * Returns <working path>/Logs and creates the directory first if it is missing, so file
	 * logging never points at an absent folder.
	 */
	private static String SetUpDefaultLogLocation( final String iWorkingPath ) throws DiagnosticException
	{
		final String lLogPath = StringHelpers.CombinePaths( iWorkingPath, "Logs" );
		if (!StringHelpers.DoesFileOrDirectoryExist( lLogPath ))
		{
			StringHelpers.MakeDirectory( iWorkingPath, "Logs" );
		}
		return lLogPath;
	}

	@Override
	public HashMap<String, ProductTopologyPrimaryNode> GetProductTopology( final String iPrimaryProductName, final String iSecondaryProductName ) throws DiagnosticException
	{
		// This class never supports topology operations; assertions fail when enabled, and the
		// exception is thrown either way.
		assert ( false );
		throw new DiagnosticException( "IPATopology does not make sense on SystemImpl" );
	}

	private Collection<KnowledgeItem> GetTopLevelKnowledgeItemsByTypeAndProductEx( final Integer iSystemCheckTypeEx, final String iProductName ) throws DiagnosticException
	{
		final Collection<KnowledgeItem> lReturn = new Vector<KnowledgeItem>();

		final Collection<KnowledgeItem> lKIs = this.GetAllTopLevelKnowledgeItemsEx();
		for (final KnowledgeItem lKI : lKIs)
		{
			// Both sides are Integer, so == compares references; it holds only when both are the
			// same boxed object, as with small cached values such as 5.
			if (lKI.GetSystemCheckTypeEx() == iSystemCheckTypeEx)
			{
				final String lSupportedProductName = lKI.GetSupportedProductName();
				if (lSupportedProductName.equals( iProductName ))
				{
					lReturn.add( lKI );
				}
			}
		}

		return lReturn;
	}

	@Override
	public Collection<ProductTopologySecondaryNode> MachineDiscovery( final String iNodeName, final String iProductName ) throws DiagnosticException
	{
		final String lLocalMachineName = StateContainer.GetGlobalState().GetState(  "LocalMachineName", "" );
		// Unlike the monitor methods, an empty node name is not treated as local here: only null
		// or a case-insensitive match of LocalMachineName passes, so "" throws unless the local
		// name is itself empty.
		if (iNodeName != null && !iNodeName.equalsIgnoreCase( lLocalMachineName ))
		{
			final DiagnosticException e = new DiagnosticException();
			e.AddMessage( "Cannot dicover the machines here.");
			throw e;
		}

		final HashMap<String, ProductTopologySecondaryNode> lReturn = new HashMap<String, ProductTopologySecondaryNode>();

		// Only top-level items whose system check type is 5 and whose supported product name
		// equals iProductName take part in discovery.
		final Collection<KnowledgeItem> lKIs = GetTopLevelKnowledgeItemsByTypeAndProductEx( 5, iProductName );

		// The write lock guards mKIsThatRanDiscovery, which UpdateDiscoveryKIs drains under the
		// same lock; without it a discovery run could add items while they are copied and cleared,
		// and those items would be lost or processed twice.
		mHCHierarchyMapLock.writeLock().lock();
		try
		{
			// Recorded before discovery runs, so even items whose DiscoverMachines later throws
			// are reassessed by the next UpdateDiscoveryKIs.
			mKIsThatRanDiscovery.addAll( lKIs );
		}
		finally
		{
			mHCHierarchyMapLock.writeLock().unlock();
		}

		for (final KnowledgeItem lKI : lKIs)
		{
			final Collection<DiscoveredMachine> lDiscoveredMachines = lKI.DiscoverMachines();
			for (final DiscoveredMachine lDiscoveredMachine : lDiscoveredMachines)
			{
				// Results are merged by node name: a machine found by several items yields one
				// node listing every item that found it.
				ProductTopologySecondaryNode lProductTopologySecondarynode = lReturn.get( lDiscoveredMachine.mNodeName );

				final Collection<ProductTopologyFoundByNode> lFoundByIPANodes = new Vector<ProductTopologyFoundByNode>();
				final ProductTopologyFoundByNode lFoundByIPANode = new ProductTopologyFoundByNode( iNodeName, lKI.GetGUIName(), lKI.GetSupportedProductName() );
				lFoundByIPANodes.add( lFoundByIPANode );

				if (lProductTopologySecondarynode == null)
				{
					final HashMap<String, TopologyProductInfo> lTopologyProductInfos = new HashMap<String, TopologyProductInfo>();
					for (final DiscoveredProductInfo lDiscoveredProductInfo : lDiscoveredMachine.mDiscoveredProductInfos.values())
					{
						final TopologyProductInfo lTopologyProductInfo = new TopologyProductInfo( lDiscoveredProductInfo.mProductName, lDiscoveredProductInfo.mRecursible, TopologyProductInfo.PRODUCT_INSTALLED.UNKNOWN );
						lTopologyProductInfos.put( lTopologyProductInfo.mProductName, lTopologyProductInfo );
					}
					// The node is in topology only when the first item to find it reports
					// IN_TOPOLOGY; later finds of the same node do not change this flag.
					lProductTopologySecondarynode = new ProductTopologySecondaryNode( lDiscoveredMachine.mNodeName, lFoundByIPANodes, lDiscoveredMachine.mTopologyState == DiscoveredMachine.TOPOLOGY_STATE.IN_TOPOLOGY, lTopologyProductInfos );
					lReturn.put( lProductTopologySecondarynode.mNodeName, lProductTopologySecondarynode );
				}
				else
				{
					for (final DiscoveredProductInfo lNewDiscoveredProductInfo : lDiscoveredMachine.mDiscoveredProductInfos.values())
					{
						final TopologyProductInfo lExistingDiscoveredProductInfo = lProductTopologySecondarynode.mTopologyProductInfos.get( lNewDiscoveredProductInfo.mProductName );
						if (lExistingDiscoveredProductInfo != null)
						{
							// we have this product info
							if (lNewDiscoveredProductInfo.mRecursible == DiscoveredProductInfo.RECURSIBLE.IS_RECURSIBLE)
							{
								// the new one is recursible so set the old one to that
								lExistingDiscoveredProductInfo.mRecursible = DiscoveredProductInfo.RECURSIBLE.IS_RECURSIBLE;
							}
						}
						else
						{
							// we don't know this product. Add it to our topology
							final TopologyProductInfo lTopologyProductInfo = new TopologyProductInfo( lNewDiscoveredProductInfo.mProductName, lNewDiscoveredProductInfo.mRecursible, TopologyProductInfo.PRODUCT_INSTALLED.UNKNOWN );
							lProductTopologySecondarynode.mTopologyProductInfos.put( lTopologyProductInfo.mProductName, lTopologyProductInfo );
						}

					}
					lProductTopologySecondarynode.mProductTopologyFoundByNodes.addAll( lFoundByIPANodes );
				}
			}
		}

		// The result is a new Vector holding the merged nodes in HashMap order, which is not
		// guaranteed.
		final Collection<ProductTopologySecondaryNode> lProductTopologySecondaryNodes = new Vector<ProductTopologySecondaryNode>();
		lProductTopologySecondaryNodes.addAll( lReturn.values() );
		return lProductTopologySecondaryNodes;
	}

	@Override
	public void UpdateDiscoveryKIs( final String iNodeName ) throws DiagnosticException
	{
		final StateContainer lGlobalStateContainer = StateContainer.GetGlobalState();

		final String lLocalMachineName = lGlobalStateContainer.GetState( "LocalMachineName", "" );
		// Same rule as MachineDiscovery: null or the local machine name, compared ignoring case;
		// an empty string is rejected.
		if (iNodeName != null && !iNodeName.equalsIgnoreCase( lLocalMachineName ))
		{
			final DiagnosticException e = new DiagnosticException();
			e.AddMessage( "Cannot update dicovery KIs here.");
			throw e;
		}

		final Collection<KnowledgeItem> lKIsThatRanDiscovery = new Vector<KnowledgeItem>();
		// Copying and clearing happen under one lock so each recorded item is reassessed exactly
		// once; AssessStart then runs outside the lock, so a slow assessment never blocks a
		// concurrent discovery from recording new items.
		mHCHierarchyMapLock.writeLock().lock();
		try
		{
			lKIsThatRanDiscovery.addAll( mKIsThatRanDiscovery );
			mKIsThatRanDiscovery.clear();
		}
		finally
		{
			mHCHierarchyMapLock.writeLock().unlock();
		}

		for (final KnowledgeItem lKI : lKIsThatRanDiscovery)
		{
			// Each item gets a fresh copy of the global state, filled from its string form, so
			// adding SuppressCallback never changes the global container or the state seen by the
			// next item.
			final StateContainer lStateContainer	= new StateContainer();
			lStateContainer.Fill( lGlobalStateContainer.toString() );
			lStateContainer.AddState( "SuppressCallback", "true" );
			lKI.AssessStart( lStateContainer, lKI.ConfigurationEntriesEx() );
		}
	}

		@Override
		public void IPATopologySaveXML( final String iIPATopologyXML ) throws DiagnosticException
		{
			assert ( false );
			throw new DiagnosticException( "IPATopologyCommand does not make sense on SystemImpl" );
		}

		@Override
		public String IPATopologyGetXML() throws DiagnosticException
		{
			assert ( false );
			throw new DiagnosticException( "IPTopologyGetXML does not make sense on SystemImpl" );
		}

		@Override
		public void IPATopologyMergeXML() throws DiagnosticException
		{
			assert ( false );
			throw new DiagnosticException( "IPTopologyMergeXML does not make sense on SystemImpl" );
		}

		@Override
		public void IPATopologyUpdateXML() throws DiagnosticException
		{
			assert ( false );
			throw new DiagnosticException( "IPATopologyUpdateXML does not make sense on SystemImpl" );
		}

		/**
		 * Scheduler task that drives one knowledge item's real-time assessment; its id is the
		 * item's GUID and its names are built as "product:GUI name", with the GUID in parentheses
		 * for the loggable form.
		 */
		private static class SystemRTTask extends RTScheduler.RTTask
		{
			final private KnowledgeItem			mKI;
			final private ReEntrantAvoider		mRunReEntrantAvoider;
			private RTObjects.RTCounterModes	mRTCounterModes;


			public SystemRTTask( final RTObjects.RTCapabilities iRTCapabilities, final KnowledgeItem iKI ) throws DiagnosticException
			{
				super( iRTCapabilities.GetPeriod(), iRTCapabilities.GetRTStartTime(), iRTCapabilities.GetRTExpirationTime(), iKI.GetGUID(), iKI.GetSupportedProductName()+":"+iKI.GetGUIName(), iKI.GetSupportedProductName()+":"+iKI.GetGUIName()+"("+iKI.GetGUID()+")" );
				mKI = iKI;
				mRunReEntrantAvoider = new ReEntrantAvoider();
				// All three modes, monitoring, alerting and logging, start off.
				mRTCounterModes = new RTObjects.RTCounterModes( false, false, false );
			}

			public void SetRTMonitoringOn( final boolean iOn )
			{
				// Each setter replaces the whole modes object rather than changing it, so a run
				// that already read mRTCounterModes keeps one consistent set of flags.
				mRTCounterModes = new RTObjects.RTCounterModes( iOn, mRTCounterModes.mRTAlerting, mRTCounterModes.mRTLogging );
			}

			public boolean IsRTMonitoringOn()
			{
				return mRTCounterModes.mRTMonitoring;
			}

			public void SetRTAlertingOn( final boolean iOn )
			{
				mRTCounterModes = new RTObjects.RTCounterModes( mRTCounterModes.mRTMonitoring, iOn, mRTCounterModes.mRTLogging );
			}

			public boolean IsRTAlertingOn()
			{
				return mRTCounterModes.mRTAlerting;
			}

			public void SetRTLoggingOn( final boolean iOn )
			{
				mRTCounterModes = new RTObjects.RTCounterModes( mRTCounterModes.mRTMonitoring, mRTCounterModes.mRTAlerting, iOn );
			}

			public boolean IsRTLoggingOn()
			{
				return mRTCounterModes.mRTLogging;
			}

			public RTObjects.RTCounterModes GetRTCounterModes()
			{
				return mRTCounterModes;
			}

			@SuppressWarnings("synthetic-access")
			@Override
			public void run()
			{
				// EnterEx lets only one run of this task proceed at a time; an overlapping run
				// logs who is inside and returns at once, and the finally block below calls Exit
				// only for a run that actually entered.
				final ReEntrantAvoider.EnterData lEnterEx = mRunReEntrantAvoider.EnterEx();
				if (!lEnterEx.mShouldEnter)
				{
					Logger.GetLogger().Log( "RTSchedulerTrace", "Avoiding reentrancy for Task: " + super.GetLoggableName() + ". Who's in: " + lEnterEx.mWhosIn );
					return;
				}
				Logger.GetLogger().Log( "RTSchedulerTrace", "Entering Task: " + super.GetLoggableName() + ". Mode: " + (mRTCounterModes.mRTMonitoring ? "M" : "-") + (mRTCounterModes.mRTAlerting ? "A" : "-") + (mRTCounterModes.mRTLogging  ? "L" : "-") );
				try
				{
					// In pause mode the item gets RTAssessPause in place of a normal assessment.
					if (super.GetPauseMode())
					{
						mKI.RTAssessPause( mRTCounterModes );
					}
					else
					{
						mKI.RTAssess( mRTCounterModes );
					}
				}
				catch (final NotFoundException ex){/* ignored: nothing is logged for a missing item */}
				catch (final Throwable t)
				{
					// Any other failure is logged to both the Error and RTSchedule channels and
					// not rethrown, so the scheduler keeps running this task.
					final DiagnosticException ex = new DiagnosticException( "RTSchedule for System Check " + super.GetLoggableName() + " failed.", t );
					Logger.GetLogger().Log( "Error", ex.getLocalizedMessage() );
					Logger.GetLogger().Log( "RTSchedule", ex.getLocalizedMessage() );
				}
				finally
				{
					Logger.GetLogger().Log( "RTSchedulerTrace", "Finishing Task: " + super.GetLoggableName() + "." );
					mRunReEntrantAvoider.Exit();
				}
			}

			@Override
			public void Start()
			{
				try
				{
					// Start and Stop failures are only logged to RTSchedule, so a failing item
					// never stops the scheduler.
					mKI.StartRTAssess( mRTCounterModes );
				}
				catch (final Throwable t)
				{
					final DiagnosticException ex = new DiagnosticException( "StartRTAssess for System Check " + super.GetLoggableName() + " failed.", t );
					Logger.GetLogger().Log( "RTSchedule", ex.getLocalizedMessage() );
				}
			}

			@Override
			public void Stop()
			{
				try
				{
					mKI.StopRTAssess( mRTCounterModes );
				}
				catch (final Throwable t)
				{
					final DiagnosticException ex = new DiagnosticException( "StopRTAssess for System Check " + super.GetLoggableName() + " failed.", t );
					Logger.GetLogger().Log( "RTSchedule", ex.getLocalizedMessage() );
				}
			}
		}
}
