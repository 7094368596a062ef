package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.FunctorSNAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;

/**
 * Wrapper around a FileRetriever that registers itself in the remote object registry and forwards
 * every file call to the wrapped instance. The wrapped object can be swapped through Set.
 */
public class FileRetrieverSN
    implements FileRetriever,
               Remotable.SN<FileRetriever>
{
    static final long serialVersionUID = 1L;

    private String mROID;
    FileRetriever mFileRetriever;
    private final LoggingCleaner mCleaner;

    /**
     * The factory is static and transient, so it is shared by all instances and never written with
     * an instance's serialized state. New rejects a null target only when assertions are enabled.
     */
    public static final transient FunctorSNAbstract<FileRetriever, FileRetrieverSN> sFunctor =
        new FunctorSNAbstract<FileRetriever, FileRetrieverSN>("FileRetriever")
        {
            private static final long serialVersionUID = 1L;
            @Override
            public FileRetrieverSN New(final FileRetriever iT)
                throws RemoteException
            {
                assert iT != null;
                return new FileRetrieverSN(iT);
            }
        };

    private FileRetrieverSN(final FileRetriever iFileRetriever)
        throws RemoteException
    {
        assert iFileRetriever != null;
        mROID = null;
        mFileRetriever = iFileRetriever;
        mCleaner = new LoggingCleaner();
        // Registration happens unconditionally here, unlike FileRetrieverImpl, which depends on
        // its SystemImpl. Clean releases it.
        mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
    }

    @Override
    public String GetMachine()
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        return mFileRetriever.GetMachine();
    }

    @Override
    public String GetFileName()
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        return mFileRetriever.GetFileName();
    }

    @Override
    public Boolean DoesFileExist()
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        return mFileRetriever.DoesFileExist();
    }

    @Override
    public void DeleteFile()
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        mFileRetriever.DeleteFile();
    }

    @Override
    public Long GetFileSize()
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        return mFileRetriever.GetFileSize();
    }

    @Override
    public byte[] GetContents()
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        return mFileRetriever.GetContents();
    }

    public static final transient FunctorSNAbstract<Chunker, ChunkerSN> sChunkerFunctor =
        new FunctorSNAbstract<Chunker, ChunkerSN>("FileRetriever.Chunker")
        {
            private static final long serialVersionUID = 1L;
            @Override
            public ChunkerSN New(final Chunker iT)
                throws RemoteException
            {
                assert iT != null;
                return new ChunkerSN(iT);
            }
        };

    /**
     * Wrapper that registers a chunker remotely. The iterators it hands out are wrapped in their
     * own registered objects.
     */
    public static class ChunkerSN
        implements FileRetriever.Chunker,
                   Remotable.SN<FileRetriever.Chunker>
    {
        static final long serialVersionUID = 1L;
        private String mROID;
        Chunker mChunker;
        private final LoggingCleaner mCleaner;

        private ChunkerSN(final Chunker iChunker)
            throws RemoteException
        {
            assert iChunker != null;
            mROID = null;
            mChunker = iChunker;
            mCleaner = new LoggingCleaner();
            mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
        }

        @Override
        public Iterator GetIterator()
            throws DiagnosticException
        {
            // The wrapper gets a fresh GUID on each call, so every iterator handed out is a
            // separately registered remote object.
            return sChunkerIteratorFunctor.Create(StringHelpers.GenerateGUID(), mChunker.GetIterator());
        }

        public static final transient FunctorSNAbstract<Iterator, IteratorSN> sChunkerIteratorFunctor =
            new FunctorSNAbstract<Iterator, IteratorSN>("FileRetriever.Chunker.Iterator")
            {
                private static final long serialVersionUID = 1L;
                @Override
                public IteratorSN New(final Iterator iT)
                    throws RemoteException
                {
                    assert iT != null;
                    return new IteratorSN(iT);
                }
            };

        /**
         * Wrapper that registers an iterator remotely and forwards the chunk calls to it. The same
         * HasNext-then-GetChunk order applies as for the wrapped iterator.
         */
        public static class IteratorSN
            implements FileRetriever.Chunker.Iterator,
                       Remotable.SN<FileRetriever.Chunker.Iterator>
        {
            static final long serialVersionUID = 1L;
            private String mROID;
            Iterator mChunkerIterator;
            private final LoggingCleaner mCleaner;

            private IteratorSN(final Iterator iChunkerIterator)
                throws RemoteException
            {
                assert iChunkerIterator != null;
                mROID = null;
                mChunkerIterator = iChunkerIterator;
                mCleaner = new LoggingCleaner();
                mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
            }

            @Override
            public Long GetTotalChunks()
                throws DiagnosticException
            {
                return mChunkerIterator.GetTotalChunks();
            }

            @Override
            public Boolean HasNext()
                throws ConnectionClosedException, RemoteException, DiagnosticException
            {
                return mChunkerIterator.HasNext();
            }

            @Override
            public byte[] GetChunk()
                throws ConnectionClosedException, RemoteException, DiagnosticException
            {
                return mChunkerIterator.GetChunk();
            }

            @Override
            public String ROID()
            {
                return mROID;
            }

            @Override
            public void SetROID(final String iROID)
            {
                mROID = iROID;
            }

            @Deprecated
            @Override
            public void Finalize()
            {
                Clean();
            }

            @Override
            public String GetRemotableName()
            {
                return "FileRetriever.Chunker.Iterator";
            }

            @Override
            public String GetMachineName()
            {
                // The machine name comes from the wrapped iterator, so it follows whatever Set
                // last installed.
                return mChunkerIterator.GetMachineName();
            }

            @Override
            public void Clean()
            {
                // The iterator wrapper also cleans the wrapped iterator, which closes its file
                // reader, before dropping its own registration. Keeping this order releases the
                // file handle even if unregistering logs a failure.
                mChunkerIterator.Clean();
                mCleaner.Clean();
            }

            /**
             * Replaces the delegate without cleaning the old one, so the previous iterator's
             * reader stays open until that iterator is cleaned.
             */
            @Override
            public void Set(final Iterator iIterator)
            {
                mChunkerIterator = iIterator;
            }
        }

        @Override
        public String ROID()
        {
            return mROID;
        }

        @Override
        public void SetROID(final String iROID)
        {
            mROID = iROID;
        }

        @Deprecated
        @Override
        public void Finalize()
        {
            Clean();
        }

        @Override
        public String GetRemotableName()
        {
            return "FileRetriever.Chunker";
        }

        @Override
        public String GetMachineName()
        {
            return mChunker.GetMachineName();
        }

        @Override
        public void Clean()
        {
            // Only this wrapper's registration is released. The wrapped chunker is left to its own
            // Clean.
            mCleaner.Clean();
        }

        /**
         * Replaces the delegate chunker without cleaning the previous one.
         */
        @Override
        public void Set(final Chunker iChunker)
        {
            mChunker = iChunker;
        }
    }

    @Override
    public FileRetriever.Chunker GetChunker(final Integer iChunkSize)
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        // Each GetChunker call wraps the delegate's new chunker under a new GUID. Callers
        // therefore get a distinct remote chunker every time, even for the same chunk size.
        return sChunkerFunctor.Create(StringHelpers.GenerateGUID(), mFileRetriever.GetChunker(iChunkSize));
    }

    @Override
    public String ROID()
    {
        return mROID;
    }

    @Override
    public void SetROID(final String iROID)
    {
        mROID = iROID;
    }

    @Deprecated
    @Override
    public void Finalize()
    {
        Clean();
    }

    @Override
    public String GetRemotableName()
    {
        return "FileRetriever";
    }

    @Override
    public String GetMachineName()
    {
        return mFileRetriever.GetMachineName();
    }

    @Override
    public void Clean()
    {
        // Only this wrapper's registration is released. The wrapped retriever is not cleaned here.
        mCleaner.Clean();
    }

    /**
     * Replaces the delegate retriever. Later calls, including GetChunker, go to the new one.
     */
    @Override
    public void Set(final FileRetriever iFileRetriever)
    {
        mFileRetriever = iFileRetriever;
    }
}
