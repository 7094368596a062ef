/*
 * Wraps a Schedules object and forwards the schedule operations and GetMachineName to it
 * unchanged, while ROID, remotable name and cleanup are handled locally. Instances come only from
 * sFunctor, because the constructor is private; each one registers itself in the
 * RemoteObjectRegistry and keeps that handle in mCleaner until Clean releases it. Set can swap the
 * wrapped target, and later calls then go to the new one.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;
import com.ralrerix.tools.mcdgnstc.pluginapi.TriggerInfo;

import java.sql.Date;
import java.util.Collection;

public class SchedulesSN
implements Schedules, Remotable.SN<Schedules>
{
    static final long serialVersionUID = 1L;

    /**
     * Target of every forwarded call; it is not final, since Set replaces it.
     */
    private Schedules mSchedules;
    private String mROID;
    private final LoggingCleaner mCleaner;
    
    @Override
    public String ROID()
    {
        return mROID;
    }
    @Override
    public void SetROID(String iROID)
    {
        mROID = iROID;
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
        return mSchedules.GetMachineName();
    }
    @Override
    public void Clean()
    {
        mCleaner.Clean();
    }

    /**
     * Factory registered under the name "Schedules", the same name GetRemotableName returns; New
     * asserts a non-null target and builds the wrapper.
     */
    public static final transient FunctorSNAbstract<Schedules, SchedulesSN> sFunctor = new FunctorSNAbstract<Schedules, SchedulesSN>("Schedules") {
        private static final long serialVersionUID = 1L;
        @Override
        public SchedulesSN New(Schedules iT)
        throws RemoteException
        {
            assert iT != null;
            return new SchedulesSN(iT);
        }
    };
    /**
     * Registers itself while being built, so a RemoteException from registration propagates to the
     * caller of New.
     */
    private SchedulesSN(Schedules iSchedules)
    throws RemoteException
    {
        assert iSchedules != null;
        mROID = null;
        mSchedules = iSchedules;
        mCleaner = new LoggingCleaner();
        mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
    }

    @Override
    public ScheduleDef createNewSchedule(String iName, String iDescription, Boolean iStatus, TriggerInfo iTriggerInfo, Recurrence iRecurrence, Date iStartDate, Date iEndDate) throws DiagnosticException
    {
        return mSchedules.createNewSchedule(iName, iDescription, iStatus, iTriggerInfo, iRecurrence, iStartDate, iEndDate);
    }
    
    @Override
    public void delete(ScheduleDef iSchedule) throws DiagnosticException
    {
        mSchedules.delete(iSchedule);
    }
    
    @Override
    public Collection<ScheduleDef> getAll() throws DiagnosticException
    {
        return mSchedules.getAll();
    }
    
    @Override
    public void save(ScheduleDef iSchedule) throws DiagnosticException
    {
        mSchedules.save(iSchedule);
    }
    
    @Override
    public ScheduleDef getByID(String iID) throws DiagnosticException
    {
        return mSchedules.getByID(iID);
    }
    /**
     * No null check here; after a null target, every forwarded call throws NullPointerException.
     */
    @Override
    public void Set(Schedules iSchedules)
    {
        mSchedules = iSchedules;
    }
    
    @Override
    public Collection<ScheduleInfo> GetSchedules() throws DiagnosticException
    {
        return mSchedules.GetSchedules();
    }
}
