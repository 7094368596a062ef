package com.ralrerix.tools.mcdgnstc.baseobjects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.HashMap_StringCaseRetained;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Fact;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Machine;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.Product;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.Task;
import com.ralrerix.tools.mcdgnstc.pluginapi.Topology;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

/**
 * Routes SystemAPI calls to the right node. The local machine is served by mLocalSystem and other
 * nodes by their SystemWrapper, and results are wrapped in SN objects (MachineSN, FactSN, TaskSN,
 * KnowledgeItemSN, FileRetrieverSN).
 */
public class SystemSN implements SystemAPI, Observer
{
    /**
    Represents one node within the networks
     */
    static public class SystemWrapper
    {
        final public String mRemoteNodeName;
        final public SystemGUI mSystem;

        /**
         * The asserts only run when assertions are enabled. Callers below still test mSystem for
         * null before using it.
         */
        public SystemWrapper(String iRemoteNodeName, SystemGUI iSystem)
        {
            assert iRemoteNodeName != null;
            assert iSystem != null;
            mRemoteNodeName = iRemoteNodeName;
            mSystem = iSystem;
        }
    }

    final private SystemImpl mLocalSystem;

    final private Topology mGlobalTopology;

    final private String mRepositoryHistoryPath;

    final transient private WarningCountCaches mWarningCountCaches;

    final private SystemWrappers mSystemWrappers;

