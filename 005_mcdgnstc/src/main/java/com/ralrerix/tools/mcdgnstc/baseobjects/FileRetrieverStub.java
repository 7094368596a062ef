/*
 * Client-side proxy for a remote FileRetriever. Each data method forwards a command with no
 * parameter or one parameter over a ConnectionWrapperManaged, names the far object by
 * GetRemotableName() and the ROID fixed at construction, and casts the reply to the interface's
 * return type. GetChunker and ChunkerStub.GetIterator return further proxies rather than values,
 * built through sChunkerFunctor and sChunkerIteratorFunctor, so the chain runs FileRetrieverStub,
 * then ChunkerStub, then IteratorStub. Of the three, only IteratorStub.Clean sends a command; the
 * other two Clean methods do nothing. After deserialization the outer stub's connection is null
 * until SetConnectionWrapper is called.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonMultitonReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonTransientReturnCommands;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.commands.MultitonVoidCommands;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;

public class FileRetrieverStub implements FileRetriever, Remotable.Stub {

    static final long serialVersionUID = 1L;        // Needed for Serializable

    /**
     * Identifier of the object on the remote side; it is sent with every command and never
     * changes, since SetROID only asserts.
     */
    private final String mROID;
    private final String mMachine;
    /**
     * Transient, so it is not serialized; a deserialized stub holds null here and needs
     * SetConnectionWrapper before any remote call.
     */
    private transient ConnectionWrapperManaged mConnectionWrapper;   // The wrapped network connection

    /**
     * Factory the remoting layer can use to turn a connection, ROID and machine name into a
     * FileRetrieverStub. Its checks are assertions only, but the constructor still rejects a null
     * connection. Being static, it is not part of a stub's serialized state.
     */
    public static final transient FunctorAbstract<FileRetriever, FileRetrieverStub> sFunctor =
            new FunctorAbstract<FileRetriever, FileRetrieverStub>() {
        private static final long serialVersionUID = 1L;
        @Override
        public FileRetrieverStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException {
            assert (iConnectionWrapper != null);
            assert (iROID != null);
            return new FileRetrieverStub(iConnectionWrapper, iROID, iMachineName);
        } // New method
    };  // sFunctor

    /**
     * A null connection fails the assertion when assertions are on and otherwise raises
     * RemoteException. A null ROID is caught only by the assertion, so with assertions off the
     * stub is built with a null ROID.
     */
    public FileRetrieverStub(ConnectionWrapperManaged iConnectionWrapper, final String iROID, final String iMachineName) throws RemoteException {
        if (iConnectionWrapper == null) {
            assert false;
            throw new RemoteException("iConnectionWrapper cannot be null");
        }
        assert (iROID != null);
        this.mConnectionWrapper = iConnectionWrapper;

        this.mROID = iROID;
        this.mMachine = iMachineName;
    }

    /**
     * Runs the command named by StringHelpers.GetCurrentMethodName() against this ROID with OOB_NO
     * and casts the reply; a reply of another type ends in ClassCastException. The other
     * value-returning methods follow the same pattern and differ only in the cast.
     */
    @Override
    public String GetMachine() throws ConnectionClosedException, RemoteException, DiagnosticException {
        return (String)MultitonTransientReturnCommands.CommandNoParam.RunCommand(
                this.mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                this.mROID);
    }

    @Override
    public String GetFileName() throws ConnectionClosedException, RemoteException, DiagnosticException {
        return (String)MultitonTransientReturnCommands.CommandNoParam.RunCommand(
                this.mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                this.mROID);
    }

    /**
     * The reply is cast to Boolean, so a null reply passes through, and unboxing it at the caller
     * would throw NullPointerException.
     */
    @Override
    public Boolean DoesFileExist() throws ConnectionClosedException, RemoteException, DiagnosticException {
        return (Boolean)MultitonTransientReturnCommands.CommandNoParam.RunCommand(
                this.mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                this.mROID);
    }

    /**
     * Uses the void command family, so no reply value reaches the caller.
     */
    @Override
    public void DeleteFile() throws ConnectionClosedException, RemoteException, DiagnosticException {
        MultitonVoidCommands.CommandNoParam.RunCommand(
                this.mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                this.mROID);
    }

    @Override
    public Long GetFileSize() throws ConnectionClosedException, RemoteException, DiagnosticException {
        return (Long)MultitonTransientReturnCommands.CommandNoParam.RunCommand(
                this.mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                this.mROID);
    }

    /**
     * Fetches the whole file as one byte array in a single reply; GetChunker returns an object
     * that hands out byte arrays chunk by chunk instead.
     */
    @Override
    public byte[] GetContents() throws ConnectionClosedException, RemoteException, DiagnosticException {
        return (byte[])MultitonTransientReturnCommands.CommandNoParam.RunCommand(
                this.mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                this.mROID);
    }

    /**
     * Passed to GetChunker so that the remote Chunker reference in the reply is wrapped as a
     * ChunkerStub, built from the connection, ROID and machine name the command layer supplies.
     */
    public static final transient FunctorAbstract<FileRetriever.Chunker, ChunkerStub> sChunkerFunctor =
            new FunctorAbstract<FileRetriever.Chunker, ChunkerStub>() {
        private static final long serialVersionUID = 1L;
        @Override
        public ChunkerStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException {
            assert (iConnectionWrapper != null);
            assert (iROID != null);
            return new ChunkerStub(iConnectionWrapper, iROID, iMachineName);
        } // New method
    };  // sChunkerFunctor

    /**
     * Proxy for a remote Chunker; its only data call, GetIterator, returns another proxy, and its
     * Clean sends nothing.
     */
    public static class ChunkerStub implements FileRetriever.Chunker, Remotable.Stub {
        static final long serialVersionUID = 1L;        // Needed for Serializable

        private final String mROID;
        private final String mMachine;
        /**
         * Not marked transient, unlike the outer stub's field; SetConnectionWrapper replaces it.
         */
        private ConnectionWrapperManaged mConnectionWrapper;         // The wrapped network connection

        public ChunkerStub(ConnectionWrapperManaged iConnectionWrapper, final String iROID, final String iMachineName) throws RemoteException {
            if (iConnectionWrapper == null) {
                assert false;
                throw new RemoteException("iConnectionWrapper cannot be null");
            }
            assert (iROID != null);         // Can't be
            this.mConnectionWrapper = iConnectionWrapper;

            this.mROID = iROID;
            this.mMachine = iMachineName;
        }

        /**
         * Uses the multiton-return command with sChunkerIteratorFunctor, so the caller gets an
         * IteratorStub bound to the remote iterator's ROID rather than a value.
         */
        @Override
        public FileRetriever.Chunker.Iterator GetIterator() throws DiagnosticException {
            return MultitonMultitonReturnCommands.CommandNoParam.RunCommand(
                    this.mConnectionWrapper,
                    CommandAttributes.OOB_ENUM.OOB_NO,
                    StringHelpers.GetCurrentMethodName(),
                    GetRemotableName(),
                    this.mROID,
                    sChunkerIteratorFunctor);
        }

        /**
         * Builds the IteratorStub that GetIterator returns; it checks only by assertion, but the
         * IteratorStub constructor still rejects a null connection.
         */
        public static final transient FunctorAbstract<FileRetriever.Chunker.Iterator, IteratorStub> sChunkerIteratorFunctor =
                new FunctorAbstract<FileRetriever.Chunker.Iterator, IteratorStub>() {
            private static final long serialVersionUID = 1L;
            @Override
            public IteratorStub New(ConnectionWrapperManaged iConnectionWrapper, String iROID, String iMachineName) throws RemoteException {
                assert (iConnectionWrapper != null);
                assert (iROID != null);
                return new IteratorStub(iConnectionWrapper, iROID, iMachineName);
            } // New method
        };  // sChunkerIteratorFunctor

        /**
         * Holds nothing but the ROID, machine and connection, so any iteration state lives on the
         * remote side. Each call to GetTotalChunks, HasNext or GetChunk is a separate round trip.
         */
        public static class IteratorStub implements FileRetriever.Chunker.Iterator, Remotable.Stub {
            static final long serialVersionUID = 1L;        // Needed for Serializable

            private final String mROID;
            private final String mMachine;
            private ConnectionWrapperManaged mConnectionWrapper;         // The wrapped network connection

            public IteratorStub(ConnectionWrapperManaged iConnectionWrapper, final String iROID, final String iMachineName) throws RemoteException {
                if (iConnectionWrapper == null) {
                    assert false;
                    throw new RemoteException("iConnectionWrapper cannot be null");
                }
                assert (iROID != null);         // Can't be
                this.mConnectionWrapper = iConnectionWrapper;

                this.mROID = iROID;
                this.mMachine = iMachineName;
            }

            @Override
            public Long GetTotalChunks() throws DiagnosticException {
                return (Long)MultitonTransientReturnCommands.CommandNoParam.RunCommand(
                    this.mConnectionWrapper,
                    CommandAttributes.OOB_ENUM.OOB_NO,
                    StringHelpers.GetCurrentMethodName(),
                    GetRemotableName(),
                    this.mROID);
            }

            /**
             * With no local position, whether another chunk remains is decided remotely on each
             * call.
             */
            @Override
            public Boolean HasNext() throws ConnectionClosedException, RemoteException, DiagnosticException {
                return (Boolean)MultitonTransientReturnCommands.CommandNoParam.RunCommand(
                        this.mConnectionWrapper,
                        CommandAttributes.OOB_ENUM.OOB_NO,
                        StringHelpers.GetCurrentMethodName(),
                        GetRemotableName(),
                        this.mROID);
            }

            /**
             * The stub keeps no cursor, so successive calls return different data only if the
             * remote object advances between them.
             */
            @Override
            public byte[] GetChunk() throws ConnectionClosedException, RemoteException, DiagnosticException {
                return (byte[])MultitonTransientReturnCommands.CommandNoParam.RunCommand(
                        this.mConnectionWrapper,
                        CommandAttributes.OOB_ENUM.OOB_NO,
                        StringHelpers.GetCurrentMethodName(),
                        GetRemotableName(),
                        this.mROID);
            }

            @Override
            public String ROID() {
                return this.mROID;
            }

            /**
             * The ROID is final, so this changes nothing; with assertions enabled it fails
             * instead.
             */
            @Override
            public void SetROID(String iID) {
                assert false;       // Shouldn't be called
            }

            /**
             * Delegates to Clean, so here it also sends the remote Clean command.
             */
            @Override
            @Deprecated
            public void Finalize() {
                Clean();
            }

            /**
             * Returns the same remotable name as ChunkerStub, so this stub's commands are
             * addressed as FileRetriever.Chunker together with the iterator's ROID.
             */
            @Override
            public String GetRemotableName() {
                return "FileRetriever.Chunker";
            }

            @Override
            public String GetMachineName() {
                return this.mMachine;
            }

            /**
             * The only Clean in this document that reaches the remote side. A DiagnosticException
             * is swallowed, so callers are not told when the cleanup fails.
             */
            @Override
            public void Clean() {
                try {
                    MultitonVoidCommands.CommandNoParam.RunCommand(
                            this.mConnectionWrapper,
                            CommandAttributes.OOB_ENUM.OOB_NO,
                            StringHelpers.GetCurrentMethodName(),
                            GetRemotableName(),
                            this.mROID);
                } catch (DiagnosticException e) {
                    // Do nothing
                }
            }

            /**
             * Rebinds the stub to another connection; later commands use it.
             */
            @Override
            public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapperManaged) {
                this.mConnectionWrapper = iConnectionWrapperManaged;
            }

        };  // IteratorStub

        @Override
        public String ROID() {
            return this.mROID;
        }   // ROID

        @Override
        public void SetROID(String iID) {
            assert false;       // Shouldn't be called
        }   // SetROID

        @Override
        @Deprecated
        public void Finalize() {
            Clean();
        }   // Finalize

        @Override
        public String GetRemotableName() {
            return "FileRetriever.Chunker";
        }

        @Override
        public String GetMachineName() {
            return this.mMachine;
        }

        /**
         * Sends nothing, so a ChunkerStub has no remote cleanup.
         */
        @Override
        public void Clean() {
            // No-op
        }

        @Override
        public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapperManaged) {
            this.mConnectionWrapper = iConnectionWrapperManaged;
        }
    };  // ChunkerStub

    /**
     * Sends iChunkSize as the single transient parameter, with Integer.class giving its type, and
     * wraps the returned Chunker reference into a ChunkerStub through sChunkerFunctor.
     */
    @Override
    public Chunker GetChunker(Integer iChunkSize) throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return MultitonMultitonReturnCommands.Command1TransientParam.RunCommand(
                this.mConnectionWrapper,
                CommandAttributes.OOB_ENUM.OOB_NO,
                iChunkSize,
                Integer.class,
                StringHelpers.GetCurrentMethodName(),
                GetRemotableName(),
                this.mROID,
                sChunkerFunctor);
    }


    @Override
    public String ROID() {
        return this.mROID;
    }   // ROID

    @Override
    public void SetROID(String iID) {
        assert false;       // Shouldn't be called
    }   // SetROID

    /**
     * Delegates to Clean, which does nothing for this stub.
     */
    @Override
    @Deprecated
    public void Finalize() {
        Clean();
    }   // Finalize

    @Override
    public String GetRemotableName() {
        return "FileRetriever";
    }

    @Override
    public String GetMachineName() {
        return this.mMachine;
    }

    @Override
    public void Clean() {
        // No-op
    }

    @Override
    public void SetConnectionWrapper(ConnectionWrapperManaged iConnectionWrapperManaged) {
        this.mConnectionWrapper = iConnectionWrapperManaged;
    }

}   // FileRetrieverStub
