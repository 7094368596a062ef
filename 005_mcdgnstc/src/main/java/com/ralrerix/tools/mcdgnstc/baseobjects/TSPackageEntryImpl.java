/*
 * Models one entry of a diagnostics package. Each entry records the source machine, the entry name
 * and the original location, derives a relative storage path and a key from those three, and
 * tracks selection, sent state, timestamps, destination and extractor type. TSPackageEntryFile
 * keeps its data on disk: it copies a local file or streams a remote one in chunks into a package
 * directory, after checking free disk space and the repository size cap. TSPackageEntryContent
 * keeps its data in a byte array and can turn itself into a file entry through CreateFileVersion.
 * Clone goes through copy constructors, which rebuild the path and key from the copied machine,
 * name and location.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.gui.components.OptionsConstants;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.FileRetriever;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Timestamp;

public abstract class TSPackageEntryImpl implements TSPackageEntry, OptionsConstants
{
    static final long                                       serialVersionUID    = 1L;
    /**
     * Transient, so it is left out of serialization and a deserialized entry holds null here; the
     * subclasses keep their own reference.
     */
    private final transient com.ralrerix.tools.mcdgnstc.baseobjects.SystemImpl                          mSystemImpl;
    private final TSPackageEntry.Key             mKey;
    private final String                   mMachineName;
    private final String                   mEntryName;
    private final String                   mOriginalFileLocation;
    private final String                   mPath;
    private final Timestamp                mCreatedDate;
    /**
     * Defaults to true in the public constructor, so new entries start out selected.
     */
    private boolean                        mSelected;
    private boolean                        mSent;
    /**
     * Stays null until SetSentDate is called; ChangeSent does not set it.
     */
    private Timestamp                      mSentDate;
    /**
     * Stays null until SetDestinationName is called; neither constructor sets it.
     */
    private String                         mDestinationName;
    private ExtractorType                  mLogExtractorType;

    public TSPackageEntryImpl(final String iMachineName, final String iEntryName, final String iOriginalFileLocation, final com.ralrerix.tools.mcdgnstc.baseobjects.SystemImpl iSystemImpl, final ExtractorType iLogExtractorType)
    {
        this.mSystemImpl = iSystemImpl;
        this.mMachineName = iMachineName;
        this.mEntryName = iEntryName;
        this.mOriginalFileLocation = iOriginalFileLocation;

        this.mSelected = true;
        this.mSent = false;
        this.mCreatedDate = new Timestamp(System.currentTimeMillis());
        this.mSentDate = null;

        // mOriginalFileLocation must be assigned above before this call, since the path is derived
        // from it; the key below is built from the same three values.
        this.mPath = hCalculatePath(iMachineName, this.mOriginalFileLocation);
        this.mLogExtractorType = iLogExtractorType;
        this.mKey = new KeyImpl(this.mMachineName, this.mEntryName, this.mOriginalFileLocation);
    }

    /**
     * Carries over the selection, sent state, sent date, destination and creation time instead of
     * resetting them. The path and key are rebuilt from the same inputs, so they equal the
     * source's.
     */
    private TSPackageEntryImpl(final TSPackageEntryImpl iTSPackageEntry)
    {
        this.mSystemImpl = iTSPackageEntry.mSystemImpl;
        this.mMachineName = iTSPackageEntry.mMachineName;
        this.mEntryName = iTSPackageEntry.mEntryName;
        this.mOriginalFileLocation = iTSPackageEntry.mOriginalFileLocation;
        this.mCreatedDate = iTSPackageEntry.mCreatedDate;
        this.mSelected = iTSPackageEntry.mSelected;
        this.mSent = iTSPackageEntry.mSent;
        this.mSentDate = iTSPackageEntry.mSentDate;
        this.mDestinationName = iTSPackageEntry.mDestinationName;
        this.mPath = hCalculatePath(this.mMachineName, this.mOriginalFileLocation);
        this.mLogExtractorType = iTSPackageEntry.mLogExtractorType;
        this.mKey = new KeyImpl(this.mMachineName, this.mEntryName, this.mOriginalFileLocation);
    }

    /**
     * Equality compares the machine name, name and original location, all case-sensitive, against
     * any Key implementation. hashCode is built from the same three parts, so equal keys hash
     * alike in hash-based collections.
     */
    public static class KeyImpl implements TSPackageEntry.Key
    {
        static final long          serialVersionUID = 1L;

        private final String mMachineName;
        private final String mKeyName;
        private final String mOriginalFileLocation;

        public KeyImpl(final String iMachineName, final String iName, final String iOriginalFileLocation)
        {
            // These asserts run only with assertions enabled: machine name and name must be
            // non-null and non-empty, while the location may be empty, which is how content
            // entries are keyed.
            assert (iMachineName != null);
            assert (!iMachineName.equalsIgnoreCase(""));
            assert (iName != null);
            assert (!iName.equalsIgnoreCase(""));
            assert (iOriginalFileLocation != null);

            this.mMachineName = iMachineName;
            this.mKeyName = iName;
            this.mOriginalFileLocation = iOriginalFileLocation;
        }

        public String GetMachineName()
        {
            return this.mMachineName;
        }

        public String GetName()
        {
            return this.mKeyName;
        }

        public String GetOriginalFileLocation()
        {
            return this.mOriginalFileLocation;
        }

        public String GetKeyAsString()
        {
            // Joins the parts with ':'; a location holding its own colon, such as a drive letter,
            // means the string cannot be split back into its parts unambiguously.
            return GetMachineName() + ":" + GetName() + ":" + GetOriginalFileLocation();
        }

        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(final Object o)
        {
            if (this == o)
            {
                return true;
            }

            if (o instanceof TSPackageEntry.Key)
            {
                final TSPackageEntry.Key lKey = (TSPackageEntry.Key)o;
                return GetMachineName().equals(lKey.GetMachineName()) && GetName().equals(lKey.GetName()) && GetOriginalFileLocation().equals(lKey.GetOriginalFileLocation());
            }

            return false;
        }

        @Override
        public int hashCode()
        {
            int lHash = GetMachineName().hashCode();
            lHash = 31 * lHash + GetName().hashCode();
            lHash = 31 * lHash + GetOriginalFileLocation().hashCode();
            return lHash;
        }
    }

    /**
     * Walks the string one character at a time, turning each ':' into the platform separator and
     * each space into '-'. For example, "C:\Program Files" becomes "C" + separator +
     * "\Program-Files" before CleanPath runs, so a drive letter turns into a directory level.
     */
    private static String TransformDriveLetterToDirectory(final String iFileName)
    {
        final StringBuffer lOutput = new StringBuffer();
        for (int i = 0; i < iFileName.length(); i++)
        {
            final char lChar = iFileName.charAt(i);
            switch (lChar)
            {
                case ':':
                    lOutput.append(java.io.File.separator);
                    break;
                case ' ':
                    lOutput.append('-');
                    break;
                default:
                    lOutput.append(lChar);
                    break;
            }
        }

        return StringHelpers.CleanPath(lOutput.toString());
    }

    /**
     * Content entries pass an empty location, so their path is just the machine name, for example
     * "HOST". Otherwise the directory part of the location is made directory-safe and placed under
     * the machine name.
     */
    private String hCalculatePath(final String iMachineName, final String iOriginalFileLocation)
    {
        if (iOriginalFileLocation.equals(""))
        {
            return iMachineName;
        }
        else
        {
            String lPath = StringHelpers.ExtractPath(iOriginalFileLocation);
            lPath = TransformDriveLetterToDirectory(lPath);
            return StringHelpers.CombinePaths(iMachineName, lPath);
        }
    }

    public String GetOriginalMachine()
    {
        return this.mMachineName;
    }

    public String GetName()
    {
        return this.mEntryName;
    }

    public String GetOriginalFileLocation()
    {
        return this.mOriginalFileLocation;
    }

    /**
     * The entry name is joined onto the derived relative path, so two entries with the same name
     * from different machines or folders get different storage names.
     */
    public String GetStorageFileName()
    {
        return StringHelpers.CombinePaths(this.mPath, this.mEntryName);
    }

    public String GetRelativePath()
    {
        return this.mPath;
    }

    public boolean GetSelectionState()
    {
        return this.mSelected;
    }

    public void ChangeSelected(final boolean iSelected)
    {
        this.mSelected = iSelected;
    }

    public boolean GetSentState()
    {
        return this.mSent;
    }

    /**
     * Only flips the flag; callers wanting a sent timestamp must also call SetSentDate.
     */
    public void ChangeSent(final boolean iSent)
    {
        this.mSent = iSent;
    }

    /**
     * Stamps the current wall-clock time each time it is called, replacing any earlier value.
     */
    public void SetSentDate()
    {
        this.mSentDate = new Timestamp(System.currentTimeMillis());
    }

    public Timestamp GetCreatedDate()
    {
        return this.mCreatedDate;
    }

    public Timestamp GetSentDate()
    {
        return this.mSentDate;
    }

    public String GetDestinationName()
    {
        return this.mDestinationName;
    }

    public void SetDestinationName(final String iDestinationName)
    {
        this.mDestinationName = iDestinationName;
    }

    public ExtractorType GetLogType()
    {
        return this.mLogExtractorType;
    }

    public Key GetKey()
    {
        return this.mKey;
    }

    /**
     * Implementation of the TSPackageEntryImpl for File, which leaves its underlying
     * file in the harddisk
     *
     */
    public static class TSPackageEntryFile extends TSPackageEntryImpl implements File
    {
        static final long           serialVersionUID = 1L;
        /**
         * Starts as the full source path; CopyFile, WriteToFile and RenamePathLocally replace it
         * with the relative path plus entry name inside the package.
         */
        private String              mFileName;
        /**
         * Null until a copy, write or rename sets it, and GetFileName asserts on that.
         */
        private String              mPackageName;
        /**
         * Read from the global state key "PackageStoragePath", with "" as the default, unless
         * SetPackageStoragePath overrides it.
         */
        private String              mPackageStoragePath;
        /**
         * Boxed so that readObject can detect entries serialized before this field existed; it is
         * unboxed to int when passed to the private constructor in MoveFileLocally.
         */
        private Integer               mWOWMode;
        /**
         * A separate transient reference from the base class's private one. It supplies the
         * repository cap in isRunOutOfRepositoryLimit.
         */
        private final transient SystemImpl mSystemImpl;
        private long                mDataSize;
        /**
         * Read from the global state key "RepositoryPath"; isRunOutOfRepositoryLimit measures this
         * folder's size.
         */
        private String              mRepositoryPath;

        /**
         * Creates an object that represents a file already created in the machine and that
         * needs to be packed
         *
         * @param iMachineName
         * @param iEntryName
         * @param iFileName
         * @param iSystemImpl
         * @throws DiagnosticException
         * @deprecated
         */
        @Deprecated
        public TSPackageEntryFile(final String iMachineName, final String iEntryName, final String iFileName, final com.ralrerix.tools.mcdgnstc.baseobjects.SystemImpl iSystemImpl, final ExtractorType iLogExtractorType) throws DiagnosticException
        {
            this(iMachineName, iEntryName, iFileName, iSystemImpl, iLogExtractorType, 0);
        }

        public TSPackageEntryFile(final String iMachineName, final String iEntryName, final String iFileName, final com.ralrerix.tools.mcdgnstc.baseobjects.SystemImpl iSystemImpl, final ExtractorType iLogExtractorType, final int iWOWMode)
                throws DiagnosticException
        {
            super(iMachineName, iEntryName, iFileName, iSystemImpl, iLogExtractorType);
            this.mFileName = iFileName;
            this.mPackageName = null;
            // Must be assigned before hGetDataSize on the next line, which reads mWOWMode to query
            // the file size.
            this.mWOWMode = iWOWMode;
            // Reads the size of the existing file at construction time, so a missing or unreadable
            // file makes the constructor throw.
            this.mDataSize = hGetDataSize(iFileName);
            this.mPackageStoragePath = com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer.GetGlobalState().GetState("PackageStoragePath", "");
            this.mSystemImpl = iSystemImpl;
            mRepositoryPath = com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer.GetGlobalState().GetState("RepositoryPath", "");
        }

        /**
         * Creates an object that represents a file already packed
         *
         * @param iMachineName
         * @param iEntryName
         * @param iFileName
         * @param iContentSize
         * @param iSystemImpl
         * @throws DiagnosticException
         * @deprecated
         */
        @Deprecated
        private TSPackageEntryFile(final String iMachineName, final String iEntryName, final String iFileName, final long iContentSize, final com.ralrerix.tools.mcdgnstc.baseobjects.SystemImpl iSystemImpl, final ExtractorType iLogExtractorType)
                throws DiagnosticException
        {
            this(iMachineName, iEntryName, iFileName, iContentSize, iSystemImpl, iLogExtractorType, 0);
        }

        /**
         * Takes the size as given instead of reading it from disk, because the target file may not
         * exist yet; MoveFileLocally and CreateFileVersion use this before writing the data.
         */
        private TSPackageEntryFile(final String iMachineName, final String iEntryName, final String iFileName, final long iContentSize, final com.ralrerix.tools.mcdgnstc.baseobjects.SystemImpl iSystemImpl, final ExtractorType iLogExtractorType, final int iWOWMode)
                throws DiagnosticException
        {
            super(iMachineName, iEntryName, iFileName, iSystemImpl, iLogExtractorType);
            this.mFileName = iFileName;
            this.mPackageName = null;
            mDataSize = iContentSize;
            mWOWMode = iWOWMode;
            this.mPackageStoragePath = com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer.GetGlobalState().GetState("PackageStoragePath", "");
            this.mSystemImpl = iSystemImpl;
            mRepositoryPath = com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer.GetGlobalState().GetState("RepositoryPath", "");
        }

        public TSPackageEntryFile(final TSPackageEntryImpl.TSPackageEntryFile iTSPackageEntryFile)
        {
            super(iTSPackageEntryFile);
            this.mFileName = iTSPackageEntryFile.mFileName;
            this.mPackageName = iTSPackageEntryFile.mPackageName;
            this.mDataSize = iTSPackageEntryFile.mDataSize;
            this.mWOWMode = iTSPackageEntryFile.mWOWMode;

            assert (this.mWOWMode != null);

            // The storage path and repository path are re-read from global state rather than
            // copied, so a value set on the source through SetPackageStoragePath does not carry
            // over to the clone.
            this.mPackageStoragePath = com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer.GetGlobalState().GetState("PackageStoragePath", "");
            this.mSystemImpl = iTSPackageEntryFile.mSystemImpl;
            mRepositoryPath = com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer.GetGlobalState().GetState("RepositoryPath", "");
        }

        private long hGetDataSize(final String iFileName) throws DiagnosticException
        {
            FileOperation.GetFileSizeOperation lGFSO = new FileOperation.GetFileSizeOperation(iFileName, this.mWOWMode);
            return lGFSO.DoOperation().longValue();
        }

        public TSPackageEntry.FILE_CONTENT GetFileContentType()
        {
            return com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry.FILE_CONTENT.FILE;
        }

        public void SetPackageStoragePath(final String iPackageStoragePath)
        {
            this.mPackageStoragePath = iPackageStoragePath;
        }

        public String GetFileName()
        {
            assert (this.mPackageName != null);

            // When the storage path contains '/', every backslash in the combined result is turned
            // into '/'. For example, "/var/pkgs\P1\HOST\a.log" becomes "/var/pkgs/P1/HOST/a.log",
            // and the regex "\\\\" matches one backslash.
            String lFileName = StringHelpers.CombineMultiplePaths(this.mPackageStoragePath, this.mPackageName, this.mFileName);
            if (this.mPackageStoragePath.indexOf('/') != -1)
            {
                lFileName = lFileName.replaceAll("\\\\", "/");
            }
            return lFileName;
        }

        public long GetDataSize()
        {
            return this.mDataSize;
        }

        /**
         * Leaves this entry unchanged and returns a new entry that owns the copy. The copy reads
         * from this entry's machine and original location, so CopyFile takes the retriever branch
         * unless the machine name is null.
         */
        public File MoveFileLocally(final String iDirectoryToPutFile, final Cancel iCancel, final SystemImpl iSystemImpl) throws DiagnosticException
        {
            final String lDirectoryToPutFile = StringHelpers.CleanPath(iDirectoryToPutFile);

            final TSPackageEntryFile lFile = new TSPackageEntryFile(super.mMachineName, super.mEntryName, super.mOriginalFileLocation, this.mDataSize, iSystemImpl, super.mLogExtractorType, this.mWOWMode);
            lFile.CopyFile(lDirectoryToPutFile, super.mMachineName, super.mOriginalFileLocation, iCancel);

            return lFile;
        }

        /**
         * Only updates the recorded names, taking the package name from the last component of
         * iNewPath; no file on disk is moved here.
         */
        public void RenamePathLocally(final String iNewPath) throws DiagnosticException
        {
            this.mFileName = StringHelpers.CombinePaths(super.mPath, super.mEntryName);
            this.mPackageName = StringHelpers.ExtractFileName(iNewPath);
        }

        public void CopyFile(final String iDirectoryToPutFile, final String iSourceMachineName, final String iSourceFileName, final Cancel iCancel) throws DiagnosticException
        {
            final String lDirectoryToPutFile = StringHelpers.CleanPath(iDirectoryToPutFile);
            // The target directory is the cleaned base directory plus this entry's relative path,
            // created if it is not already a directory.
            String lLocalFileName = StringHelpers.CombinePaths(lDirectoryToPutFile, super.mPath);
            if (StringHelpers.IsFileOrDirectory(lLocalFileName) != StringHelpers.FILE_OR_DIRECTORY.DIRECTORY)
            {
                StringHelpers.MakeDirectory(lDirectoryToPutFile, super.mPath);
            }

            lLocalFileName = StringHelpers.CombinePaths(lLocalFileName, super.mEntryName);

            com.ralrerix.tools.mcdgnstc.baseobjects.Logger.GetLogger().Log("SystemTrace", "DirectoryToPutFile: " + lDirectoryToPutFile);
            com.ralrerix.tools.mcdgnstc.baseobjects.Logger.GetLogger().Log("SystemTrace", "LocalFileName: " + lLocalFileName);

            // With a null source machine the file is copied through CopyFileOperation. Otherwise
            // it is pulled through a FileRetriever, and the capacity check and chunked streaming
            // below apply only on that branch.
            if (iSourceMachineName == null)
            {
                final FileOperation.CopyFileOperation lCFO = new FileOperation.CopyFileOperation(lLocalFileName, iSourceFileName, this.mWOWMode);
                lCFO.DoOperation();
            }
            else
            {
                final FileRetriever lFileRetriever = com.ralrerix.tools.mcdgnstc.pluginapi.System.ExMethodsHelper.GetFileRetriever(SystemFactory.GetSystem(), iSourceMachineName, iSourceFileName, this.mWOWMode);
                long lFilesize = lFileRetriever.GetFileSize();

                // The capacity check runs before the target file is created, so a rejected copy
                // fails without writing any data.
                isRunOutOfRepositoryLimit(lLocalFileName, iSourceFileName, lFilesize);

                StringHelpers.CreateEmptyFile(lLocalFileName);

                // The cleaner collects the appender and the chunk iterator, and the finally block
                // below cleans both whether the loop ends normally, returns on cancel or throws.
                final LoggingCleaner lAppenderCleaner = new LoggingCleaner();
                try
                {
                    try
                    {
                        final StringHelpers.BinaryAppender lAppender = new StringHelpers.BinaryAppender(lLocalFileName);
                        lAppenderCleaner.Add(lAppender);

                        // Chunks are 1048576 bytes, which is 1 MiB, so a 2.5 MiB file arrives in
                        // three chunks with the last one partial.
                        final FileRetriever.Chunker lChunker = lFileRetriever.GetChunker(1048576);
                        final FileRetriever.Chunker.Iterator lChunkIterator = lChunker.GetIterator();
                        lAppenderCleaner.Add(lChunkIterator);
                        while (lChunkIterator.HasNext())
                        {
                            // On cancel, the partial file is deleted and the method returns
                            // without recording the file name, package name or size.
                            if ((iCancel != null) && (iCancel.GetCancel()))
                            {
                                StringHelpers.DeleteFile(lLocalFileName);
                                return;
                            }

                            final byte[] lBytes = lChunkIterator.GetChunk();
                            lAppender.Append(lBytes);
                        }
                    }
                    finally
                    {
                        lAppenderCleaner.Clean();
                    }
                }
                catch (final DiagnosticException ex)
                {
                    // Only DiagnosticException is handled here. An existing target is replaced by
                    // an empty file, so a zero-length file stays rather than partial data.
                    if (StringHelpers.IsFileOrDirectory(lLocalFileName) == StringHelpers.FILE_OR_DIRECTORY.FILE)
                    {
                        try
                        {
                            StringHelpers.DeleteFile(lLocalFileName);
                            StringHelpers.CreateEmptyFile(lLocalFileName);
                        }
                        catch (final DiagnosticException lE)
                        {
                            //This is an exception that we just swallow, because it will 
                            //only be triggered if the DeleteFile fails. We will adjust the exception
                            //of the first attempt to do copy, which is the one that had a real error.
                            //This method is just a best effort attempt of cleaning thing.
                            //We already have an exception waiting for us, so we will just append the
                            //message of this secondary exception to it
                            ex.AddMessage(lE.getMessage());
                        }
                    }

                    //We do want to propagate this exception
                    throw ex;
                }
            }

            this.mFileName = StringHelpers.CombinePaths(super.mPath, super.mEntryName);
            // The package name is the last component of the raw, uncleaned directory argument. The
            // size is read back from the written file, not from the retriever's reported size.
            this.mPackageName = StringHelpers.ExtractFileName(iDirectoryToPutFile);
            this.mDataSize = StringHelpers.GetFileSize(lLocalFileName);
        }


        /**
         * Throws when the file would not fit. The free-space test comes first: with a 300-byte
         * file and 200 bytes free, the first message is raised. With 1000 bytes free, an 800-byte
         * repository folder and a 1000-byte cap, 300 + 800 > 1000 raises the second. Both tests
         * use a strict '>', so an exact fit passes.
         */
        private void isRunOutOfRepositoryLimit(String iLocalFileName, String iSourceFileName, long iFilesize) throws DiagnosticException
        {
            // is the file repository running out of size limit
            String lFilePartition = StringHelpers.ExtractPath(iLocalFileName);
            Logger.GetLogger().Log("SystemTrace", "The size of the file to transfer over: " + iFilesize);
            Logger.GetLogger().Log("SystemTrace", "The partition: " + lFilePartition);

            long lRepositoryFolderSize = StringHelpers.GetFolderSize(new java.io.File(mRepositoryPath));
            Logger.GetLogger().Log("SystemTrace", "The current RepositoryFolderSize: " + lRepositoryFolderSize);

            long lRepositoryCapSize = mSystemImpl.GetRepositoryCapSize();
            Logger.GetLogger().Log("SystemTrace", "The Allocated Repository DiskSpace: " + lRepositoryCapSize);

            long lFreeDiskSpace = StringHelpers.GetUseableDiskSpace(lFilePartition);
            Logger.GetLogger().Log("SystemTrace", "FreeDiskSpace: " + lFreeDiskSpace);

            if (iFilesize > lFreeDiskSpace)
            {
                // Before either exception, any file already at the target path is truncated to
                // empty rather than left in place.
                if (StringHelpers.IsFileOrDirectory(iLocalFileName) == StringHelpers.FILE_OR_DIRECTORY.FILE)
                {
                    StringHelpers.DeleteFile(iLocalFileName);
                    StringHelpers.CreateEmptyFile(iLocalFileName);
                }

                throw new DiagnosticException("Error adding file: " + iSourceFileName + " into the Diagnostics Package. There is not enough free space available on the drive that hosts the Master Health Agent repository.");
            }

            if (iFilesize + lRepositoryFolderSize > lRepositoryCapSize)
            {
                if (StringHelpers.IsFileOrDirectory(iLocalFileName) == StringHelpers.FILE_OR_DIRECTORY.FILE)
                {
                    StringHelpers.DeleteFile(iLocalFileName);
                    StringHelpers.CreateEmptyFile(iLocalFileName);
                }

                throw new DiagnosticException("Error adding file: " + iSourceFileName + " into the Diagnostics Package. The maximum size allowed for the Master Health Agent repository would be exceeded.");
            }

        }

        public void WriteToFile(final String iDirectoryToPutFile, final byte[] iContent) throws DiagnosticException
        {
            final String lDirectoryToPutFile = StringHelpers.CleanPath(iDirectoryToPutFile);
            String lLocalFileName = StringHelpers.CombinePaths(lDirectoryToPutFile, super.mPath);

            // The check runs before the directories are created, and the entry name stands in as
            // the source name in the error message; iContent must not be null.
            isRunOutOfRepositoryLimit(lLocalFileName, super.mEntryName, iContent.length);

            if (StringHelpers.IsFileOrDirectory(lLocalFileName) != StringHelpers.FILE_OR_DIRECTORY.DIRECTORY)
            {
                StringHelpers.MakeDirectory(lDirectoryToPutFile, super.mPath);
            }
            lLocalFileName = StringHelpers.CombinePaths(lLocalFileName, super.mEntryName);

            StringHelpers.WriteBinaryToFile(lLocalFileName, iContent, true);

            // mDataSize is not updated here; it keeps the size given at construction, which
            // CreateFileVersion sets to the content length.
            this.mFileName = StringHelpers.CombinePaths(super.mPath, super.mEntryName);
            this.mPackageName = StringHelpers.ExtractFileName(iDirectoryToPutFile);
        }

        public TSPackageEntry Clone()
        {
            // The clone shares no state that later setters change on the original, apart from what
            // the copy constructor re-reads from global state.
            return new TSPackageEntryFile(this);
        }

        private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException
        {
            // defaultReadObject must run first so the null check sees the stored value; without
            // the default of 0, unboxing in MoveFileLocally would throw NullPointerException.
            ois.defaultReadObject();
            if (mWOWMode == null)  //for backward compatibility with serialized entries that have no mWOWMode
            {
                mWOWMode = 0;
            }
        }
    }

    /**
     * Implementation of the TSPackageEntryImpl for Contents, which leaves its underlying
     * content in a byte array
     *
     */
    public static class TSPackageEntryContent extends TSPackageEntryImpl implements Content
    {
        static final long                     serialVersionUID = 1L;
        private final transient com.ralrerix.tools.mcdgnstc.baseobjects.SystemImpl          mSystemImpl;
        private final byte[]                  mContent;

        public TSPackageEntryContent(final String iMachineName, final String iEntryName, final byte[] iContent, final SystemImpl iSystemImpl, final ExtractorType iLogExtractorType)
        {
            // An empty original location makes the relative path just the machine name, and the
            // key's location empty.
            super(iMachineName, iEntryName, "", iSystemImpl, iLogExtractorType);
            this.mSystemImpl = iSystemImpl;
            // The array is stored by reference, not copied, so later changes to it by the caller
            // show up in this entry.
            this.mContent = iContent;
        }

        private TSPackageEntryContent(final TSPackageEntryImpl.TSPackageEntryContent iTSPackageEntryContent)
        {
            super(iTSPackageEntryContent);
            this.mSystemImpl = iTSPackageEntryContent.mSystemImpl;
            // Clones share the same array as the source, so a change through one GetContent result
            // is seen by all of them.
            this.mContent = iTSPackageEntryContent.mContent;
        }

        public TSPackageEntry.FILE_CONTENT GetFileContentType()
        {
            return com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry.FILE_CONTENT.CONTENT;
        }

        public long GetDataSize()
        {
            return this.mContent.length;
        }

        public byte[] GetContent() throws DiagnosticException
        {
            // Returns the stored array itself rather than a copy.
            return this.mContent;
        }

        public TSPackageEntry.File CreateFileVersion(final String iDirectoryToPutFile, final SystemImpl iSystemImpl) throws DiagnosticException
        {
            final String lDirectoryToPutFile = StringHelpers.CleanPath(iDirectoryToPutFile);

            // Uses the WOW-mode-less constructor, which passes mode 0, and sets the size to the
            // content length because the file is written only on the next line.
            final TSPackageEntryFile lFile = new TSPackageEntryFile(super.mMachineName, super.mEntryName, super.mOriginalFileLocation, this.mContent.length, iSystemImpl, super.mLogExtractorType);
            lFile.WriteToFile(lDirectoryToPutFile, this.mContent);
            return lFile;
        }

        public TSPackageEntry Clone()
        {
            // The copy constructor shares the content array and rebuilds the path and key from the
            // same machine, name and empty location.
            return new TSPackageEntryContent(this);
        }
    }
}
