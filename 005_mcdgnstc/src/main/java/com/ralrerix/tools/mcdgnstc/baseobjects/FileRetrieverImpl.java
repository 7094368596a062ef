package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.FileUtilities;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

public class FileRetrieverImpl
    implements FileRetriever
{
    static final long serialVersionUID = 1L;
    private SystemImpl mSystemImpl;
    private final String mMachine;
    private final String mFullFileName;
    private Integer mWOWMode;
    private final LoggingCleaner mCleaner;
    private String mROID;

    @Deprecated
    public FileRetrieverImpl(final String iMachine, final String iFullFileName, final SystemImpl iSystemImpl)
        throws DiagnosticException
    {
        // This overload defaults the mode to REDIRECTION_MODE_DO_NOT_REDIRECT.
        this(iMachine, iFullFileName, iSystemImpl, FileUtilities.WOWRedirector.REDIRECTION_MODE_DO_NOT_REDIRECT);
    }

    /**
     * Stores the target file and mode. Each file method builds a fresh FileOperation from them on
     * every call, so nothing is cached between calls.
     */
    public FileRetrieverImpl(final String iMachine, final String iFullFileName, final SystemImpl iSystemImpl, final int iWOWMode)
        throws DiagnosticException
    {
        mMachine = iMachine;
        mFullFileName = iFullFileName;
        mSystemImpl = iSystemImpl;
        mWOWMode = iWOWMode;
        mCleaner = new LoggingCleaner();
        // The object only registers for remote lookup when a SystemImpl exists and asks for
        // registration. Without one it stays local and the cleaner has nothing to release.
        if (mSystemImpl != null && mSystemImpl.Register())
            mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
    }

    @Override
    public String GetMachine()
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        return mMachine;
    }

    @Override
    public String GetFileName()
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        return mFullFileName;
    }

    @Override
    public Boolean DoesFileExist()
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        final FileOperation.DoesFileOrDirectoryExistOperation lDFODEO = new FileOperation.DoesFileOrDirectoryExistOperation(mFullFileName, mWOWMode);

        return lDFODEO.DoOperation();
    }

    @Override
    public void DeleteFile()
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        final FileOperation.DeleteFileOperation lDFO = new FileOperation.DeleteFileOperation(mFullFileName, mWOWMode);

        lDFO.DoOperation();
    }

    @Override
    public Long GetFileSize()
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        final FileOperation.GetFileSizeOperation lGFSO = new FileOperation.GetFileSizeOperation(mFullFileName, mWOWMode);

        return lGFSO.DoOperation();
    }

    @Override
    public byte[] GetContents()
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        final FileOperation.ReadBinaryFromFileOperation lRFBO = new FileOperation.ReadBinaryFromFileOperation(mFullFileName, mWOWMode);

        return lRFBO.DoOperation();
    }

    public static class ChunkerImpl
        implements FileRetriever.Chunker
    {
        static final long serialVersionUID = 1L;
        private SystemImpl mSystemImpl;
        private final int mChunkSize;
        private final String mFullPath;
        private Integer mWOWMode;

        private final LoggingCleaner mCleaner;

        private String mROID;

        @Deprecated
        public ChunkerImpl(final int iChunkSize, final String iFullPath, final SystemImpl iSystemImpl)
            throws DiagnosticException
        {
            this(iChunkSize, iFullPath, iSystemImpl, 0);
        }

        public ChunkerImpl(final int iChunkSize, final String iFullPath, final SystemImpl iSystemImpl, final int iWOWMode)
            throws DiagnosticException
        {
            mChunkSize = iChunkSize;
            mFullPath = iFullPath;
            mSystemImpl = iSystemImpl;
            mWOWMode = iWOWMode;
            mCleaner = new LoggingCleaner();
            // Registration follows the same rule as in FileRetrieverImpl: it happens only when a
            // SystemImpl is present and requests it.
            if (mSystemImpl != null && mSystemImpl.Register())
                mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
        }

        @Override
        public Iterator GetIterator()
            throws DiagnosticException
        {
            // Every call builds a new iterator with its own reader, so several iterators over one
            // chunker advance independently.
            return new IteratorImpl(mFullPath, mSystemImpl, mChunkSize, mWOWMode);
        }

        private void readObject(java.io.ObjectInputStream ois)
            throws java.io.IOException, ClassNotFoundException
        {
            // Restores a zero mode when the stream has no value for the field, which happens when
            // the serialized form lacks it. This keeps the later unboxing into FileOperation calls
            // from hitting null.
            ois.defaultReadObject();
            if (mWOWMode == null)
                mWOWMode = 0;
        }

        public static class IteratorImpl
            implements FileRetriever.Chunker.Iterator
        {
            static final long serialVersionUID = 1L;
            private final String mFullPath;
            private SystemImpl mSystemImpl;
            private final int mChunkSize;
            private Integer mWOWMode;
            private final StringHelpers.BinaryChunkingReader mBinaryChunkingReader;
            private byte[] mCurrentBytes;
            private final LoggingCleaner mCleaner;

            private String mROID;

            @Deprecated
            public IteratorImpl(final String iFullPath, final SystemImpl iSystemImpl, final int iChunkSize)
                throws DiagnosticException
            {
                this(iFullPath, iSystemImpl, iChunkSize, 0);
            }

            public IteratorImpl(final String iFullPath, final SystemImpl iSystemImpl, final int iChunkSize, final int iWOWMode)
                throws DiagnosticException
            {
                mFullPath = iFullPath;
                mSystemImpl = iSystemImpl;
                mChunkSize = iChunkSize;
                mWOWMode = iWOWMode;
                mCleaner = new LoggingCleaner();
                // The reader is opened on the file when the iterator is constructed, not lazily. A
                // failure to open therefore surfaces as a DiagnosticException from the
                // constructor.
                final FileOperation.NewBinaryChunkingReaderOperation lNBCRO = new FileOperation.NewBinaryChunkingReaderOperation(mFullPath, mWOWMode);
                mBinaryChunkingReader = lNBCRO.DoOperation();
                // The cleaner takes ownership of the reader, so Clean releases it together with
                // the registry entry.
                mCleaner.Add(mBinaryChunkingReader);
                if (mSystemImpl != null && mSystemImpl.Register())
                    mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
            }

            @Override
            public Long GetTotalChunks()
                throws DiagnosticException
            {
                final FileOperation.GetFileSizeOperation lGFSO = new FileOperation.GetFileSizeOperation(mFullPath, mWOWMode);
                final long lFileSize = lGFSO.DoOperation();

                // Rounds up so a partial last chunk counts as one more chunk. For example, a
                // 10-byte file with chunk size 4 gives 10 / 4 = 2, remainder 2, so 3 chunks. An
                // empty file gives 0 chunks. A chunk size of 0 throws ArithmeticException here.
                long lTotalChunks = lFileSize / mChunkSize;
                if ((lFileSize % mChunkSize) != 0)
                    ++lTotalChunks;
                return lTotalChunks;
            }

            @Override
            public Boolean HasNext()
                throws ConnectionClosedException, RemoteException, DiagnosticException
            {
                final FileOperation.ReadBinaryChunkOperation lRBCO = new FileOperation.ReadBinaryChunkOperation(mBinaryChunkingReader,
                                                                                    mChunkSize,
                                                                                    mWOWMode);

                // HasNext both reads and advances. Each call consumes the next chunk from the
                // shared reader, so calling it twice without GetChunk in between skips a chunk. An
                // empty array marks the end of the file.
                mCurrentBytes = lRBCO.DoOperation();

                if (mCurrentBytes.length > 0)
                    return true;

                return false;
            }

            @Override
            public byte[] GetChunk()
                throws ConnectionClosedException, RemoteException, DiagnosticException
            {
                // This returns whatever the last HasNext read. Before the first HasNext it is
                // null, and after the end it is the empty array.
                return mCurrentBytes;
            }

            private void readObject(java.io.ObjectInputStream ois)
                throws java.io.IOException, ClassNotFoundException
            {
                // Same default on deserialization, so file operations never receive a null mode.
                ois.defaultReadObject();
                if (mWOWMode == null)
                    mWOWMode = 0;
            }

            @Override
            public String ROID()
            {
                return mROID;
            }

            @Override
            public void SetROID(final String iID)
            {
                mROID = iID;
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
                return "FileChunkerIterator";
            }

            @Override
            public String GetMachineName()
            {
                // Reports the machine from global state, falling back to an empty string when it
                // is not set, rather than the mMachine passed in.
                return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
            }

            @Override
            public void Clean()
            {
                mCleaner.Clean();
            }
        }

        @Override
        public String ROID()
        {
            return mROID;
        }

        @Override
        public void SetROID(final String iID)
        {
            mROID = iID;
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
            return "FileChunker";
        }

        @Override
        public String GetMachineName()
        {
            return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
        }

        @Override
        public void Clean()
        {
            mCleaner.Clean();
            // Dropping the SystemImpl means iterators created after Clean are built with a null
            // system and skip registration.
            mSystemImpl = null;
        }
    }

    @Override
    public Chunker GetChunker(final Integer iChunkSize)
        throws ConnectionClosedException, RemoteException, DiagnosticException
    {
        // The chunker inherits this retriever's path, system and mode, and only the chunk size is
        // chosen per call. A null iChunkSize throws NullPointerException on unboxing.
        return new ChunkerImpl(iChunkSize, mFullFileName, mSystemImpl, mWOWMode);
    }

    private void readObject(java.io.ObjectInputStream ois)
        throws java.io.IOException, ClassNotFoundException
    {
        // This does the same null-to-zero default as in ChunkerImpl, for streams whose serialized
        // form lacks the mode.
        ois.defaultReadObject();
        if (mWOWMode == null)
            mWOWMode = 0;
    }

    @Override
    public String ROID()
    {
        return mROID;
    }

    @Override
    public void SetROID(final String iID)
    {
        mROID = iID;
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
        return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
    }

    @Override
    public void Clean()
    {
        mCleaner.Clean();
        // After Clean, chunkers created from this retriever get a null SystemImpl and are not
        // registered.
        mSystemImpl = null;
    }
}
