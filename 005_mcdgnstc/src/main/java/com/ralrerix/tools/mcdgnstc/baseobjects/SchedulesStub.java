package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientCollectionReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;
import com.ralrerix.tools.mcdgnstc.pluginapi.TriggerInfo;

import java.sql.Date;
import java.util.Collection;

/**
 * Client-side proxy. Every call becomes a remote command addressed by mROID; schedules travel by
 * value, so a ScheduleDef returned here is a copy and changes reach the server only through save.
 */
public class SchedulesStub implements Schedules, Remotable.Stub
{
	static final long serialVersionUID = 1L;
	/**
	 * Data members
	 */
	private transient ConnectionWrapperManaged mConnectionWrapper;
	private final String mROID;
	private final String mMachine;
	/**
	 * The sFunctor to create the object
	 */
	public static final transient FunctorAbstract<Schedules, SchedulesStub> sFunctor = new FunctorAbstract<Schedules, SchedulesStub>()
	{
		private static final long serialVersionUID = 1L;
		@Override
		public SchedulesStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException
		{
			assert(iConnectionWrapper != null);
			assert(iROID != null);
			return new SchedulesStub(iConnectionWrapper, iROID, iMachineName);
		}
	};
	/**
	 * Standard Constructors, Destructor and related methods
	 */
	private SchedulesStub(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException
	{
		if (iConnectionWrapper != null)
		{
			mConnectionWrapper = iConnectionWrapper;
		}
		else
		{
			assert(false);
			throw new RemoteException("iConnectionWrapper cannot be null");
		}
		assert(iROID != null);
		mROID = iROID;
		mMachine = iMachineName;
	}
	/**
	 * Implementation of the Schedules interface
	 */
	// **********************************************************
	// ************************* SCHEDULES **********************
	// **********************************************************
	@Override
	public ScheduleDef createNewSchedule(String iName, String iDescription, Boolean iEnabled, TriggerInfo iTriggerInfo, Recurrence iRecurrence, Date iStartDate, Date iEndDate) throws DiagnosticException
	{
		// The declared parameter classes are sent, so the server finds the method even though the
		// trigger and recurrence arrive as concrete subclasses.
		return MultitonTransientReturnCommands.Command7TransientParam.RunCommand(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				iName, String.class,
				iDescription, String.class,
				iEnabled, Boolean.class,
				iTriggerInfo, TriggerInfo.class,
				iRecurrence, Recurrence.class,
				iStartDate, Date.class,
				iEndDate, Date.class,
				StringHelpers.GetCurrentMethodName(), GetRemotableName(),
				mROID);
	}
	@Override
	public void save(ScheduleDef iScheduleDef) throws DiagnosticException
	{
		MultitonVoidCommands.Command1TransientParam.RunCommand(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				iScheduleDef,
				ScheduleDef.class,
				StringHelpers.GetCurrentMethodName(), GetRemotableName(),
				mROID);
	}
	@Override
	public void delete(ScheduleDef iScheduleDef) throws DiagnosticException
	{
		MultitonVoidCommands.Command1TransientParam.RunCommand(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				iScheduleDef,
				ScheduleDef.class,
				StringHelpers.GetCurrentMethodName(), GetRemotableName(),
				mROID);
	}
	@Override
	public Collection<ScheduleDef> getAll() throws DiagnosticException
	{
		return MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				StringHelpers.GetCurrentMethodName(),
				GetRemotableName(),
				mROID);
	}
	@Override
	public ScheduleDef getByID(String iID) throws DiagnosticException
	{
		return MultitonTransientReturnCommands.Command1TransientParam.RunCommand(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				iID,
				String.class,
				StringHelpers.GetCurrentMethodName(), GetRemotableName(),
				mROID);
	}
	@Override
	public Collection<ScheduleInfo> GetSchedules() throws DiagnosticException
	{
		return MultitonTransientCollectionReturnCommands.CommandNoParam.RunCommand(
				mConnectionWrapper,
				CommandAttributes.OOB_ENUM.OOB_NO,
				StringHelpers.GetCurrentMethodName(),
				GetRemotableName(),
				mROID);
	}
	/**
	 * Implementation of NONInterface methods
	 */
	@Override
	public String ROID()
	{
		return mROID;
	}
	@Override
	public void SetROID(String iID)
	{
		// The ROID is fixed when the stub is built, so any attempt to reassign it asserts and is
		// otherwise ignored.
		assert(false);
	}
	@Override
	@Deprecated
	public void Finalize()
	{
		Clean();
	}
	@Override
	public String GetRemotableName()
	{
		return "Schedules";
	}
	@Override
	public String GetMachineName()
	{
		return mMachine;
	}
	@Override
	public void Clean()
	{
	}
	@Override
	public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapper)
	{
		mConnectionWrapper = iConnectionWrapper;
	}
}
