/*
 * Declares the operations of a live-update session as a reference-counted Remotable.Multiton:
 * chunked zip transfer, version comparison, listing and accepting new, deleted and changed system
 * checks, census-data handling, check download, node restart and session finish. Every operation
 * reports failure through DiagnosticException. Three nested Serializable interfaces describe the
 * kinds of system-check change. Each has an ExMethodsHelper that reads a check's type from the
 * integer GetTypeEx for peers at version 1 or higher. For version 0 or lower it reads the
 * deprecated enum and converts it to an int.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.ReferenceCounted;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Remotable;

import java.io.Serializable;
import java.util.Collection;

public interface LiveUpdate extends Remotable.Multiton, ReferenceCounted<LiveUpdate>
{

    /**
     * The zip transfer is split into three calls named begin, continue and end, and the file name
     * is supplied only in the last one.
     */
    public void BeginZipFileChunking() throws DiagnosticException;
    public void ContinueZipFileChunking(byte[] iChunk) throws DiagnosticException;
    public void EndZipFileChunking(String iFileName) throws DiagnosticException;

    public void StartSession() throws DiagnosticException;
    
    public LiveUpdateVersionInfo GetCurrentLiveUpdateVersion() throws DiagnosticException;
    public LiveUpdateVersionInfo GetLatestLiveUpdateVersion() throws DiagnosticException;
    public Boolean IsUpdateNeeded() throws DiagnosticException;
    
    public Collection<LiveUpdateNewSystemCheck> GetNewSystemChecks() throws DiagnosticException;
    public void SetNewSystemCheck(LiveUpdateNewSystemCheck iSystemCheck) throws DiagnosticException;

    public Collection<LiveUpdateDeletedSystemCheck> GetDeletedSystemChecks() throws DiagnosticException;
    public Collection<LiveUpdateChangedSystemCheck> GetChangedSystemChecks() throws DiagnosticException;
    
    public Boolean IsMaintenanceContractEligible() throws DiagnosticException;
    
    public String GetCensusData() throws DiagnosticException;
    public Boolean CanSendCensusData() throws DiagnosticException;
    public void SetCanSendCensusData(String iCensusData, Boolean iCanSend) throws DiagnosticException;
    public void SendCensusData(String iCensusData) throws DiagnosticException;
    public void SendAllBackupCensusData(String iCensusData) throws DiagnosticException;

    public void DownloadSystemChecks() throws DiagnosticException;

    public void RestartSystemNode() throws DiagnosticException;
    public void FinishSession() throws DiagnosticException;
    
    public Boolean IsNewCensusCollectorInUpdate() throws DiagnosticException;
    public void CollectMaintenanceKeys() throws DiagnosticException;

    /**
     * Describes a check offered by an update. Unlike the deleted and changed kinds it can be
     * changed through SetEnabled, and SetNewSystemCheck on the session takes one back.
     */
    static public interface LiveUpdateNewSystemCheck extends Serializable
    {
        public String GetProductName();
        public String GetSystemCheckName();
        public String GetShortDescription();
        public String GetDescription();
        public boolean IsEnabled();
        public void SetEnabled(boolean iEnabled);
        /**
         * Callers read the type through ExMethodsHelper.GetType rather than directly, so the
         * choice between this and GetTypeEx follows the peer's version.
         */
        @Deprecated
        public KnowledgeItem.SYSTEM_CHECK_TYPE GetType();
        public Integer GetTypeEx();

        /**
         * Picks the type source by peer version. For example, version 2 returns GetTypeEx
         * unchanged, while version 0 calls the deprecated GetType and converts the enum with
         * SystemCheckEnumToInt, so both paths yield an Integer.
         */
        class ExMethodsHelper
        {
            public static Integer GetType(int iVersion, LiveUpdateNewSystemCheck iLiveUpdateNewSystemCheck) throws DiagnosticException 
            {
                if (CanUseExMethods(iVersion))
                {
                    return iLiveUpdateNewSystemCheck.GetTypeEx();
                }
                
                KnowledgeItem.SYSTEM_CHECK_TYPE lSystemCheckType = iLiveUpdateNewSystemCheck.GetType();
                return KnowledgeItem.BasicInfo.SystemCheckEnumToInt(lSystemCheckType);
            }

            /**
             * Any positive version counts as supporting the Ex methods; zero and negative versions
             * fall back to the enum.
             */
            private static boolean CanUseExMethods(int iVersion)
            {
                if (iVersion > 0)
                {
                    return true;
                }
                return false;
            }

        }

    }

    /**
     * Read-only record of a check that an update removes. It has no SetEnabled, and its helper
     * follows the same version rule as the new-check helper.
     */
    static public interface LiveUpdateDeletedSystemCheck extends Serializable
    {
        public String GetProductName();
        public String GetSystemCheckName();
        public String GetShortDescription();
        public String GetDescription();
        @Deprecated
        public KnowledgeItem.SYSTEM_CHECK_TYPE GetType();
        public Integer GetTypeEx();

        class ExMethodsHelper
        {
            public static Integer GetType(int iVersion, LiveUpdateDeletedSystemCheck iLiveUpdateDeletedSystemCheck) throws DiagnosticException 
            {
                if (CanUseExMethods(iVersion))
                {
                    return iLiveUpdateDeletedSystemCheck.GetTypeEx();
                }
                
                KnowledgeItem.SYSTEM_CHECK_TYPE lSystemCheckType = iLiveUpdateDeletedSystemCheck.GetType();
                return KnowledgeItem.BasicInfo.SystemCheckEnumToInt(lSystemCheckType);
            }

            private static boolean CanUseExMethods(int iVersion)
            {
                if (iVersion > 0)
                {
                    return true;
                }
                return false;
            }

        }

    }

    /**
     * Read-only record of a check that an update modifies, with the same fields and
     * version-dependent type lookup as the deleted kind.
     */
    static public interface LiveUpdateChangedSystemCheck extends Serializable
    {
        public String GetProductName();
        public String GetSystemCheckName();
        public String GetShortDescription();
        public String GetDescription();
        @Deprecated
        public KnowledgeItem.SYSTEM_CHECK_TYPE GetType();
        public Integer GetTypeEx();

        class ExMethodsHelper
        {
            public static Integer GetType(int iVersion, LiveUpdateChangedSystemCheck iLiveUpdateChangedSystemCheck) throws DiagnosticException 
            {
                if (CanUseExMethods(iVersion))
                {
                    return iLiveUpdateChangedSystemCheck.GetTypeEx();
                }
                
                KnowledgeItem.SYSTEM_CHECK_TYPE lSystemCheckType = iLiveUpdateChangedSystemCheck.GetType();
                return KnowledgeItem.BasicInfo.SystemCheckEnumToInt(lSystemCheckType);
            }

            private static boolean CanUseExMethods(int iVersion)
            {
                if (iVersion > 0)
                {
                    return true;
                }
                return false;
            }

        }

    }

}
