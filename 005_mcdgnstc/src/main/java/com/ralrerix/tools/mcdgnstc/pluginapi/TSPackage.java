package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/***********************************************************************************
 * <b>Description:</b> To interact and manipulate TSPackages.
 ***********************************************************************************/
public interface TSPackage extends Remotable.Multiton
{

    /**
     * <b>Description:</b> To get the name of the TSPackage, this will be the filename, without the path or extension.
     * @return the name of the TSPackage, this corresponds to its filename.
     * @throws DiagnosticException
     * Thrown if the TSPackage could not be found.
     */
    public String GetName() throws DiagnosticException;

    /**
     * <b>Description:</b> To get the names of all TSPackageEntrys of this TSPackage.
     * @return names of TSPackageEntry object names TSPackage contains
     * @throws DiagnosticException Thrown if a collection of TSPackageEntryNames cant be queried
     */
    public Collection<TSPackageEntry.Key> GetTSPackageEntryNames() throws DiagnosticException;

    public Collection<TSPackageEntry> GetMissingTSPackageEntry() throws DiagnosticException;
    
    /**
     * <b>Description:</b> To verify that this TSPackage exists.<br>
     * 
     * @return true if this TSPackage exists in the repository, false otherwise
     * @throws DiagnosticException Thrown if existance can not be resolved
     */
    public Boolean IsTSPackageExists() throws DiagnosticException;

    /**
     * <b>Description:</b> To access a TSPackageEntry within the TSPackage. This is how one will access the set of files.
     * @param iTSPackageEntryKey the TSPackageEntryKey of the object being searched for
     * @return the TSPackageEntry object requested if it exists in the TSPackage
     * @throws DiagnosticException Thrown if can not query the TSPackageEntry
     */
    public TSPackageEntry.File GetTSPackageEntryByName(TSPackageEntry.Key iTSPackageEntryKey) throws DiagnosticException;

    /**
     * <b>Description:</b> To determine if a TSPackageEntry is in this TSPackage.
     * @param iTSPackageEntryKey key to check if exists
     * @return true if the TSPackageEntry object exists in this TSPackage otherwise false is returned
     * @throws DiagnosticException Thrown if existance can not be obtained
     */
    public Boolean ContainsKey(TSPackageEntry.Key iTSPackageEntryKey) throws DiagnosticException;

    /**
     * <b>Description:</b> To add a TSPackageEntry to the TSPackage.
     * @param iTSPackageEntry the object to add to the TSPackage
     * @throws DiagnosticException Thrown if the TSPackageEntry cant be added
     * @deprecated use {@link TSPackage#AddStart(TSPackageEntry)}, {@link TSPackage#AddFinish(Integer)} and {@link TSPackage#AddCancel(Integer)}
     */
    @Deprecated
    public void Add(TSPackageEntry iTSPackageEntry) throws DiagnosticException;
    
    /**
     * <b>Description:</b> Adds the associated results to the TSPackage. This supercedes the TSPackageEntry version of adding.
     * @param iAssessResult the results whose entries are added
     * @throws DiagnosticException
     */ 
    public void Add(AssessResult iAssessResult) throws DiagnosticException;

    
    /**
    * To add a TSPackageEntry to the TSPackage.
    * @param iTSPackageEntry the TSPackageEntry to add
    * @return the ticket to mark this TSPackageEntry for cancellation if there is a failure
    * @throws DiagnosticException Thrown if the TSPackageEntry could not be added
    */
    public Integer AddStart(TSPackageEntry iTSPackageEntry) throws DiagnosticException;

    /**
     * To finalize a TSPackageEntry addition
     * @param iTicket the ticket associated with a TSPackageEntry
     * @throws DiagnosticException Thrown if some inconsistency is discovered
     */
    public void AddFinish(Integer iTicket) throws DiagnosticException;
    
    /**
     * To cancel a TSPackageEntry addition
     * @param iTicket the ticket associated to a TSPackageEntry
     * @throws DiagnosticException Thrown if a problem occurs removing the TSPackageEntry
     */
    public void AddCancel(Integer iTicket) throws DiagnosticException;
    
    /**
     * To remove a TSPackageEntry from the TSPackage by its key.
     * @param iTSPackageEntryName the key of the TSPackageEntry to remove
     * @throws DiagnosticException
     */
    public void Remove(TSPackageEntry.Key iTSPackageEntryName) throws DiagnosticException;

    /**
    * To remove a TSPackageEntry from the TSPackage.
    * @param iTSPackageEntryName the TSPackageEntry that will be removed
    * @throws DiagnosticException Thrown if the TSPackageEntry can not be removed for any reason
    */
    public void RemoveRaw(TSPackageEntry.File iTSPackageEntryName) throws DiagnosticException;

    /**
     * <b>Description:</b> To move a TSPackageEntry from this TSPackage to another TSPackage.
     * @param iTSPackageEntryName the TSPackageEntry to move to another TSPackage other than the one it currently resides
     * @param iDestinationTSPackage the TSPackage to move the TSPackageEntry to
     * @throws DiagnosticException Thrown if the TSPackageEntry could not be moved.
     */
    public void Move(TSPackageEntry.Key iTSPackageEntryName, TSPackage iDestinationTSPackage) throws DiagnosticException;

