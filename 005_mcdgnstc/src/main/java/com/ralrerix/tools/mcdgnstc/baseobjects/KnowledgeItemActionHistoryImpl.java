/*
 * Immutable record of one knowledge item action run: when it started, the client and host
 * machines, the product, knowledge item, assess result, action name and parameter, and whether it
 * was scheduled. PersistToFile writes the record as one tab-separated line to a log named after
 * the host machine. Before that write, a log over 4 MB is cut down to the latter half of its
 * lines. Every getter returns a stored field and makes no remote call, despite the declared
 * exceptions.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionClosedException;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItemActionHistory;
import com.ralrerix.tools.mcdgnstc.pluginapi.Parameter;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KnowledgeItemActionHistoryImpl implements KnowledgeItemActionHistory, Serializable {
    static final long serialVersionUID = 1L;        // Needed for Serializable
            
    private final Timestamp mStartTime;
    private final String mClientMachineName;
    private final String mProductName;
    private final String mKIName;
    private final String mKIResult;
    private final String mActionName;
    /**
     * PersistToFile needs this and its value to be non-null to write a line. Serializing this
     * object succeeds only if the Parameter is itself serializable.
     */
    private final Parameter mActionParam;
    private final boolean mIsScheduled;
    private final String mHostMachineName;

    /**
     * Package-private, and no argument is checked. A null text field other than the host name
     * surfaces later in PersistToFile as a NullPointerException, which is caught and logged.
     */
    KnowledgeItemActionHistoryImpl(
            Timestamp iStartTime,
            String iClientMachineName,
            String iProductName,
            String iKIName,
            String iAssessResult,
            String iActionName, 
            Parameter iActionParam,
            boolean iIsScheduled,
            String iHostMachineName) {
        
        this.mStartTime = iStartTime;
        this.mClientMachineName = iClientMachineName;
        this.mProductName = iProductName;
        this.mKIName = iKIName;
        this.mKIResult = iAssessResult;        
        this.mActionName = iActionName;
        this.mActionParam = iActionParam;
        this.mIsScheduled = iIsScheduled;
        this.mHostMachineName = iHostMachineName;
    }
	
	/**
	 * Persist the History Information to a file
	 * @param iPath - Path where the file is to be persisted.
	 * @return fileName - persisted file name.
	 */
	public String PersistToFile(String iPath) {
	    // The name is returned even when writing fails, so the return value does not show success.
	    String lFileName = "";
        // A null or empty path leaves the bare file name, for example host1.log for host machine
        // host1.
        if (iPath != null && !iPath.equals("")) {
            lFileName = StringHelpers.CombinePaths(iPath, mHostMachineName + ".log");
        } else {
            lFileName = mHostMachineName + ".log";
        }
        try {            
            // generate history string, tab separated.
            StringBuilder lSB = new StringBuilder();
            // Start Time
            Date lStartTimeDate = new Date (mStartTime.getTime());
            // HH is the 24-hour clock, so the a marker appears alongside it and gives times such
            // as 14:05:00 PM.
            DateFormat lDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a");
            String lStartTimeString = lDateFormat.format(lStartTimeDate);
            lSB.append(lStartTimeString.trim());
            lSB.append("\t");
            lSB.append(mClientMachineName.trim());
            lSB.append("\t");
            lSB.append(mProductName.trim());
            lSB.append("\t");
            lSB.append(mKIName.trim());
            lSB.append("\t");
            lSB.append(mKIResult.trim());
            lSB.append("\t");
            lSB.append(mActionName.trim());
            lSB.append("\t");
            // A blank parameter value is written as the word null, so the column is never empty. A
            // null parameter or value throws here and ends in the Throwable handler.
            String lActionParamValue = mActionParam.GetValue().toString().trim();
            if (lActionParamValue.equals("")) {
                lSB.append("null");
            } else {
                lSB.append(lActionParamValue);
            }
            lSB.append("\t");
            // The fields are in the order start time, client, product, knowledge item, result,
            // action, parameter, then the scheduled flag as true or false.
            lSB.append(mIsScheduled);
            
            // check if its bigger than 4MB.
            String lRollOver = "";
            boolean lIsFileExists = false;
            if (StringHelpers.IsFileOrDirectory(lFileName) 
                    == StringHelpers.FILE_OR_DIRECTORY.FILE) {
                lIsFileExists = true;
            }
            // if yes, roll over
            if (lIsFileExists) {
                long lFileSize = StringHelpers.GetFileSize(lFileName);
                // 4194304 is 4 × 1024 × 1024 bytes; only files larger than that are rolled over
                // before this write.
                if (lFileSize > 4194304) { // 4MB              
                    // keep only the latter half of the lines and
                    // rewrite the file with them.
                    long lTotalLines = StringHelpers.TotalLinesOfAFile(lFileName);                   
                    // Keeps the last half of the lines, rounding the kept count down: a 1001-line
                    // file keeps its last 500. The old file is then deleted, so the kept text
                    // starts a fresh file.
                    lRollOver = StringHelpers.ReadLastNLineFromFile(
                                            lFileName, 
                                            lTotalLines / 2);
                    StringHelpers.DeleteFile(lFileName);
                }
            }
            // Empty unless a rollover happened; the kept lines are written back before the new
            // record, so the newest record follows the kept history.
            if (!lRollOver.equals("")) {
                // Removes only one trailing CRLF from the kept text before it is written back.
                if (lRollOver.endsWith("\r\n")) {
                    int lIndex = lRollOver.lastIndexOf("\r\n");
                    lRollOver = lRollOver.substring(0, lIndex);
                }
                StringHelpers.WriteStringToFile(
                                lFileName, 
                                lRollOver, true);
            }
            // persist history string in that file
            StringHelpers.WriteStringToFile(
                    lFileName, 
                    lSB.toString(), true);
        } catch (DiagnosticException ex) {
            // log the exception and continue.
            Logger.GetLogger().Log("Error", 
                    "Could not write history into file: " +
                    lFileName + ". Error: " +
                    ex.getLocalizedMessage());
        } catch (Throwable ex) {
        	// Any other failure, including a NullPointerException from a null field, is logged
        	// without its message, and the method still returns the file name.
        	Logger.GetLogger().Log("Error", 
                    "Could not write history into file: " +
                    lFileName + ". UnknownException");
        }
        return lFileName;
	}
	
    @Override
    public Timestamp GetActionStartTime() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mStartTime;
    }

    @Override
    public String GetActionClientMachineName() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return this.mClientMachineName;
    }

    @Override
    public String GetActionProductName() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return this.mProductName;
    }

    /**
     * Returns the same field as GetKnowledgeItemName.
     */
    public String getActionKIName() {
        return mKIName;
    }

    @Override
    public String GetActionKIResult() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mKIResult;
    }

    @Override
    public String GetActionName() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mActionName;
    }

    @Override
    public Parameter GetActionParam() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mActionParam;
    }

    @Override
    public boolean IsActionScheduled() throws ConnectionClosedException,
            RemoteException, DiagnosticException {
        return mIsScheduled;
    }

    @Override
    public String GetActionHostMachineName() {        
        return mHostMachineName;
    }

    /**
     * Returns the same field as GetActionProductName.
     */
    @Override
    public String GetProductName() {
        return mProductName;
    }

    @Override
    public String GetKnowledgeItemName() {
        return mKIName;
    }   
}
