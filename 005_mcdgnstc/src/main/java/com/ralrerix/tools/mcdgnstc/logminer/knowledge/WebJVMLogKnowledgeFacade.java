package com.ralrerix.tools.mcdgnstc.logminer.knowledge;

import com.ralrerix.tools.mcdgnstc.baseobjects.LoggingCleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.FindFiles;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.web.IWebKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.web.impl.WebKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.producer.ExtractorType;
import com.ralrerix.tools.mcdgnstc.pluginapi.AssessResult;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionHistory;
import com.ralrerix.tools.mcdgnstc.pluginapi.actionhistory.ActionHistoryEntry;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebJVMLogKnowledgeFacade {

    public static final String MSTR_WEB_LOG_SUFFIX = ".log";
    public static final String MSTR_WEB_LOG_PREFIX = "MSTRLog";
    private static class Result implements IErrorSearch {
    	private final ISearchResult<Date> mSearchResult;
    	private final boolean mErrorExists;
		
    	public Result(ISearchResult<Date> iSearchResult) {
			super();
			mSearchResult = iSearchResult;
			// A null search result means no OutOfMemory error was found, so errorExists() is false
			// exactly when getSearchResult() is null.
			mErrorExists = (iSearchResult != null);
		}

		@Override
		public ISearchResult<Date> getSearchResult() {
			return mSearchResult;
		}
    	
		@Override
		public boolean errorExists() {
			return mErrorExists;
		}
	};
	
	public interface IErrorSearch {
		
		public ISearchResult<Date> getSearchResult();
		
		public boolean errorExists();
	}
	private final String[] mWebLogNames;
	private final String mNodeName;
	
	/**
	 * 
	 * @param iWebLogsFolderPath
	 * @param iPrevDays
	 * @return list of File Names with full path
	 */
	private static String[] getLogFileNames(String iWebLogsFolderPath,int iPrevDays){
		
		// The names come back without the folder; the loop below turns each one into a full path,
		// for example folder "logs" and "MSTRLog1.log" give the two joined with the path
		// separator.
		String[] lfileNames = FindFiles.find(iWebLogsFolderPath, MSTR_WEB_LOG_PREFIX, MSTR_WEB_LOG_SUFFIX, 
				true, iPrevDays);
		
		for (int i = 0; i < lfileNames.length; i++) {
			lfileNames[i]= StringHelpers.CombinePaths(iWebLogsFolderPath, lfileNames[i]);
		}
		return lfileNames;
	}
	
	/**
	 * isJvmOOMemoryUnhandled - 
	 * @param iNodeName - node name
	 * @param iWebLogFileNames - list of full path names for the Web logs.
	 * @param iAssesResult - Assess result pointer, if an error is found the log file is added to its TS package.
	 * @param iAfter - optional date. If not null - search only lines that occur after this date are relevant.
	 * @return IErrorSearch class:
	 * 			errorExists()- will be false if did not find any OOMError, otherwise true. 
	 * 			getSearchResult() will return:
	 * 				null if errorExists is false
	 * 				ISearchResult will contain:
	 * 					a. Date of the (last) OOM error.
	 * 					b. Web log file that contains the OOMError.
	 * @throws DiagnosticException
	 */
	private static IErrorSearch isJvmOOMemoryUnhandled(String iNodeName,String[] iWebLogFileNames,
                                                       AssessResult iAssesResult, Date iAfter)
			throws DiagnosticException {

		ISearchResult<Date> lSearchResult = searchForUnhandledJVMOOMError(iWebLogFileNames, iAfter);
		Result lOutResult = new Result(lSearchResult);
		// Only when an error is found is the log that holds it added to the troubleshooting
		// package of this node.
		if (lOutResult.errorExists()) {
			iAssesResult.AddFileToTSPackageInfo(iNodeName, lSearchResult.getFile().getName(),
					lSearchResult.getFile().getAbsolutePath(), ExtractorType.WEB_LOG_TYPE);
		}
		
		return lOutResult;
	}
	
	
	/**
	 * searchForUnhandledJVMOOMError to create web knowledge object and pre-process web logs for future calls.
	 * @param iWebLogFileNames - list of full path names for the Web logs.
	 * @param iAfter - if not null, search is only on data that happened after this date. else - no filter date is applied.
	 * @return a searchResults. The interface and/or each entry in it may be empty or null to signify a NOT FOUND answer.
	 * @throws DiagnosticException
	 */
	private static ISearchResult<Date> searchForUnhandledJVMOOMError(String[] iWebLogFileNames,Date iAfter) throws DiagnosticException {
		LoggingCleaner lCleaner = new LoggingCleaner();
		try {
			// A pool of 20 threads is made for each search and registered for shutdown, so its
			// threads never outlive the call.
			final ExecutorService lExecutorService = Executors.newFixedThreadPool(20);
			lCleaner.Add(lExecutorService, "shutdown");
			IWebKnowledge lWebKnowledge = new WebKnowledge(iWebLogFileNames,lExecutorService);
			return lWebKnowledge.lastTimeOfJVMOutOfMemoryError(iAfter);

		} finally {
			// Runs on both normal return and exception, shutting the pool down after the search
			// result is already computed.
			lCleaner.Clean();
		}
	}
	
	/**
	 * The names are kept as given and must be full paths; the folder constructor builds them that
	 * way.
	 */
	public WebJVMLogKnowledgeFacade (String iNodeName,String[] iWebLogNames){
		mWebLogNames = iWebLogNames;
		mNodeName = iNodeName;
	}
	
	public WebJVMLogKnowledgeFacade (String iNodeName,String iWebLogsFolderPath,int iPrevDays) throws DiagnosticException{
		this(iNodeName,getLogFileNames(iWebLogsFolderPath,iPrevDays));
	}
	
	
	/**
	 * 
	 * @return a searchResults. The interface and/or each entry in it may be empty or null to signify a NOT FOUND answer.
	 * @throws DiagnosticException
	 */
	public ISearchResult<Date> searchForUnhandledJVMOOError() throws DiagnosticException{
		return searchForUnhandledJVMOOMError(mWebLogNames, null);
	}

	public IErrorSearch unhandledJvmOOMemoryExists(AssessResult iAssesResult) throws DiagnosticException {
		return isJvmOOMemoryUnhandled(mNodeName,mWebLogNames,iAssesResult, null);
	}
	
	/**searchForUnhandledJVMOOMError
	 * 
	 * @param iAfter - if not null - per last executed action - only errors after that date will return as error. else - any OutOfMemory in the logs will be returned as error.
	 * @return a searchResults. The interface and/or each entry in it may be empty or null to signify a NOT FOUND answer.
	 * @throws DiagnosticException
	 */
	public ISearchResult<Date> searchForUnhandledJVMOOError(Date iAfter) throws DiagnosticException{
		return searchForUnhandledJVMOOMError(mWebLogNames, iAfter);
	}

	/**
	 * unhandledJvmOOMemoryExists
	 * @param iAssesResult
	 * @param iAfter - if null - then we didn't find the action, execute this call with no after date (any OOM in log will count). otherwise -(will be called with the date when action was executed) - the result will only count errors after that time.
	 * @return - boolean if found, and some other stuff. see IErrorSearch class.
	 * @throws DiagnosticException
	 */
	public IErrorSearch unhandledJvmOOMemoryExists(AssessResult iAssesResult,Date iAfter) throws DiagnosticException {
		return isJvmOOMemoryUnhandled(mNodeName,mWebLogNames,iAssesResult, iAfter);
	}

	/**
	 * Searches for an unhandled JVM OutOfMemory error after the last execution of the given actions.
	 * @param iActionHistory
	 * @param iAssesResult
	 * @param iAfterActions
	 * @return see IErrorSearch class.
	 * @throws DiagnosticException
	 */
	public IErrorSearch unhandledJvmOOErrorExists(ActionHistory iActionHistory,
													AssessResult iAssesResult,
													String... iAfterActions) throws DiagnosticException{
		// Only the first entry returned is used as the cut-off date.
		ActionHistoryEntry[] lActionHistoryEntry = iActionHistory.GetActionLast(iAfterActions);
		IErrorSearch lResult;

		//if didn't find any of the actions - run analysis for all the log.
		if (lActionHistoryEntry.length > 0){
			lResult = unhandledJvmOOMemoryExists(iAssesResult, lActionHistoryEntry[0].getLastExecuted());
		} else {
			lResult = unhandledJvmOOMemoryExists(iAssesResult );
		}

		return lResult;
	}


	public static IErrorSearch unhandledJVMOOErrorExists(ActionHistory iActionHistory, AssessResult iAssessResult,String iLogPathString, int iPrevDays,
			String... iActions) throws DiagnosticException {

		//before using the facade, we need to instatiate it.
		WebJVMLogKnowledgeFacade lWebJVMKnowledge = new WebJVMLogKnowledgeFacade(
				StateContainer.GetGlobalState().GetState("LocalMachineName", ""),iLogPathString , iPrevDays);

		return lWebJVMKnowledge.unhandledJvmOOErrorExists(iActionHistory, iAssessResult, iActions);
	}
	
	

}