    /**
     * <b>Description:</b> To send a TSPackage to a recipient.
     * @param iRecipientName name of the user to send to
     * @throws DiagnosticException Thrown if TSPackage could not be sent
     */
    public void Send(String iRecipientName) throws DiagnosticException;

    /**
    * To set a new name for the TSPackage.
    * @param iName the new TSPackage name
    * @throws AlreadyExistsException When someone exists with the name already
    * @throws DiagnosticException Thrown if problem setting new name
    */
    public void SetName(String iName) throws DiagnosticException, AlreadyExistsException;

    /**
     * <b>Description:</b> To get the notes stored in the TSPackage.
     * @return the notes on the TSPackage
     * @throws DiagnosticException Thrown if notes can not be retrieved
     */
    public String GetNotes() throws DiagnosticException;

    /**
     * <b>Description:</b> To set or update the notes for a TSPackage.
     * @param iNotes the notes to store on the TSPackage
     * @throws DiagnosticException Thrown if notes can not be set
     */
    public void SetNotes(String iNotes) throws DiagnosticException;

    /**
     * <b>Description:</b> The user that created the TSPackage.
     * @return the name of the author of the TSPackage
     * @throws DiagnosticException Thrown if the author name can not be retrieved
     */
    public String GetAuthor() throws DiagnosticException;
    
    /**
     * <b>Description:</b> The last user that modified the TSPackage.
     * @return the name of the last editor of the TSPackage
     * @throws DiagnosticException Thrown if the last editor can not be retrieved
     */
    public String GetLastEditor() throws DiagnosticException;
    
    /**
     * <b>Description:</b> To get the created date for a TSPackage.
     * @return the created date as a Timestamp object of the TSPackage
     * @throws DiagnosticException Thrown if the created date can not be retrieved
     */
    public Timestamp GetCreatedDate() throws DiagnosticException;

    /**
     * <b>Description:</b> To get the last modification date for a TSPackage.
     * @return the last modification date of the TSPackage
     * @throws DiagnosticException Thrown if the last modification date can not be retrieved
     */
    public Timestamp GetLastModificationDate() throws DiagnosticException;

    /**
     * <b>Description:</b> To get the last date the TSPackage was sent to a recipient.
     * @return the last sent date of the TSPackage
     * @throws DiagnosticException Thrown if last sent date cant be retrieved
     */
    public Timestamp GetLastSentDate() throws DiagnosticException;

    /**
     * <b>Description:</b> To delete the TSPackage.
     * @throws DiagnosticException Thrown if the TSPackage couldn't be deleted
     */
    public void DeletePackage() throws DiagnosticException;
    /**
     * Saves this tspackage and its changed entries to the repository.
     * @throws DiagnosticException
     */
    public void Save() throws DiagnosticException;
    
    /**
     * Chooses between the bulk Add(AssessResult) and adding entries one by one, based on the
     * version of the other side.
     */
    public static class ExMethodsHelper
	{
		public static void Add(int iVersion, TSPackage iTSPackage, AssessResult iAssessResult) throws DiagnosticException 
		{
			// Version 0 or below means the bulk method cannot be used, so the per-entry path is
			// taken.
			if(CanUseExMethods(iVersion))
			{
				iTSPackage.Add(iAssessResult);
			}
			else
			{
				AddItTheOldWay(iTSPackage, iAssessResult);
			}
		}
		
		// Adds each entry one by one and reports the failed files as a warning result.
		private static void AddItTheOldWay(TSPackage iTSPackage, AssessResult iResult) throws DiagnosticException
		{
			// Each entry is attempted separately, so one failure does not stop the rest; entries
			// that succeed stay added.
			Collection<TSPackageEntry> lTSPackageEntrys = iResult.GetTSPackageEntrys();
			Map<String, String> lFailedFileMap = new HashMap<String, String>();
			for(TSPackageEntry lEntry : lTSPackageEntrys)
			{
				try
				{
					iTSPackage.Add(lEntry);
				}
				catch(DiagnosticException ex)
				{
					// Keyed by original file location. If two entries share a location, only the
					// last error message is kept.
					lFailedFileMap.put(lEntry.GetOriginalFileLocation(), ex.getLocalizedMessage());
				}
			}
			
			// When nothing failed, no warning result is added.
			if(lFailedFileMap.size() > 0)
			{
				StringBuffer lSB = new StringBuffer();
				lSB.append("<br>There was a problem collecting the following file(s): <br>");
				for(Map.Entry<String, String> lEntry : lFailedFileMap.entrySet())
				{
					// The path and the message are inserted into the HTML without escaping.
					lSB.append("<li>" + lEntry.getKey() + "<br>Error message: <a Color='RED'>" + lEntry.getValue() + "</a></li>");
				}
				PlugInResult lPIPFileFailed = new PlugInResult(lSB.toString());
				lPIPFileFailed.SetValidationEnum(KnowledgeItemPlugIn.ValidationEnum.WARNING);
				// The failures are reported as a WARNING result with no actions, not as a thrown
				// exception.
				iResult.Add(lPIPFileFailed, new Actions());
			}
		}
		
		/**
		 * Any positive version supports the bulk method; 0 and negative values do not.
		 */
		public static boolean CanUseExMethods(int iVersion)
		{
			if(iVersion > 0)
			{
				return true;
			}
			return false;
		}
	}
	
}
