/*
 * Manages schedules for end users by keeping an in-memory map of ScheduleDef by ID in front of the
 * diagnostics repository at mRepositoryPath. save writes to the repository and then caches the
 * object; delete removes it from the repository, then from the DiagnosticsScheduler, then from the
 * map. RestoreSchedulesFromFile fills the map from the repository, and getAll and getByID read
 * only the map, so they see a stored schedule only after a restore or save. Each changing call
 * holds a smart-update callback for the "all" and "SystemObjectChange" levels and releases it in a
 * finally block through a LoggingCleaner.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLGeneral;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.DiagnosticsRepositoryFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IDiagnosticsRepository;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.Recurrence;
import com.ralrerix.tools.mcdgnstc.pluginapi.Schedules;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.TriggerInfo;

import java.sql.Date;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Schedules implementation class.
 * This class takes care of global end-user operations of creating and managing diagnostics schedules 
 */
public class SchedulesImpl
implements Schedules
{
    static final long serialVersionUID = 1L;
    /**
     * Cache keyed by ScheduleDef.getID().
     */
    private final Map<String, ScheduleDef> mSchedules;
    private SystemImpl mSystemImpl;
    private String mRepositoryPath;
    private final DiagnosticsScheduler mDiagnosticsScheduler;
    private final LoggingCleaner mCleaner;
    private String mROID;

    /**
     * Creates the schedules manager and registers it remotely when the system is registered.
     */
    public SchedulesImpl(SystemImpl iSystemImpl, String iRepositoryPath, DiagnosticsScheduler iDiagnosticsScheduler)
    {
        assert iSystemImpl != null;
        assert iRepositoryPath != null;
        assert iDiagnosticsScheduler != null;
        mCleaner = new LoggingCleaner();
        mSystemImpl = iSystemImpl;
        mRepositoryPath = iRepositoryPath;
        mSchedules = new HashMap<String, ScheduleDef>();
        mDiagnosticsScheduler = iDiagnosticsScheduler;
        // The remote registration is made only when the system reports it registers, and its
        // handle goes into mCleaner so Clean releases it.
        if (iSystemImpl.Register())
        {
            mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
        }
    }
    
    @Override
    public ScheduleDef createNewSchedule(String iName, String iDescription, Boolean iStatus, TriggerInfo iTriggerInfo, Recurrence iRecurrence, Date iStartDate, Date iEndDate) throws DiagnosticException
    {
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("all");
            lLevels.Add("SystemObjectChange");
            lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
            // The new schedule is saved before it is returned; if save throws, nothing is returned
            // and the map is unchanged. save takes its own smart update nested inside this one.
            ScheduleDef lScheduleDef = new ScheduleDef(iName, iDescription, iStatus, iTriggerInfo, iRecurrence, iStartDate, iEndDate);
            save(lScheduleDef);
            return lScheduleDef;
        }
        finally
        {
            lCleaner.Clean();
        }
    }
    
    @Override
    public void delete(ScheduleDef iSchedule) throws DiagnosticException
    {
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("all");
            lLevels.Add("SystemObjectChange");
            // The callback handle is handed to the cleaner so that the finally block releases it
            // even when a step throws.
            lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
            IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);
            // The repository delete runs first; if it throws, the scheduler and the map still hold
            // the schedule. Removing an ID that is not in the map does nothing.
            lRepositoryAPI.deleteObject(iSchedule);
            mDiagnosticsScheduler.deleteSchedule(iSchedule);
            mSchedules.remove(iSchedule.getID());
        }
        finally
        {
            lCleaner.Clean();
        }
    }

    @Override
    public Collection<ScheduleDef> getAll() throws DiagnosticException
    {
        // Returns a copy, so changes to the returned collection do not reach the cache.
        return new Vector<ScheduleDef>(mSchedules.values());
    }

    @Override
    public void save(ScheduleDef iSchedule) throws DiagnosticException
    {
        LoggingCleaner lCleaner = new LoggingCleaner();
        try
        {
            ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("all");
            lLevels.Add("SystemObjectChange");
            lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
        	
            IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);
            // The map is updated only after the repository save succeeds; an existing entry with
            // the same ID is replaced.
            lRepositoryAPI.saveObject(iSchedule);
            mSchedules.put(iSchedule.getID(), iSchedule);
        }
        finally
        {
            lCleaner.Clean();
        }
    }
    
    @Override
    public ScheduleDef getByID(String iID) throws DiagnosticException
    {
        if (mSchedules.containsKey(iID)) {
            return mSchedules.get(iID);
        } else {
            // Unknown IDs raise NotFoundException instead of returning null.
            throw new NotFoundException("Schedule with ID : " + iID + " does not exist.");
        }
    }
    
    public void RestoreSchedulesFromFile(final ConfigXMLGeneral.Info iInfo) throws DiagnosticException
    {
        assert iInfo != null;
        try
        {
            final IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);
            // Loads every object of ScheduleDef's subtype; entries are added or replaced, and
            // existing map entries not found in the repository stay.
            final List<ScheduleDef> lScheduleDefs = lRepositoryAPI.findObjectsBySubType(ScheduleDef.sFactory);
            for (ScheduleDef lScheduleDef : lScheduleDefs)
            {
                mSchedules.put(lScheduleDef.getID(), lScheduleDef);
            }
        }
        catch(DiagnosticException ex)
        {
            // The same exception is rethrown with an added message.
            ex.AddMessage("Could not restore any Schedules.");
            throw ex;
        }
    }

    @Override
    public Collection<ScheduleInfo> GetSchedules() throws DiagnosticException
    {
        // Reports the scheduler's view of schedules, not the contents of the map.
        return mDiagnosticsScheduler.GetSchedules();
    }

    @Override
    public String ROID()
    {
        return mROID;
    }
    @Override
    public void SetROID(String iID)
    {
        mROID = iID;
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
        return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
    }
    
    @Override
    public void Clean()
    {
        // Releases the remote registration and drops the system reference; Finalize calls this
        // too.
        mCleaner.Clean();
        mSystemImpl = null;
    }
}
