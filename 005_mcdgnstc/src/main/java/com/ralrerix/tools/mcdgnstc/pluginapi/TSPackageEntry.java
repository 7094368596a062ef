package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.SystemImpl;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;

import java.io.Serializable;
import java.sql.Timestamp;

public interface TSPackageEntry extends Serializable {

    /**
     * FILE entries are backed by a file on disk and CONTENT entries by in-memory bytes; see
     * GetFileContentType.
     */
    public enum FILE_CONTENT {
        FILE,
        CONTENT
    }


    // A flag to cancel an operation
    class Cancel {
        /**
         * Volatile, and both accessors are synchronized, so a cancel set on one thread is seen by
         * a worker polling on another.
         */
        private volatile boolean mCancel = false;


        /**
         * One-way: nothing resets the flag, so a new Cancel is needed per operation.
         */
        synchronized public void SetCancel() {
            mCancel = true;
        }

        synchronized public boolean GetCancel() {
            return mCancel;
        }
    }


    // A base interface for handling files and contents in a common way.
    interface File extends TSPackageEntry {


        // Returns the file name of the package entry.
        // Note: It is possible that this has to copy the file from the remote location. This is why it might throw an exception from remote systems.
        // * each returned name has to be unique within the package
        String GetFileName() throws DiagnosticException;


        // If the file of the File Entry is in remote location but is needed in the local location before uploading to the repository
        // it will be copied to the destination folder. The destination folder path is valid for the caller machine
        // Note: The returned File will specify locations that are local to the caller machine.
        TSPackageEntry.File MoveFileLocally(String iDestinationFolderPath, Cancel iCancel, SystemImpl iLocalSystem) throws DiagnosticException;


        /**
         * Changes only the local path of an entry already moved locally; the original location is
         * left as it was.
         */
        void RenamePathLocally(String iNewFileName) throws DiagnosticException;


        // Sets the package PackageStorageFilePathAndName
        void SetPackageStoragePath(String iPackageStorageFilePathAndName);

    }


    // A base interface for handling files and contents in a common way.
    interface Content extends TSPackageEntry {


        // This is a helper function for the TSPackage implementation
        byte[] GetContent() throws DiagnosticException;


        /**
         * Writes the content into the given local directory and returns an equivalent File entry,
         * so callers can treat both kinds alike.
         */
        TSPackageEntry.File CreateFileVersion(String iLocalDirectoryForFiles, SystemImpl iSystem) throws DiagnosticException;

    }


    /**
     * The identity of an entry: machine, name and original location; GetKeyAsString gives a single
     * string form of it.
     */
    interface Key extends Serializable {


        String GetMachineName();


        String GetName();


        String GetOriginalFileLocation();


        String GetKeyAsString();

    }


    // Getter for the source of the data
    ExtractorType GetLogType();


    // Returns the name of the machine where the information was extracted from.
    String GetOriginalMachine();


    // Returns the Entry Name.
    String GetName();


    // Returns the full path and file name of the package entry.
    // It does not have to be accessible from the system that runs the diagnostic tool.
    // This is the where the operating system on the original (source) machine can find the file.
    // It is intended to help the user understand the original folder where the file was located at.
    // Note: This is just the file name for content.
    String GetOriginalFileLocation();


    // Returns the file name of the package entry as stored in the package
    // Note: This is just the file name for content. It can be duplicated but that does not matter.
    String GetStorageFileName();


    // Returns the relative directory inside the package to this object.
    // Each entry can be located inside subdirectories of the zip file. This path is used if not "".
    // Otherwise files are stored directly within this zip file.
    String GetRelativePath();


    // Getter/Setter for if this entry is selected for upload
    boolean GetSelectionState();


    /**
     * Setter for the selection state read by GetSelectionState.
     */
    void ChangeSelected(boolean iSelected);


    // Getter to get the size of this entry (in bytes)
    long GetDataSize();


    // Getter/Setter for if this entry has been uploaded
    boolean GetSentState();


    /**
     * Setter for the sent state; the send time is recorded separately through SetSentDate.
     */
    void ChangeSent(boolean iSent);


    Timestamp GetCreatedDate();


    Timestamp GetSentDate();


    /**
     * Takes no argument, so the implementation picks the timestamp.
     */
    void SetSentDate();


    String GetDestinationName();


    void SetDestinationName(String iDNS);


    // Returns a deep copy of this object
    TSPackageEntry Clone();


    // Returns what type of content is stored
    FILE_CONTENT GetFileContentType();


    // Returns a Key that can be used to identify the entry
    Key GetKey();
}
