package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteObjectRegistry;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.DiagnosticsRepositoryFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IDiagnosticsRepository;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectFactoryAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectSubType;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectType;
import com.ralrerix.tools.mcdgnstc.pluginapi.Actions;
import com.ralrerix.tools.mcdgnstc.pluginapi.AlreadyExistsException;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;
import com.ralrerix.tools.mcdgnstc.pluginapi.Destinations;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemPlugIn;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotFoundException;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackage;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackageEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.TSPackages;

import java.io.File;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class is the implementation of the TSPackage class. It describes
 * a TSPackage created by RalreRix Diagnostics. Most of the functionality
 * is handled by the TSPackageDef class and the TSPackageEntry set of classes.
 */
@SuppressWarnings("deprecation")
public class TSPackageImpl
  implements TSPackage
{
  /**
   * Serialization version of this class. It must change whenever the serialized form stops being
   * compatible.
   */
  static final long serialVersionUID = 1L;

  /**
   * This is the repository definition factory that TSPackage definitions get translated
   * into.
   */
  public final static transient IRepositoryObjectFactory<TSPackageDef> sFactory =
  	new RepositoryObjectFactoryAbstract<TSPackageDef>(RepositoryObjectType.TSPackage, RepositoryObjectSubType.Generic)
  	{};

  /**
   * Remote object identifier
   */
  private String mROID;

  /**
   * Internal TSPackage definition
   */
  private final TSPackageDef mTSPackageDef;

  /**
   * Where to store the contents of the TSPackage on the disk
   */
  private final String mTSPackageStoragePath;

  /**
   * Repository used to save and delete the TSPackage definition.
   */
  private final String mRepositoryPath;

  /**
   * SystemImpl of the System that created this object. It is saved off so we
   * can use it for getting the TSPackages, destinations and versions.
   */
  private final transient SystemImpl mSystemImpl;

  /**
   * Cleans up the remote object registration of this object.
   */
  private final LoggingCleaner mCleaner;

  /**
   * Constructor to be called when you want to create a new TSPackage. If you
   * are trying to reinstance an existing TSPackage, see the constructor that
   * takes a TSPackageDef.
   *
   * @param iName Name of the TSPackage
   * @param iSystemImpl SystemImpl of the System that is creating the TSPackage
   * @param iTSPackageStoragePath Location of TSPackage storage
   * @param iRepositoryPath Location of respository used for TSPackage
   * @throws DiagnosticException
   */
  public TSPackageImpl(String iName, SystemImpl iSystemImpl,
		  String iTSPackageStoragePath, String iRepositoryPath)
    throws DiagnosticException
  {
    // Both constructors need a non-empty storage path and repository path. Every package directory
    // is built as storage path plus package name, and Save and DeletePackage open the repository
    // from the repository path.
    assert (iName != null);
    assert (iSystemImpl != null);
    assert (iTSPackageStoragePath != null) && !iTSPackageStoragePath.equals("");
    assert (iRepositoryPath != null) && (!iRepositoryPath.equals(""));
    mTSPackageStoragePath = iTSPackageStoragePath;
    mRepositoryPath = iRepositoryPath;
    mSystemImpl = iSystemImpl;
    // The package directory is created before the definition, so hAdd and IsTSPackageExists can
    // rely on it for a new package.
    StringHelpers.MakeDirectory(iTSPackageStoragePath, iName);
    mTSPackageDef = new TSPackageDef(iName);
    mCleaner = new LoggingCleaner();
    // The object is registered for remote access only when the owning system asks for it. The
    // registration goes into mCleaner so that Clean or Finalize can undo it.
    if (iSystemImpl.Register()) {
      mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
    }
  }

  /**
   * Constructor to be called when you are trying to instance a TSPackage
   * definition from the repository. Use the above constructor if you are
   * trying to create a new TSPackage.
   *
   * @param iTSPackageDef TSPackageDef that you are trying to instance
   * @param iSystemImpl SystemImpl of the System that is creating the TSPackage
   * @param iTSPackageStoragePath Location of TSPackage storage
   * @param iRepositoryPath Location of respository used for TSPackage
   * @throws DiagnosticException
   */
  public TSPackageImpl(TSPackageDef iTSPackageDef, SystemImpl iSystemImpl,
		  String iTSPackageStoragePath, String iRepositoryPath)
    throws DiagnosticException
  {
    assert (iTSPackageDef != null);
    assert (iSystemImpl != null);
    assert (iTSPackageStoragePath != null) && (!iTSPackageStoragePath.equals(""));
    assert (iRepositoryPath != null) && (!iRepositoryPath.equals(""));
    mTSPackageStoragePath = iTSPackageStoragePath;
    mRepositoryPath = iRepositoryPath;
    mSystemImpl = iSystemImpl;
    mTSPackageDef = iTSPackageDef;
    // This constructor loads an existing definition, so it does not create the storage directory.
    // IsTSPackageExists can therefore return false for a package instanced from the repository.
    mCleaner = new LoggingCleaner();
    if (iSystemImpl.Register()) {
      mCleaner.Add(RemoteObjectRegistry.GetRemoteObjectRegistry().Register(this));
    }
  }

  /**
   * Get the name of the TSPackage
   *
   * @return Name of the TSPackage
   */
  @Override
public String GetName()
  {
    return mTSPackageDef.mName;
  }

  /**
   * Get the name of all the TSPackageEntry objects in the TSPackage
   * @return List of TSPackageEntry objects in the TSPackage
   */
  @Override
public Collection<TSPackageEntry.Key> GetTSPackageEntryNames()
  {
    // Returns a new Vector of keys in entry order. Changing it does not change the package.
    Vector<TSPackageEntry.Key> lKeyCollection = new Vector<TSPackageEntry.Key>();
    for (TSPackageEntry lEntry : mTSPackageDef.mTSPackageEntrys) {
      lKeyCollection.add(lEntry.GetKey());
    }
    return lKeyCollection;
  }

  /**
   * Lists the selected entries that cannot be sent as files. A file entry is listed only when its
   * file no longer exists on disk. A selected content entry is always listed, because it has no
   * file to check.
   */
  @Override
public Collection<TSPackageEntry> GetMissingTSPackageEntry()
  	throws DiagnosticException
  {
	  Collection<TSPackageEntry> lMissingTSPackageEntry = new Vector<TSPackageEntry>();
	  for (TSPackageEntry lEntry : mTSPackageDef.mTSPackageEntrys) {
		  if (lEntry.GetSelectionState()) {
			  if (lEntry.GetFileContentType() == TSPackageEntry.FILE_CONTENT.FILE) {
				  TSPackageEntryImpl.TSPackageEntryFile lFileEntry = (TSPackageEntryImpl.TSPackageEntryFile)lEntry;
				  String lFullFileName = lFileEntry.GetFileName();
				  if (StringHelpers.IsFileOrDirectory(lFullFileName) == StringHelpers.FILE_OR_DIRECTORY.DOESNT_EXIST)
					  lMissingTSPackageEntry.add(lEntry);
			  } else if (lEntry.GetFileContentType() == TSPackageEntry.FILE_CONTENT.CONTENT) {
				  lMissingTSPackageEntry.add(lEntry);
			  }
		  }
	  }
	  return lMissingTSPackageEntry;
  }
  
  /**
   * True only when the package's working directory exists and is a directory. A plain file with
   * that name gives false.
   */
  @Override
public Boolean IsTSPackageExists()
  	throws DiagnosticException
  {
	  String lWorkingDirectory = StringHelpers.CombinePaths(mTSPackageStoragePath, mTSPackageDef.mName);
	  if (StringHelpers.IsFileOrDirectory(lWorkingDirectory) == StringHelpers.FILE_OR_DIRECTORY.DIRECTORY)
		  return true;
	  return false;
  }
  
  /**
   * Get a specific TSPackageEntry from the TSPackage
   *
   * @param iKey Key to the TSPackageEntry to get
   * @return TSPackageEntry
   * @throws DiagnosticException
   * @throws NotFoundException
   */
  @Override
public TSPackageEntry.File GetTSPackageEntryByName(TSPackageEntry.Key iKey)
    throws DiagnosticException, NotFoundException
  {
    // This is a linear search by key equality. The first match wins, and a missing key throws
    // NotFoundException instead of returning null.
    assert (iKey != null);
    for (TSPackageEntry.File lEntry : mTSPackageDef.mTSPackageEntrys) {
      if (iKey.equals(lEntry.GetKey())) {
        return lEntry;
      }
    }
    throw new NotFoundException("TSPackageEntry " + iKey.GetKeyAsString() + " does not exist");
  }

  /**
   * Check if the specified key exists in the TSPackage
   *
   * @param iKey A key to a TSPackageEntry
   * @return True/False depending on if that key exists
   * @throws DiagnosticException
   */
  @Override
public Boolean ContainsKey(TSPackageEntry.Key iKey)
    throws DiagnosticException
  {
    // Uses the same key match as GetTSPackageEntryByName, but returns false instead of throwing.
    assert (iKey != null);
    for (TSPackageEntry.File lEntry : mTSPackageDef.mTSPackageEntrys) {
      if (iKey.equals(lEntry.GetKey())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Add a TSPackageEntry object to the TSPackage. This method is deprecated and
   * the AddStart method is recommended instead. It involves the same amount of
   * code to call but no threads will be used.
   *
   * @param iTSPackageEntry TSPackageEntry to add to the TSPackage
   * @throws DiagnosticException
   */
  @Override
  @Deprecated
  public void Add(TSPackageEntry iTSPackageEntry)
    throws DiagnosticException
  {
	  // The synchronous path passes no cancel flag, so this add cannot be cancelled.
	  hAdd(iTSPackageEntry, null);
  }

  /**
   * Add a TSPackageEntry object to the TSPackage, replacing any existing entry
   * with the same storage file name.
   *
   * @param iTSPackageEntry TSPackageEntry to add to the TSPackage
   * @param iCancel Cancel flag for the file move, may be null
   * @throws DiagnosticException
   */
  private void hAdd(TSPackageEntry iTSPackageEntry, TSPackageEntry.Cancel iCancel)
    throws DiagnosticException
  {
    // Adding replaces an entry. A stored entry whose cleaned storage file name matches ignoring
    // case is removed first, together with its file, and then the new entry is added.
    assert (iTSPackageEntry != null);
    LoggingCleaner lCleaner = new LoggingCleaner();
    try {
      ObserverLevels lLevels = new ObserverLevels();
      lLevels.Add("all");
      lLevels.Add("SystemObjectChange");
      // The smart update registered here is released by lCleaner in the outer finally, even when
      // the add fails.
      lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
      TSPackageEntry.File lExistingTSPackageEntry = EntryAlreadyExists(iTSPackageEntry);
      if (lExistingTSPackageEntry != null) {
        // RemoveRaw saves the definition on its own. If the copy below then fails, the old entry
        // stays removed and the new one is never added.
        RemoveRaw(lExistingTSPackageEntry);
      }
      try {
    	TSPackageEntry.File lFileEntry = null;
        if (iTSPackageEntry.GetFileContentType() == TSPackageEntry.FILE_CONTENT.FILE) {
          lFileEntry = (TSPackageEntryImpl.TSPackageEntryFile) iTSPackageEntry;
          String lWorkingDirectory = StringHelpers.CombinePaths(mTSPackageStoragePath, mTSPackageDef.mName);
          // The entry is replaced by what MoveFileLocally returns. The stored entry therefore
          // points into this package's working directory, not to the original file location.
          lFileEntry = lFileEntry.MoveFileLocally(lWorkingDirectory, iCancel, mSystemImpl);
        } else {
          TSPackageEntryImpl.TSPackageEntryContent lContentEntry = (TSPackageEntryImpl.TSPackageEntryContent) iTSPackageEntry;
          String lWorkingDirectory = StringHelpers.CombinePaths(mTSPackageStoragePath, mTSPackageDef.mName);
          // A content entry is written out as a file in the working directory, so the entry list
          // only ever holds file entries.
          lFileEntry = lContentEntry.CreateFileVersion(lWorkingDirectory, mSystemImpl);
        }
        mTSPackageDef.mTSPackageEntrys.add(lFileEntry);
      }
      finally {
        // Save runs even when the move or copy throws, so the repository reflects whatever removal
        // already happened.
        Save();
      }
    }
    finally {
    	lCleaner.Clean();
    }
  }
  
  /**
   * Runs one hAdd on a background thread. Callers see it only through an integer handle that
   * AddFinish and AddCancel look up in sThreads.
   */
  private static class TSPackageAddThread
  	extends Thread
  {
	  /**
	   * Handles come from a static counter starting at 1 and are never reused while the process
	   * runs.
	   */
	  private static Integer sID = 0;
	  private static HashMap<Integer, TSPackageAddThread> sThreads = new HashMap<Integer, TSPackageAddThread>();
	  private final TSPackageImpl mTSPackageImpl;
	  private final TSPackageEntry mTSPackageEntry;
	  private final Integer mUniqueID;
	  private final TSPackageEntry.Cancel mCancel;
	  private DiagnosticException mE;
	  private AtomicBoolean mIsDone;

	  public TSPackageAddThread(TSPackageImpl iTSPackageImpl, TSPackageEntry iTSPackageEntry) {
		  super("TSPackageAddThread");
		  mTSPackageImpl = iTSPackageImpl;
		  mTSPackageEntry = iTSPackageEntry;
		  mE = null;
		  mUniqueID = ++sID;
		  mCancel = new TSPackageEntry.Cancel();
		  // The thread is published in sThreads and started from inside the constructor, so a
		  // handle is findable as soon as AddStart returns it.
		  sThreads.put(mUniqueID, this);
		  mIsDone = new AtomicBoolean(false);
		  start();
	  }

	  /**
	   * run holds this thread's monitor for its whole duration. Wait takes the same monitor, so it
	   * cannot read mE while an add is in progress.
	   */
	  @Override
	  public synchronized void run() {
		  try {
			  // A cancel set before the thread gets to run skips the add entirely. A later cancel
			  // is passed into hAdd for the file move.
			  if (mCancel.GetCancel())
				  return;
			  mTSPackageImpl.hAdd(mTSPackageEntry, mCancel);
		  }
		  catch (DiagnosticException e) {
			  mE = e;
		  }
		  // The handle stays in sThreads after the add ends, so that AddFinish still finds it and
		  // its failure; Wait removes it.
		  mIsDone.set(true);
	  }

	  /**
	   * Waits until the add has ended, removes the handle from sThreads and rethrows the
	   * DiagnosticException that hAdd raised, if any. Otherwise it returns normally.
	   */
	  public void Wait()
		  throws DiagnosticException {

		  try {
			  // join returns only once run has ended, even when run has not started yet.
			  join();
		  }
		  catch (InterruptedException e) {
			  throw new DiagnosticException(e);
		  }
		  sThreads.remove(mUniqueID);
		  synchronized (this) {
			  if (mE != null) {
				  throw mE;
			  }
		  }
	  }

	  public boolean IsDone() {
		  return mIsDone.get();
	  }

	  public void Cancel() {
		  mCancel.SetCancel();
	  }

	  public Integer GetHandle() {
		  return mUniqueID;
	  }

	  public static TSPackageAddThread GetThread(Integer iHandle) {
		  return sThreads.get(iHandle);
	  }
  }

  @Override
public Integer AddStart(TSPackageEntry iTSPackageEntry)
	throws DiagnosticException {
	  // Returns immediately. The add runs on its own thread, and its failure can only be seen
	  // through AddFinish.
	  TSPackageAddThread lThread = new TSPackageAddThread(this, iTSPackageEntry);
	  return lThread.GetHandle();
  }

  @Override
public void AddFinish(Integer iHandle)
	throws DiagnosticException {
	  // Waits for the add and rethrows its failure; an unknown or already finished handle is ignored
	  // without error.
	  TSPackageAddThread lThread = TSPackageAddThread.GetThread(iHandle);
	  if (lThread != null) {
		  lThread.Wait();
	  }
  }

  @Override
public void AddCancel(Integer iHandle)
  	throws DiagnosticException {
	  // An unknown handle, or one AddFinish has finished, is ignored. Cancelling only sets the flag,
	  // and the running thread decides when to stop.
	  TSPackageAddThread lThread = TSPackageAddThread.GetThread(iHandle);
	  if (lThread != null) {
		  lThread.Cancel();
	  }
  }

  /**
   * Check to see if the passed in TSPackageEntry exists or not. An entry
   * exists if it has the same storage file name, ignoring case.
   *
   * @param iTSPackageEntry The new TSPackageEntry that we want to check to see
   * if it currently exists.
   * @return The existing entry, or null if there is none
   * @throws DiagnosticException
   */
  private TSPackageEntry.File EntryAlreadyExists(TSPackageEntry iTSPackageEntry)
    throws DiagnosticException
  {
    // Names are compared after CleanPath and without regard to case. For example, "Logs/a.txt" and
    // "logs/A.TXT" count as the same entry.
    String lNewStorageFileName = StringHelpers.CleanPath(iTSPackageEntry.GetStorageFileName());
    for (TSPackageEntry.File lTSPE : mTSPackageDef.mTSPackageEntrys) {
      String lExistingStorageFileName = StringHelpers.CleanPath(lTSPE.GetStorageFileName());
      if (lNewStorageFileName.equalsIgnoreCase(lExistingStorageFileName))
        return lTSPE;
    }
    return null;
  }

  /**
   * Adds all of the TSPackageEntry objects to the TSPackage.
   *
   * @param iAssessResult AssessResult that contains the TSPackageEntry objects
   * to add to the TSPackage.
   * @throws DiagnosticException
   */
  @Override
public void Add(AssessResult iAssessResult)
    throws DiagnosticException
  {
    String lMachineName = iAssessResult.GetMachineName();
    String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
    // If the result comes from this machine, the entries are read directly. Chunked transfer is
    // tried only for results from another machine.
    if (lMachineName.equalsIgnoreCase(lLocalMachineName)) {
      // we're not remote, so we can't attempt to do a chunking.
      TryWithChunking(iAssessResult, false);
    } else {
      TryWithChunking(iAssessResult, true);
    }
  }

  /**
   * Adds every entry of an assessment result. One failing entry does not stop the others; all
   * failures are reported together as a single warning.
   */
  private void TryWithChunking(AssessResult iAssessResult, boolean iTryToChunk)
    throws DiagnosticException
  {
    boolean lShouldChunk = false;
    if (iTryToChunk) { // if we're remote
      // Chunking is used only if the remote machine's version supports the Ex methods. Otherwise
      // the entries are fetched in one call.
      int lVersion = mSystemImpl.GetVersion(iAssessResult.GetMachineName());

      lShouldChunk = AssessResult.ExMethodsHelper.CanUseExMethods(lVersion);
    }
    Collection<TSPackageEntry> lTSPackageEntrys = null;
    if (lShouldChunk) {
      AssessResult.Chunker lChunker = iAssessResult.StartChunk();
      AssessResult.Chunker.ChunkIterator lChunkIterator = lChunker.GetChunkIterator();
      // The iterator must be drained completely before GetTSPackageEntrys returns the collected
      // entries.
      while (lChunkIterator.HasData())
        lChunkIterator.GetData();
      lTSPackageEntrys = lChunkIterator.GetTSPackageEntrys();
    } else {
      lTSPackageEntrys = iAssessResult.GetTSPackageEntrys();
    }
    // Failures are keyed by original file location. If two entries share a location, only the last
    // error message is kept.
    Map<String, String> lFailedFileMap = new HashMap<String, String>();
    for (TSPackageEntry lEntry : lTSPackageEntrys) {
      try {
        // Each entry goes through the deprecated synchronous Add, so entries are added one after
        // another on this thread.
        Add(lEntry);
      } catch (DiagnosticException ex) {
        lFailedFileMap.put(lEntry.GetOriginalFileLocation(), ex.getLocalizedMessage());
      }
    }

    if (lFailedFileMap.size() > 0) {
      StringBuffer lSB = new StringBuffer();
      // The message is built as HTML, with a list item for each failed file. It is attached to the
      // assessment result as a WARNING and is not thrown.
      lSB.append("<br>There was a problem collecting the following file(s): <br>");
      Set<Map.Entry<String, String>> lEntrySet = lFailedFileMap.entrySet();
      for (Map.Entry<String, String> lEntry : lEntrySet) {
        lSB.append("<li>" + lEntry.getKey() + "<br>Error message: <a Color='RED'>" +
                   lEntry.getValue() + "</a></li>");
      }
      PlugInResult lPIPFileFailed = new PlugInResult(lSB.toString());
      lPIPFileFailed.SetValidationEnum(KnowledgeItemPlugIn.ValidationEnum.WARNING);
      iAssessResult.Add(lPIPFileFailed, new Actions());
    }
  }

  /**
   * Remove a TSPackageEntry from the TSPackage
   *
   * @param iKey Key to the TSPackageEntry to remove
   * @throws DiagnosticException
   * @throws NotFoundException
   */
  @Override
public void Remove(TSPackageEntry.Key iKey)
    throws DiagnosticException, NotFoundException
  {
    assert (iKey != null);
    LoggingCleaner lCleaner = new LoggingCleaner();
    try {
      ObserverLevels lLevels = new ObserverLevels();
      lLevels.Add("all");
      lLevels.Add("SystemObjectChange");
      lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
      // Throws NotFoundException before anything is removed if the key is not in the package.
      TSPackageEntry.File lTSPackageEntry = GetTSPackageEntryByName(iKey);
      RemoveRaw(lTSPackageEntry);
    }
    finally {
      lCleaner.Clean();
    }
  }

  /**
   * Remove a specific TSPackageEntry from the TSPackage. This method assumes
   * that you have made all the proper checks that the TSPackageEntry exists
   * in the TSPackage.
   *
   * @param iTSPackageEntry Object to remove
   * @throws DiagnosticException
   */
  @Override
public void RemoveRaw(TSPackageEntry.File iTSPackageEntry)
    throws DiagnosticException
  {
    assert (iTSPackageEntry != null);
    try {
      // The entry is taken out of the list first. The definition is still saved in the finally
      // block even if deleting the file or pruning directories fails.
      mTSPackageDef.mTSPackageEntrys.remove(iTSPackageEntry);
      StringHelpers.DeleteFile(iTSPackageEntry.GetFileName());
      String lPath = StringHelpers.ExtractPath(iTSPackageEntry.GetFileName());
      // Deleting the file can leave empty folders behind, so they are pruned up to the package
      // root.
      CleanEmptyDirectories(lPath);
    }
    finally {
      Save();
    }
  }

  /**
   * Walks up from iPath, deleting each empty directory. It stops at the first directory that still
   * has contents or when it reaches the package root, which is never deleted. For example, with
   * root/a/b where b is empty and a holds only b, both b and a are removed.
   */
  private void CleanEmptyDirectories(String iPath)
    throws DiagnosticException
  {
    String lRootPath = StringHelpers.CombinePaths(mTSPackageStoragePath, mTSPackageDef.mName);
    String lCurrentPath = iPath;
    // The path is compared to the root ignoring case, so the path given must lie under the package
    // root for the loop to end there.
    while (!lCurrentPath.equalsIgnoreCase(lRootPath)) {
      String lTimestampContents[] = StringHelpers.EnumerateFileNamesWithPath(lCurrentPath, null);
      if ((lTimestampContents != null) && (lTimestampContents.length != 0)) {
        break;
      }
      StringHelpers.DeleteDirectory(lCurrentPath);
      lCurrentPath = StringHelpers.ExtractPath(lCurrentPath);
    }
  }

  /**
   * Move a TSPackageEntry from the specified TSPackage to this one
   *
   * @param iKey Key to the TSPackageEntry to move locally
   * @param iFromTSPackage TSPackage to move the TSPackageEntry from
   * @throws DiagnosticException
   */
  @Override
public void Move(TSPackageEntry.Key iKey, TSPackage iFromTSPackage)
    throws DiagnosticException
  {
    assert (iKey != null);
    assert (iFromTSPackage != null);
    // Moving within the same package does nothing. Packages are compared by name, ignoring case.
    if (iFromTSPackage.GetName().equalsIgnoreCase(GetName())) {
      return;
    }
    LoggingCleaner lCleaner = new LoggingCleaner();
    try {
      ObserverLevels lLevels = new ObserverLevels();
      lLevels.Add("all");
      lLevels.Add("SystemObjectChange");
      lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
      TSPackageEntryImpl.TSPackageEntryFile lTSPackageEntry = (TSPackageEntryImpl.TSPackageEntryFile) iFromTSPackage.
        GetTSPackageEntryByName(iKey);
      // The entry is copied before the source copy is removed, so the file exists in at least one
      // package at every step.
      TSPackageEntryImpl.TSPackageEntryFile lTSPackageEntryNew = new TSPackageEntryImpl.TSPackageEntryFile(lTSPackageEntry);
      String lWorkingDirectory = StringHelpers.CombinePaths(mTSPackageStoragePath, mTSPackageDef.mName);
      lTSPackageEntryNew.CopyFile(lWorkingDirectory, null, lTSPackageEntry.GetFileName(), null);
      mTSPackageDef.mTSPackageEntrys.add(lTSPackageEntryNew);
      try {
        // A failure to remove the entry from the source package is ignored. The entry can then end
        // up in both packages.
        iFromTSPackage.RemoveRaw(lTSPackageEntry);
      } catch (DiagnosticException ex) {
        // failures removing the entry from the source package are ignored
      }
    }
    finally {
      Save();
      lCleaner.Clean();
    }
  }

  /**
   * Change the name of the TSPackage. This function also renames the local
   * storage directory and updates the paths of all entries to the new location.
   *
   * @param iName New name of the TSPackage
   * @throws DiagnosticException
   * @throws AlreadyExistsException
   */
  @Override
public void SetName(String iName)
    throws DiagnosticException, AlreadyExistsException
  {
    TSPackages lTSPackages = mSystemImpl.GetTSPackages();
    // The new name is checked before any change is made, so a name clash leaves the directory and
    // the definition untouched.
    if (lTSPackages.CheckIfNameExists(iName)) {
      throw new AlreadyExistsException(
        "TSPackageImpl.SetName: Cannot rename TSPackage because " + iName +
        " already exists");
    }
    LoggingCleaner lCleaner = new LoggingCleaner();
    try {
      ObserverLevels lLevels = new ObserverLevels();
      lLevels.Add("all");
      lLevels.Add("SystemObjectChange");
      lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
      String lNewDirectoryToPutFiles = StringHelpers.CombinePaths(
        mTSPackageStoragePath, iName);
      String lWorkingDirectory = StringHelpers.CombinePaths(mTSPackageStoragePath, mTSPackageDef.mName);
      // The directory is renamed first, then the name is updated, then every entry's path is
      // changed to the new directory. Save in the finally block stores whatever state was reached.
      StringHelpers.RenameFile(lNewDirectoryToPutFiles, lWorkingDirectory);
      mTSPackageDef.mName = iName;
      for (TSPackageEntry.File lTSPackageEntryFile : mTSPackageDef.mTSPackageEntrys) {
        lTSPackageEntryFile.RenamePathLocally(lNewDirectoryToPutFiles);
      }
    }
    finally {
      Save();
      lCleaner.Clean();
    }
  }

  /**
   * Send the TSPackage to a destination
   *
   * @param iDestinationName Name of the destination
   * @throws DiagnosticException
   */
  @Override
  public void Send(String iDestinationName) throws DiagnosticException {
    // A null destination name is logged and rejected before any callback is registered or anything
    // is saved.
    if (iDestinationName == null) {
      String lMessage = "Could not Send the TSPackage because no Destination has been set";
      Logger.GetLogger().Log("Error", lMessage);
      throw new DiagnosticException(lMessage);
    }
    Destinations lDestinations = mSystemImpl.GetDestinations();
    Destination lDestination = lDestinations.GetByName(iDestinationName);
    LoggingCleaner lCallbackCleaner = new LoggingCleaner();
    try {
      ObserverLevels lLevels = new ObserverLevels();
      lLevels.Add("all");
      lLevels.Add("SystemObjectChange");
      lCallbackCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
      switch (lDestination.GetType()) {
          case FILE:
          case FTP:
          case FTPS: {
              // Generate the filename that we will use.  lFileName will be the just the filename, no path
              String lFileName = mTSPackageDef.mName;
              lFileName += "_";
              Timestamp lNow = new Timestamp(System.currentTimeMillis());
              lFileName += RemoveInvalidFileNameChars(lNow.toString());
              lFileName += ".zip";
              OutputStream lOut = lDestination.GetOutputStream(lFileName);
              assert (lOut != null);
              LoggingCleaner lCleaner = new LoggingCleaner();
              try {
                  // put our stream into a zip helper
                  ZipHelper lZH = new ZipHelper(lOut);
                  lCleaner.Add(lZH);
     
                  // vars to keep missing and failed files
                  StringBuilder lMissingFiles = new StringBuilder();
                  StringBuilder lErrorFiles = new StringBuilder();

                  // cycle through all files and add all selected files to the zip
                  for (TSPackageEntry lEntry : mTSPackageDef.mTSPackageEntrys) {
                      if (lEntry.GetSelectionState()) {
                          if (lEntry.GetFileContentType() == TSPackageEntry.FILE_CONTENT.FILE) {
                              TSPackageEntryImpl.TSPackageEntryFile lFileEntry = (TSPackageEntryImpl.TSPackageEntryFile) lEntry;
                              String lFullFileName = lFileEntry.GetFileName();
                              // Missing files and files that fail to zip are listed in side files
                              // in the archive. They do not stop the send.
                              if (StringHelpers.IsFileOrDirectory(lFullFileName) == StringHelpers.FILE_OR_DIRECTORY.DOESNT_EXIST) {
                                  lMissingFiles.append(lFullFileName + "\r\n");
                              }
                              else {
                                  try {
                                      lZH.AddFileToZip(lEntry.GetRelativePath() + File.separator + lEntry.GetName(), lFullFileName);
                                  } catch (DiagnosticException ex) {
                                      lErrorFiles.append(lFullFileName + " Error = " + ex.getLocalizedMessage() + "\r\n");
                                  }
                              }
                          } else {
                              TSPackageEntryImpl.TSPackageEntryContent lContentEntry = (TSPackageEntryImpl.TSPackageEntryContent)lEntry;
                              if (StringHelpers.IsFileOrDirectory(lContentEntry.GetName()) == StringHelpers.FILE_OR_DIRECTORY.DOESNT_EXIST) {
                                  lMissingFiles.append(lContentEntry.GetName() + "\r\n");
                              } else {
                                  try {
                                      lZH.AddContentToZip(lEntry.GetRelativePath() + File.separator + lEntry.GetName(), lContentEntry.GetContent());
     
                                  } catch (DiagnosticException ex) {
                                      lErrorFiles.append(lContentEntry.GetName() + " Error = " + ex.getLocalizedMessage() + "\r\n");
                                  }
                              }
                          }
                          // Every selected entry is marked as sent to this destination, including
                          // entries that were missing or failed to zip. The package's last sent
                          // date moves forward with each one.
                          lEntry.ChangeSent(true);
                          lEntry.SetSentDate();
                          lEntry.SetDestinationName(iDestinationName);
                          mTSPackageDef.mLastSentDate = new Timestamp(System.currentTimeMillis());
                      }
                  }
     
                  // Always add the metadata.
                  String lMetadataContent = GetMetadataContent();
                  lZH.AddContentToZip("Diagnostics Package Info.txt", lMetadataContent.getBytes());
                  if (lMissingFiles.toString().length() > 0) {
                      lZH.AddContentToZip("Diagnostics Package Missing Files Info.txt", lMissingFiles.toString().getBytes());
                  }
                  if (lErrorFiles.toString().length() > 0) {
                      lZH.AddContentToZip("Diagnostics Package Error Files Info.txt", lErrorFiles.toString().getBytes());
                  }
              } catch (DiagnosticException ex) {
                  // The archive name is added to the error, which is then logged and rethrown.
                  // lCleaner still closes the zip helper.
                  ex.AddMessage("Could not zip file to " + lFileName);
                  Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
                  throw ex;
              } finally {
                  lCleaner.Clean();
              }
              break;
          }
          case EMAIL:{
            // Email and HTTP destinations always fail here, after being logged.
            DiagnosticException ex = new DiagnosticException();
            ex.AddMessage("Send TSPackage to Email is not yet supported.");
            Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
            throw ex;
          }
          case HTTP:{
            DiagnosticException ex = new DiagnosticException();
            ex.AddMessage("Send TSPackage to HTTP is not yet supported.");
            Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
            throw ex;
          }
      }
    }
    finally {
      // Save runs on every path, including failures, so the sent flags and dates already set are
      // stored.
      Save();
      lCallbackCleaner.Clean();
    }
  }

  private String GetMetadataContent()
    throws DiagnosticException
  {
    StringBuilder lSB = new StringBuilder();
    // Lines end in CRLF, matching the other text files written to the archive.
    String NEWLINE = "\r\n";
    lSB.append("Author: " + GetAuthor() + NEWLINE);
    lSB.append("Creation date: " + GetCreatedDate() + NEWLINE);
    lSB.append("Last modification by: " + GetLastEditor() + NEWLINE);
    lSB.append("Last modification date: " + GetLastModificationDate() + NEWLINE);
    lSB.append("Notes: " + GetNotes() + NEWLINE);
    return lSB.toString();
  }

  /**
   * Replaces colons and dots with '-' and spaces with '_'. A Timestamp string can then be used
   * inside a file name.
   */
  private String RemoveInvalidFileNameChars(String iFileName) {
    String lFileName = iFileName;
    lFileName = lFileName.replace(":", "-");
    lFileName = lFileName.replace(".", "-");
    lFileName = lFileName.replace(" ", "_");
    return lFileName;
  }

  /**
   * Delete the TSPackage from the repository and local storage
   *
   * @throws DiagnosticException
   */
  @Override
public void DeletePackage()
    throws DiagnosticException
  {
    // The repository definition is deleted before the working directory. If deleting the directory
    // fails, the files remain but the package is already gone from the repository.
    IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);
    lRepositoryAPI.deleteObject(mTSPackageDef);
    String lWorkingDirectory = StringHelpers.CombinePaths(mTSPackageStoragePath, mTSPackageDef.mName);
    StringHelpers.DeleteDirectoryRecursively(lWorkingDirectory);
  }

  /**
   * Save the TSPackage in the repository
   *
   * @throws DiagnosticException
   */
  @Override
public void Save()
    throws DiagnosticException
  {
    // Called at the end of nearly every change. Each call writes the whole definition, including
    // the entry list.
    IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mRepositoryPath);
    lRepositoryAPI.saveObject(mTSPackageDef);
  }

  /**
   * Get the name of the TSPackage author
   *
   * @return Name of the author
   * @throws DiagnosticException
   */
  @Override
public String GetAuthor()
    throws DiagnosticException
  {
    return mTSPackageDef.getOwner();
  }

  /**
   * Get the creation date of the TSPackage
   *
   * @return Creation date
   * @throws DiagnosticException
   */
  @Override
public Timestamp GetCreatedDate()
    throws DiagnosticException
  {
    return mTSPackageDef.getCreatedDate();
  }

  /**
   * Get the person who last saved this TSPackage definition
   *
   * @return Name of the person
   * @throws DiagnosticException
   */
  @Override
public String GetLastEditor()
    throws DiagnosticException
  {
    return mTSPackageDef.getModifiedBy();
  }

  /**
   * Get the last modification date of the TSPackage
   *
   * @return TSPackage modification date
   * @throws DiagnosticException
   */
  @Override
public Timestamp GetLastModificationDate()
    throws DiagnosticException
  {
    return mTSPackageDef.getModifiedDate();
  }

  /**
   * Get the last sent date for the TSPackage in general. That is, when a file
   * inside the TSPackage was last sent to a destination. If you want to know when
   * a specific file in the TSPackage was sent, see TSPackageEntry.GetSentDate.
   *
   * @return Last send date of this TSPackage
   * @throws DiagnosticException
   */
  @Override
public Timestamp GetLastSentDate()
    throws DiagnosticException
  {
    return mTSPackageDef.mLastSentDate;
  }

  /**
   * Get any notes that have been set by the user for this TSPackage
   *
   * @return User-set notes
   * @throws DiagnosticException
   */
  @Override
public String GetNotes()
    throws DiagnosticException
  {
    String lNotes = mTSPackageDef.mNotes;
    // Notes with no carriage return have each "\n" changed to "\r\n". Notes that already contain
    // any "\r" are returned unchanged.
    if (!lNotes.contains("\r")) {
      // if there are no carriage returns, add them!
      lNotes = lNotes.replace("\n", "\r\n");
    }
    return lNotes;
  }

  /**
   * Set any notes you need for this TSPackage
   *
   * @param iNotes User-set notes
   * @throws DiagnosticException
   */
  @Override
public void SetNotes(String iNotes)
    throws DiagnosticException
  {
    LoggingCleaner lCleaner = new LoggingCleaner();
    try {
      ObserverLevels lLevels = new ObserverLevels();
      lLevels.Add("all");
      lLevels.Add("SystemObjectChange");
      lCleaner.Add(CallbackFactory.Get().GetSmartUpdate(lLevels));
      // The notes are saved straight away, while the smart update registration is still held.
      mTSPackageDef.mNotes = iNotes;
      Save();
    }
    finally {
      lCleaner.Clean();
    }
  }

  /**
   * Get the remote object ID
   *
   * @return Remote object ID
   */
  @Override
public String ROID()
  {
    return mROID;
  }

  /**
   * Set the remote object ID
   *
   * @param iID Remote object ID
   */
  @Override
public void SetROID(String iID)
  {
    mROID = iID;
  }

  /**
   * Just calls clean so we can clean up the remote object registration
   */
  @Override
  @Deprecated
  public void Finalize()
  {
    // Only releases the remote object registration. It does not touch storage or the repository.
    Clean();
  }

  /**
   * Get the remotable name for this object.
   */
  @Override
public String GetRemotableName()
  {
    return "TSPackage";
  }

  /**
   * Get machine name.
   *
   * @return Name of machine where this object is located
   */
  @Override
public String GetMachineName()
  {
    // Reports the global local machine name. If that state is not set, the result is an empty
    // string.
    return StateContainer.GetGlobalState().GetState("LocalMachineName", "");
  }

  @Override
public void Clean()
  {
    // Undoes the remote object registration made in the constructor, if there was one.
    mCleaner.Clean();
  }

  /**
   * This is the repository TSPackage object. It contains all of the state
   * information for a TSPackage.
   */
  static class TSPackageDef
    extends RepositoryObject
  {
    private static final long serialVersionUID = 1L;
    private String mName;
    private String mNotes;
    private Timestamp mLastSentDate;
    private final Vector<TSPackageEntry.File> mTSPackageEntrys;

    /**
     * Constructor used by the TSPackage constructor
     *
     * @param iName TSPackage name
     */
    public TSPackageDef(String iName)
    {
      super(RepositoryObjectType.TSPackage, RepositoryObjectSubType.Generic);
      mName = iName;
      mTSPackageEntrys = new Vector<TSPackageEntry.File>();
      mNotes = "";
    }

    /**
     * Sets the package storage path on every entry.
     */
    @Override
	public void initialize()
    {
      // After loading, every entry gets the global package storage path. Entries still read their
      // paths from that state even if the storage location has moved.
      String lPackageStoragePath = StateContainer.GetGlobalState().GetState("PackageStoragePath", "");
      for (TSPackageEntry.File lFile : mTSPackageEntrys) {
        lFile.SetPackageStoragePath(lPackageStoragePath);
      }
    }

    @Override
  	public String getDefinition()
  		throws DiagnosticException
    {
      StateContainer lSC = new StateContainer();
      lSC.AddState("Name", mName);
      lSC.AddState("Notes", mNotes);
      // mLastSentDate may be null before the first send, and String.valueOf stores that as "null".
      lSC.AddState("LastSentDate", String.valueOf(mLastSentDate));
      return lSC.toString();
    }

    @Override
  	public void setDefinition(String iDefinitionXML)
  		throws DiagnosticException
    {
      StateContainer lSC = new StateContainer();
      lSC.Fill(iDefinitionXML);
      // Entries are not part of this definition string. Only the name, notes and last sent date
      // round-trip through it.
      mName = lSC.GetState("Name", "");
      mNotes = lSC.GetState("Notes", "");
      String lLastSentDate = lSC.GetState("LastSentDate", "null");
      mLastSentDate = lLastSentDate.equals("null") ? null : Timestamp.valueOf(lLastSentDate);
    }
  }
}