    @Override
    public Machine CreateNewMachine(String iNodeName, String iMachineName,
        ConnectionInfo iConnectionInfo)
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        if (iNodeName == null || iNodeName.trim().isEmpty())
        {
            assert(false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        assert (iMachineName != null);
        // An UP_CONNECTION is always created locally, whatever the node name. This check comes
        // before the local-name comparison on purpose.
        if (iConnectionInfo.GetConnectionDirection() ==
            ConnectionInfo.CONNECTION_DIRECTION.UP_CONNECTION)
        {
            return mLocalSystem.CreateNewMachine(iNodeName, iMachineName, iConnectionInfo);
        }

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            return mLocalSystem.CreateNewMachine(iNodeName, iMachineName, iConnectionInfo);
        }
        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            return lSW.mSystem.CreateNewMachine(iNodeName, iMachineName, iConnectionInfo);
        }
    }

    @Override
    public Machine CreateNewDummyMachine(String iNodeName, ConnectionInfo iConnectionInfo)
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        if (iNodeName == null || iNodeName.trim().isEmpty())
        {
            assert(false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        // Dummy machines are always created locally, even for a remote node name.
        return mLocalSystem.CreateNewDummyMachine(iNodeName, iConnectionInfo);
    }

    @Override
    public Collection<String> GetAllMachineNames() throws
        DiagnosticException
    {
        return mGlobalTopology.GetAllNodeNames();
    }

    @Override
    public Collection<Machine> GetAllMachines() throws DiagnosticException
    {
        // Keyed by node name, so two topology nodes with the same name leave only the last
        // machine.
        HashMap_StringCaseRetained<Machine> lMachines =
            new HashMap_StringCaseRetained<Machine>();

        final Collection<Topology.Node> lNodes = mGlobalTopology.GetAllNodes();
        for (Topology.Node lNode : lNodes)
        {
            final String lNodeName = lNode.mConnectionInfo.GetNodeName();
            try
            {
                // GetMachine also fills the machine cache as a side effect.
                Machine lMachine = GetMachine(lNodeName);
                lMachines.put(lNodeName, lMachine);
            }
            catch (DiagnosticException ex)
            {
                // If the real machine cannot be reached, a local dummy stands in, so every
                // topology node still appears in the result. The dummy wrapper is not cached, so
                // the next call retries the real machine. A NotFoundException is not caught here
                // and stops the whole listing.
                Machine lMachineImpl = mLocalSystem.CreateNewDummyMachine(lNodeName, lNode.mConnectionInfo);
                Machine lMachine = MachineSN.sFunctor.Create(lMachineImpl.GetName(), lMachineImpl);
                lMachines.put(lNodeName, lMachine);
            }
        }

        String[] lKeyArray = new String[lMachines.keySet().size()];
        lMachines.keySet().toArray(lKeyArray);
        // Sorted ignoring case, so the order is stable for display no matter how names are
        // capitalised. For example, "alpha", "Beta", "gamma" stay in that order.
        Arrays.sort(lKeyArray, String.CASE_INSENSITIVE_ORDER);
        Vector<Machine> lSortedMachines = new Vector<Machine>();

        for (int i = 0; i < lKeyArray.length; i++)
        {
            lSortedMachines.add(lMachines.get(lKeyArray[i]));
        }

        return lSortedMachines;
    }

    @Override
    public Collection<Machine> GetAllMachinesOfType(com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes iSystemCheckTypes) throws DiagnosticException
    {
        boolean lStateChanged = false;
        // This builds the full machine list first, so unreachable nodes are dummy machines here.
        Collection<Machine> lAllMachines = GetAllMachines();
        Vector<Machine> lFilteredMachines = new Vector<Machine>();
        for (Machine lMachine : lAllMachines)
        {
            try
            {
                Collection<Product> lProducts = lMachine.GetAllProductsOfType(iSystemCheckTypes);
                if (lProducts.size() > 0)
                {
                    lFilteredMachines.add(lMachine);
                }
            }
            catch (DiagnosticException ex)
            {
                // A failing machine is left out of the result. The failure is only recorded, so
                // that a single smart-update Clean runs after the loop instead of one per failure.
                lStateChanged = true;
            }
        }

        if (lStateChanged)
        {
            ObserverLevels lLevels = new ObserverLevels();
            lLevels.Add("all");
            lLevels.Add("ConnectionStateChange");
            // This clean runs on the "all" and "ConnectionStateChange" observer levels.
            CallbackFactory.Get().GetSmartUpdate(lLevels).Clean();
        }

        return lFilteredMachines;
    }

    @Override
    public Machine GetMachine(String iMachineName) throws
        DiagnosticException, NotFoundException
    {
        if (iMachineName == null || iMachineName.trim().isEmpty())
        {
            assert(false);
            throw new DiagnosticException("BUG: Cannot pass in a null iMachineName");
        }

        // Cache hits return before the topology is consulted, so a node removed from the topology
        // keeps its cached MachineSN. Keys are the name exactly as the caller passed it.
        Machine lMachine = (Machine)mWarningCountCaches.mMachines.get(iMachineName);

        if (lMachine != null)
        {
            return lMachine;
        }

        //lNode may be null if the node is no longer in the topology
        //although the MachineSN handle may exist for a while.
        Topology.Node lNode = mGlobalTopology.GetNodeByName(iMachineName);
        // A node missing from the topology is a NotFoundException, not a DiagnosticException. This
        // lets GetAllMachines tell a missing node apart from a connection failure.
        if (lNode == null)
        {
            throw new NotFoundException("The Node Name " + iMachineName
                + " does not exist in the topology.");
        }

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        // The local machine is matched ignoring case and handled before the wrapper lookup, so it
        // never needs a SystemWrapper entry.
        if (iMachineName.equalsIgnoreCase(lLocalMachineName))
        {
            lMachine = mLocalSystem.GetMachine(iMachineName);
            MachineSN lMachineSN = MachineSN.sFunctor.
                Create(lMachine.GetName(), lMachine);
            mWarningCountCaches.mMachines.put(iMachineName, lMachineSN);
            return lMachineSN;
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iMachineName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iMachineName);
        }
        else
        {
            lMachine = lSW.mSystem.GetMachine(iMachineName);
            MachineSN lMachineSN = MachineSN.sFunctor.
                Create(lMachine.GetName(), lMachine);
            mWarningCountCaches.mMachines.put(iMachineName, lMachineSN);
            return lMachineSN;
        }
    }

    @Override
    public Boolean IsProductInstalled(String iNodeName, String iProductName)
        throws DiagnosticException
    {
        if (iNodeName == null || iNodeName.trim().isEmpty())
        {
            assert(false);
            throw new DiagnosticException("BUG: Cannot pass in a null iNodeName");
        }

        assert (iProductName != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            return mLocalSystem.IsProductInstalled(iNodeName, iProductName);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            return lSW.mSystem.IsProductInstalled(iNodeName, iProductName);
        }
    }

    @Override
    public Collection<String> GetRegisteredFactNames(String iNodeName)
        throws DiagnosticException
    {
        assert (iNodeName != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            return mLocalSystem.GetRegisteredFactNames(iNodeName);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            // If a wrapper has no system, callers get an empty list instead of an exception. The
            // Get methods below throw in the same case.
            if (lSW.mSystem != null)
            {
                return lSW.mSystem.GetRegisteredFactNames(iNodeName);
            }
            else
            {
                return new Vector<String>();
            }
        }
    }

    @Override
    public Fact GetFact(String iFactName, PlugInConfiguration iPIC)
        throws DiagnosticException
    {
        assert (iFactName != null);
        assert (iPIC != null);

        // This overload never looks at a node. The fact always comes from the local system.
        final Fact lFact = mLocalSystem.GetFact(iFactName, iPIC);
        return FactSN.sFunctor.Create(lFact.GetKey(), lFact);
    }

    public Fact GetFact(String iNodeName, String iFactName, PlugInConfiguration iPIC)
        throws DiagnosticException
    {
        assert (iNodeName != null);
        assert (iFactName != null);
        assert (iPIC != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            final Fact lFact = mLocalSystem.GetFact(iFactName, iPIC);
            return FactSN.sFunctor.Create(lFact.GetKey(), lFact);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            if (lSW.mSystem != null)
            {
                // The remote stub is wrapped under its own key, as the local branch does.
                final Fact lFactStub = lSW.mSystem.GetFact(iNodeName, iFactName, iPIC);
                return FactSN.sFunctor.Create(lFactStub.GetKey(), lFactStub);
            }
            else
            {
                throw new DiagnosticException("Could not get Fact " +
                    iFactName + " from machine " + iNodeName);
            }
        }
    }

    @Override
    public Collection<String> GetRegisteredTaskNames(String iNodeName)
        throws DiagnosticException
    {
        assert (iNodeName != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            return mLocalSystem.GetRegisteredTaskNames(iNodeName);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            if (lSW.mSystem != null)
            {
                return lSW.mSystem.GetRegisteredTaskNames(iNodeName);
            }
            else
            {
                return new Vector<String>();
            }
        }
    }

    @Override
    public Task GetTask(String iNodeName, String iTaskName)
        throws DiagnosticException
    {
        assert (iNodeName != null);
        assert (iTaskName != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            final Task lTask = mLocalSystem.GetTask(iNodeName, iTaskName);
            // Tasks are wrapped by GUI name, not by key.
            return TaskSN.sFunctor.Create(lTask.GetGUIName(), lTask);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            if (lSW.mSystem != null)
            {
                final Task lTaskStub = lSW.mSystem.GetTask(iNodeName, iTaskName);
                return TaskSN.sFunctor.Create(lTaskStub.GetGUIName(), lTaskStub);
            }
            else
            {
                throw new DiagnosticException("Could not get Task " +
                    iTaskName + " from machine " + iNodeName);
            }
        }
    }

    @Override
    public Collection<String> GetRegisteredKnowledgeItemNames(String iNodeName)
        throws DiagnosticException
    {
        assert (iNodeName != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            return mLocalSystem.GetRegisteredKnowledgeItemNames(iNodeName);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            if (lSW.mSystem != null)
            {
                return lSW.mSystem.GetRegisteredKnowledgeItemNames(iNodeName);
            }
            else
            {
                return new Vector<String>();
            }
        }
    }

    @Override
    public FileRetriever GetActionHistory(String iNodeName,
        int iChunkSize) throws DiagnosticException
    {
        assert (iNodeName != null);

        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");

        // The wrapper is looked up before the local-name check. If a wrapper is registered under
        // the local machine's name, the remote path is used.
        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
        FileRetriever lFileRetriever = null;
        if (lSW == null)
        {
            // A remote node with no wrapper is not contacted. The copy last stored in the
            // repository is returned instead.
            if (!iNodeName.equalsIgnoreCase(lLocalMachineName))
            {
                return RestoreActionHistoryFromRepositoryByFileRetriever(iNodeName);
            }
            else
            {
                // Local file get using SystemImpl GetActionHistory
                lFileRetriever = mLocalSystem.GetActionHistory(iNodeName, iChunkSize);
                if (lFileRetriever != null)
                {
                    FileRetriever.Chunker lLocalCopyChunker =
                        lFileRetriever.GetChunker(iChunkSize);
                    LoggingCleaner lChunkingCleaner = new LoggingCleaner();
                    try
                    {
                        FileRetriever.Chunker.Iterator lChunkIterator =
                            lLocalCopyChunker.GetIterator();
                        // Each resource is registered as soon as it is opened, so the finally
                        // block closes whatever was opened before a failure.
                        lChunkingCleaner.Add(lChunkIterator);
                        //BinaryAppender is Cleaner
                        StringHelpers.BinaryAppender lBinaryAppender;
                        lBinaryAppender = GetActionHistoryWriterAppender(iNodeName);
                        lChunkingCleaner.Add(lBinaryAppender);
                        while (lChunkIterator.HasNext() == true)
                        {
                            byte[] lChunkBytes = lChunkIterator.GetChunk();
                            lBinaryAppender.Append(lChunkBytes);
                        }
                    }
                    finally
                    {
                        // Clean closes the iterator and the appender even if copying throws. If
                        // copying throws, the rename below is skipped and the final log is left as
                        // it was.
                        lChunkingCleaner.Clean();
                    }
                    // The log is written to "<node>.log.tmp" first. It replaces "<node>.log" only
                    // after every chunk has been appended.
                    RenameActionHistoryFromTempToFinalByChunk(iNodeName);

                    //Return the copy stored in the local repository.
                    return RestoreActionHistoryFromRepositoryByFileRetriever(iNodeName);
                }
            }
        }
        else
        {
            if (lSW.mSystem != null)
            {
                lFileRetriever = lSW.mSystem.GetActionHistory(iNodeName, iChunkSize);
                if (lFileRetriever != null)
                {
                    FileRetriever.Chunker lLocalCopyChunker =
                        lFileRetriever.GetChunker(iChunkSize);
                    LoggingCleaner lChunkingCleaner = new LoggingCleaner();
                    try
                    {
                        FileRetriever.Chunker.Iterator lChunkIterator;
                        lChunkIterator = lLocalCopyChunker.GetIterator();
                        lChunkingCleaner.Add(lChunkIterator);
                        //BinaryAppender is Cleaner
                        StringHelpers.BinaryAppender lBinaryAppender;
                        lBinaryAppender = GetActionHistoryWriterAppender(iNodeName);
                        lChunkingCleaner.Add(lBinaryAppender);
                        while (lChunkIterator.HasNext() == true)
                        {
                            byte[] lChunkBytes = lChunkIterator.GetChunk();
                            lBinaryAppender.Append(lChunkBytes);
                        }
                    }
                    finally
                    {
                        lChunkingCleaner.Clean();
                    }
                    // The rename happens after the appender is closed by Clean, so the temp file
                    // is complete.
                    RenameActionHistoryFromTempToFinalByChunk(iNodeName);
                    //Return the copy stored in the local repository.
                    return RestoreActionHistoryFromRepositoryByFileRetriever(iNodeName);
                }
            }
        }
        // Reached when no retriever was returned, or when the wrapper has no system.
        throw new DiagnosticException("Could not get Action History from machine " +
            iNodeName);
    }

    /**
     * Gets a FileRetriever on the node's Action History log kept in the
     * local repository.
     * @param iNodeName
     * @return ActionHistory file to be requested by FileRetriever interface.
     * @throws DiagnosticException 
     */
    private FileRetriever RestoreActionHistoryFromRepositoryByFileRetriever(String iNodeName)
        throws DiagnosticException
    {
        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");

        // The repository file name is the node name plus ".log". For example, node "srv1" gives
        // "<mRepositoryHistoryPath>/srv1.log".
        final String lFileName = StringHelpers.CombinePaths(mRepositoryHistoryPath,
            iNodeName + ".log");

        // The file is read through the local system using the local machine's name, starting at
        // offset 0.
        final FileRetriever lFileRetriever = com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.GetFileRetriever(mLocalSystem,
            lLocalMachineName, lFileName, 0);

        //Each wrapper is keyed by a freshly generated GUID.
        return FileRetrieverSN.sFunctor.Create(StringHelpers.GenerateGUID(), lFileRetriever);
    }

    /**
     * Replaces the node's Action History log in the local repository
     * with the downloaded temporary file, if one exists.
     * @param iNodeName
     * @throws DiagnosticException 
     */
    private void RenameActionHistoryFromTempToFinalByChunk(String iNodeName)
        throws DiagnosticException
    {
        final String lFileName = StringHelpers.CombinePaths(mRepositoryHistoryPath,
            iNodeName + ".log");

        final String lFileTempName = lFileName + ".tmp";

        // Only a temp file that exists as a regular file triggers the replacement. A missing temp
        // file or a directory leaves the current log alone.
        if (StringHelpers.IsFileOrDirectory(lFileTempName) ==
           StringHelpers.FILE_OR_DIRECTORY.FILE)
        {
           StringHelpers.DeleteFile(lFileName);
           StringHelpers.RenameFile(lFileName, lFileTempName);
           StringHelpers.DeleteFile(lFileTempName);
        }
    }

    /**
     * Opens an appender on the node's temporary Action History file.
     * @throws DiagnosticException 
     */
    private StringHelpers.BinaryAppender GetActionHistoryWriterAppender(String iNodeName)
        throws DiagnosticException
    {
        final String lFileName = StringHelpers.CombinePaths(mRepositoryHistoryPath,
            iNodeName + ".log");
        // This must match the temp name used in RenameActionHistoryFromTempToFinalByChunk, or the
        // rename finds nothing.
        String iFullFileName = lFileName + ".tmp";
        return new StringHelpers.BinaryAppender(iFullFileName);
    }
    
    /**
     * Not supported; only asserts.
     */
    public void PersistKnowledgeItemHistory()
    {
    	// There is no action here beyond the assert, so with assertions disabled this returns
    	// silently.
    	assert(false);
    }
    
    /**
     * Not supported; only asserts.
     */
    public void RestoreKnowledgeItemHistory() throws DiagnosticException
    {
    	// With assertions disabled this returns without error.
    	assert(false);
    }
    /**
     * Gets the KnowledgeItem from the named node, wrapped in a KnowledgeItemSN.
     */
    @Override
    public KnowledgeItem GetKnowledgeItem(String iNodeName,
        String iKnowledgeItemName, PlugInConfiguration iPIC) throws
        DiagnosticException
    {
        assert(iNodeName != null);
        assert(iKnowledgeItemName != null);
        assert(iPIC != null);
        final String lLocalMachineName = StateContainer.GetGlobalState().
                                         GetState("LocalMachineName", "");
        // A local knowledge item is wrapped under its key, like a remote one.
        if (iNodeName.equalsIgnoreCase(lLocalMachineName))
        {
            final KnowledgeItem lKI = mLocalSystem.GetKnowledgeItem(iNodeName,
                iKnowledgeItemName, iPIC);
            return KnowledgeItemSN.sFunctor.Create(lKI.GetKey(), lKI);
        }

        final SystemWrapper lSW = mSystemWrappers.Get(iNodeName);

        if (lSW == null)
        {
            throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
        }
        else
        {
            if (lSW.mSystem != null)
            {
                final KnowledgeItem lKIStub = lSW.mSystem.GetKnowledgeItem(iNodeName,
                    iKnowledgeItemName, iPIC);
                return KnowledgeItemSN.sFunctor.Create(lKIStub.GetKey(), lKIStub);
            }
            else
            {
                throw new DiagnosticException("Could not get KnowledgeItem " +
                    iKnowledgeItemName + " from machine " + iNodeName);
            }
        }

    }

    @Override
    public KnowledgeItem GetNotAddKnowledgeItem(String iNodeName,
        String iKnowledgeItemName, PlugInConfiguration iPIC) throws
        DiagnosticException
    {
        // This always fails. With assertions disabled the exception is still thrown.
        assert (false);
        throw new DiagnosticException("Can't call GetNotAddKnowledgeItem on SystemSN");
    }
}
