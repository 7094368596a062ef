package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.macmdmgr.Executor.router.ResultTypeEnum;
import com.ralrerix.tools.mcdgnstc.baseobjects.alerts.AlertRepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.alerts.AlertStorage;
import com.ralrerix.tools.mcdgnstc.baseobjects.cmdmgr.RemoteExecutorInternalSN;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConfigXMLSystemNode;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationEntry;
import com.ralrerix.tools.mcdgnstc.pluginapi.ConfigurationValue;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.PlugInConfiguration;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;
import com.ralrerix.tools.mcdgnstc.pluginapi.Strings;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemAPI;
import com.ralrerix.tools.mcdgnstc.pluginapi.SystemGUI;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutor;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorException;
import com.ralrerix.tools.mcdgnstc.pluginapi.cmdmgr.RemoteExecutorInternal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SystemSN implements SystemAPI, Observer
{
//on same machine
	private final SystemImpl mLocalSystem;
	private final AlertStorage mAlertStorage;
	private final AlertStorage mAlertStorageRepository;
	private final AlertStorage mAlertStorageDatabase;
	private final RTAlertGovernor mRTAlertGovernor;
	private final ConfigXMLSystemNode.SmartHost mSmartHost;
	private final String mEmailFromAddress;
	private final SystemWrappers mSystemWrappers;
	
	
	/**
	 * Pairs a remote node name with the SystemGUI used to reach it; the constructor's asserts
	 * require both to be non-null.
	 */
	static public class SystemWrapper
	{
		public SystemWrapper(String iRemoteNodeName, SystemGUI iSystem)
		{
			assert iRemoteNodeName != null;
			assert iSystem != null;
			mRemoteNodeName = iRemoteNodeName;
			mSystem = iSystem;
		}
		
		public final String mRemoteNodeName;
		public final SystemGUI mSystem;
	}
	
	@Override
	public void SendRTAlert(RTObjects.RTAlertingValues iRTAlertingValues) throws DiagnosticException
	{
		Date lNow = new Date();
		
		// The pattern has no fixed locale, so month and zone names follow the JVM default locale.
		DateFormat lDateFormat = new SimpleDateFormat("MMMMMM dd, yyyy HH:mm:ss z");
		
		MailServiceClient lEmailService  = new MailServiceClient( mSmartHost.mMode, mSmartHost.mIPAddress, mSmartHost.mPort);
		Collection<String> lTo = GetEmailAddresses(iRTAlertingValues);
		
		DiagnosticException lException = null;
		
		// With no recipients, lException stays null: the alert is saved and the method returns
		// normally without sending anything.
		if (lTo.isEmpty())
		{
			// don't send the email
		}
		else
		{
			SubjectBuilder lSubjectBuilder = new SubjectBuilder();
  		StringBuffer lHTMLMessage = new StringBuffer();
  		
  		lHTMLMessage.append("<table style=\"width:800px; font-family: Arial; font-size: 11pt;\" align=\"center\">");
  		
  		lHTMLMessage.append("<tr>");
      lHTMLMessage.append("<td>");
      lHTMLMessage.append("The following Health Center Real Time Alerts fired:<BR><BR>");
      
      boolean lAtLeastOneIsOkToFire = false;
      Date lLastTimeFired = null;
  		int lAlertCount = 1;
  		for (RTObjects.RTAlertingValue lRTAlertingValue : iRTAlertingValues.mRTAlertingValues)
  		{
  			lSubjectBuilder.Add(lRTAlertingValue.mRTCounterKey);
  			
  			RTObjects.RTCounterKeyToHCHierarchy lRTCounterKeyToHCHierarchy = GetHCHierarchy(lRTAlertingValue.mRTCounterKey);
  			
  			lHTMLMessage.append("<B>Alert ");
  			lHTMLMessage.append(lAlertCount);
  			lHTMLMessage.append("</B><BR><BR>");
  			
  			lHTMLMessage.append("<ul>");
  				lHTMLMessage.append("<li>");
  				lHTMLMessage.append("Date/Time: ");
  				lHTMLMessage.append("<ul>");
  					lHTMLMessage.append("<li>");
  						String lValueDateString = lDateFormat.format(lRTAlertingValue.mDate);
  						lHTMLMessage.append(lValueDateString.trim());
  						lHTMLMessage.append("<BR>");
  						lHTMLMessage.append("<BR>");
  				lHTMLMessage.append("</ul>");
  		  			
  					lHTMLMessage.append("<li>");
  					lHTMLMessage.append("Error Message:");
  					lHTMLMessage.append("<ul>");
  					lHTMLMessage.append("<li>");
  				lHTMLMessage.append(StringHelpers.ConvertTextToHTML(lRTAlertingValue.mValue));
  						lHTMLMessage.append("<BR>");
  						lHTMLMessage.append("<BR>");

  				// ShouldFire is asked once per alert, so a single alert allowed by the governor is
  				// enough to send the whole email with every alert listed. The governor's
  				// last-OK-fire time is tracked so that, when nothing may fire, the suppression
  				// message can report the most recent time among all the keys.
  				if (mRTAlertGovernor.ShouldFire(lRTAlertingValue.mRTCounterKey, lNow))
  				{
  					lAtLeastOneIsOkToFire = true;
  					lLastTimeFired = mRTAlertGovernor.GetTimeSinceLastOKFire(lRTAlertingValue.mRTCounterKey);
  				}
  				else if (lLastTimeFired == null)
  					lLastTimeFired = mRTAlertGovernor.GetTimeSinceLastOKFire(lRTAlertingValue.mRTCounterKey);
  				else //compare the existing LastTimeFired to what comes from mRTAlertGovernor
  				{
  					Date lNewLastTimeFired = mRTAlertGovernor.GetTimeSinceLastOKFire(lRTAlertingValue.mRTCounterKey);
  					// Keeps the latest of the last-fire times seen so far, so the reported time is
  					// the newest one across the suppressed keys.
  					if (lNewLastTimeFired.after(lLastTimeFired))
  						lLastTimeFired = lNewLastTimeFired;
  				}
  					
  				lHTMLMessage.append("</ul>");

  			
  			lHTMLMessage.append("<li>Counter Information: ");
  			lHTMLMessage.append("<ul>");
  					lHTMLMessage.append("<li>");
  					lHTMLMessage.append("Machine: ");
  					lHTMLMessage.append(lRTCounterKeyToHCHierarchy.mRTCounterDef.mRTCounterKey.mMachineName);
  					lHTMLMessage.append("<BR>");
  					lHTMLMessage.append("<li>");
  					lHTMLMessage.append("Category: ");
  					lHTMLMessage.append(lRTAlertingValue.mRTCounterKey.mCategory);
  					lHTMLMessage.append("<BR>");
  					lHTMLMessage.append("<li>");
  					lHTMLMessage.append("Instance: ");
  					lHTMLMessage.append(lRTAlertingValue.mRTCounterKey.mInstance);
  					lHTMLMessage.append("<BR>");
  					lHTMLMessage.append("<li>");
  					lHTMLMessage.append("Counter Name: ");
  					lHTMLMessage.append(lRTAlertingValue.mRTCounterKey.mCounterName);
  					lHTMLMessage.append("<BR>");
  					lHTMLMessage.append("<BR>");
  			lHTMLMessage.append("</ul>");

  			// Plugin details are added only when the hierarchy names a knowledge item; if it
  			// cannot be loaded the section is skipped and the rest of the alert is still sent.
  			if (!lRTCounterKeyToHCHierarchy.mKIName.trim().isEmpty())
  			{
  				try
  				{
	  				// The knowledge item is looked up on the machine named in the alert's counter
	  				// key, using an empty plugin configuration.
	  				KnowledgeItem lKI = GetKnowledgeItem(lRTAlertingValue.mRTCounterKey.mMachineName, lRTCounterKeyToHCHierarchy.mKIName, new PlugInConfiguration(""));
						lHTMLMessage.append("<li>");
							lHTMLMessage.append("Plugin Information:");
								lHTMLMessage.append("<ul>");
								lHTMLMessage.append("<li>");
								lHTMLMessage.append("Name: ");
								lHTMLMessage.append(lKI.GetGUIName());
								lHTMLMessage.append("<li>");
								lHTMLMessage.append("Product: ");
								lHTMLMessage.append(lKI.GetSupportedProductName());
								lHTMLMessage.append("<li>");
								lHTMLMessage.append("Description:");
								lHTMLMessage.append("<ul>");
									lHTMLMessage.append("<li>");
										lHTMLMessage.append(lKI.GetHelpText());
									lHTMLMessage.append("</ul>");
								lHTMLMessage.append("<li>");
								lHTMLMessage.append("Parameter Values:");
								lHTMLMessage.append("<ul>");
								for (ConfigurationEntry lCE : lKI.ConfigurationEntriesEx().GetValues())
								{
									lHTMLMessage.append("<li>");
									lHTMLMessage.append(lCE.GetName());
									lHTMLMessage.append(": ");
									
									ConfigurationValue<?> lConfigurationValue = lCE.GetConfigurationValue();
									// Password parameters are masked so their values are never
									// written into the email body.
									if (lConfigurationValue.GetConfigurationType() == ConfigurationValue.CONFIGURATION_TYPE.PASSWORD)
										lHTMLMessage.append("***");
									else
										lHTMLMessage.append(lConfigurationValue.GetString());
								}
								lHTMLMessage.append("</ul>");
							lHTMLMessage.append("</ul>");
	  			}
  				catch(DiagnosticException ex)
  				{// the plugin information is left out of the message
  				}
  			}
  			lHTMLMessage.append("</ul>");
  			++lAlertCount;
  		}
      
  		lHTMLMessage.append("</td>");
      lHTMLMessage.append("</tr>");
  		lHTMLMessage.append("</table>");

  		
      // When no alert may fire, no email is sent and the call still ends in a DiagnosticException
      // that explains the governor suppressed it; the alert is stored before that exception is
      // thrown.
      if (lAtLeastOneIsOkToFire)
      {
  		
	  		MailServiceClient.EmailStatuses lEmailStatuses = null;
	  		try 
				{
					lEmailStatuses = lEmailService.SendEmailWithoutAttachments(lTo, mEmailFromAddress, lSubjectBuilder.GetSubject(), lHTMLMessage.toString(), MailServiceClient.CONTENT_TYPE.HTML);
					Collection<MailServiceClient.EmailStatus> lAllErrorEmailStatuses = lEmailStatuses.GetAllErrorStatuses();
					
					// A partial failure is reported as one exception that lists both the failed
					// and the successful recipients, so the caller can see which addresses
					// actually got the email.
					if (lAllErrorEmailStatuses.size() > 0)
					{
						DiagnosticException lEx = new DiagnosticException();
						for (MailServiceClient.EmailStatus lEmailStatus : lAllErrorEmailStatuses)
						{
							
							assert lEmailStatus.GetDiagnosticException() != null;
							lEx.AddMessage(lEmailStatus.mAddress + " failed: " +  lEmailStatus.GetDiagnosticException().getLocalizedMessage());
						}
						for (MailServiceClient.EmailStatus lEmailStatus : lEmailStatuses.GetAllSuccessStatuses())
						{
							assert lEmailStatus.GetDiagnosticException() == null;
							lEx.AddMessage(lEmailStatus.mAddress + " sent successfully");
						}
						lException = lEx;
					}
				} 
	  		catch (Throwable e)
				{
	  			lException = new DiagnosticException(e.getLocalizedMessage());
				}
		  }
      else
      {
      	StringBuffer lSB = new StringBuffer("Email was not sent due to the RT Alert Governor.");
      	if (!(lLastTimeFired == null))
      	{
      		lSB.append(" Time last sent for this Counter Key was " + lDateFormat.format(lLastTimeFired) + ".");
      	}
      	
      	lSB.append(" Reset interval is set to " + mRTAlertGovernor.GetRTAlertGovernorTime() + " seconds.");

      	lException = new DiagnosticException(lSB.toString());
      }
		}
		
		// Saving happens even when no recipients were found or the email failed, so every alert is
		// recorded together with the outcome of the send.
		try
		{
			mAlertStorage.SaveRTAlert(lNow, iRTAlertingValues, lTo, lException);
			
			// Runs after every save and moves all alerts held in the repository storage into the
			// database storage, deleting each from the repository once copied; it does nothing
			// when either storage is null.
			SaveRTAlertsIntoDatabaseIfNeeded();
		}
		catch(Throwable ex)
		{
			// fall back to the repository storage
			if (mAlertStorageDatabase != null)
				mAlertStorageRepository.SaveRTAlert(lNow, iRTAlertingValues, lTo, lException);
		}
		
		// The exception is thrown only after storage has been attempted, so a failed or suppressed
		// send never prevents the alert from being saved.
		if (lException != null)
			throw lException;
	}
	
	public void SaveRTAlertsIntoDatabaseIfNeeded()
	{
		TransferRTAlerts(mAlertStorageDatabase, mAlertStorageRepository, true);
	}
	
	/**
	 * Copies every alert from iFrom to iTo one by one. A failure on a single alert is logged and
	 * the loop moves on to the next. When iDelete is set, an alert is removed from the source only
	 * after it has been saved to the target. If the list cannot be read, the method logs the error
	 * and returns without moving anything.
	 */
	public static void TransferRTAlerts(AlertStorage iTo, AlertStorage iFrom, boolean iDelete)
	{
		if (iTo == null)
			return;
		if (iFrom == null)
			return;
		
		Logger.GetLogger().Log("AlertTransferTrace", "Reading Alerts");		

		Collection<AlertStorage.RTAlertPointer> lRTAlertPointers;
		
		try
		{
			lRTAlertPointers = iFrom.GetRTAlerts();
		} 
		catch (DiagnosticException e)
		{
			Logger.GetLogger().Log("AlertTransferTrace", "Could not read Alerts: " + e.getLocalizedMessage());
			return;
		}
		
		Logger.GetLogger().Log("AlertTransferTrace", "Total Alerts read: " + lRTAlertPointers.size());
		
		int i = 0;
		for (AlertStorage.RTAlertPointer lRTAlertPointer : lRTAlertPointers)
		{
			++i;
			
			try
			{
				AlertRepositoryObject lAlertRepositoryObject = iFrom.GetRTAlert(lRTAlertPointer);

				// A null object for a pointer is skipped without being logged or deleted.
				if (lAlertRepositoryObject != null)
				{
					iTo.SaveRTAlert(lAlertRepositoryObject);
					Logger.GetLogger().Log("AlertTransferTrace", "Alert saved: " + i + ": " + lAlertRepositoryObject.GetAlertID());

					if (iDelete)
					{
						iFrom.DeleteRTAlert(lAlertRepositoryObject);
						Logger.GetLogger().Log("AlertTransferTrace", "Alert deleted: " + i + ": " + lAlertRepositoryObject.GetAlertID());
					}
				}					
			} catch (DiagnosticException e)
			{
				Logger.GetLogger().Log("AlertTransferTrace", "Could not write Alert: " + e.getLocalizedMessage());
			}
		}
	}
	
	@Override
	public HashMap<RTObjects.RTCounterKey, Collection<RTObjects.RTAlert>> GetRTAlerts(
			Integer iCountPerKey, RTObjects.RTCounterKeys iRTCounterKeys,
			com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST iAlertReadInterest)
			throws DiagnosticException
	{
		// Counter names are normalized before the lookup so that the keys match the ones the
		// alerts were stored under.
		RTObjects.RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
		
		return mAlertStorage.GetRTAlerts(iCountPerKey, lNormalizedRTCounterKeys, iAlertReadInterest);
	}
	
	@Override
	public HashMap<String, Integer> GetRTUniqueAlertCountByMachine(
			RTObjects.RTCounterKeys iRTCounterKeys,
			com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ_INTEREST iAlertReadInterest)
			throws DiagnosticException
	{
		RTObjects.RTCounterKeys lNormalizedRTCounterKeys = NormalizeCounterNames(iRTCounterKeys);
		
		return mAlertStorage.GetRTUniqueAlertCountByMachine(lNormalizedRTCounterKeys, iAlertReadInterest);
	}
		
	@Override
	public void SetReadRTAlert(Strings iAlertIDs, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ iRead)
			throws DiagnosticException
	{
		mAlertStorage.SetRTAlert(iAlertIDs, AlertStorage.FLAG.READ_FLAG,
				iRead == com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_READ.READ);
	}
	
	@Override
	public void SetActedRTAlert(Strings iAlertIDs, com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_ACTED iActed)
			throws DiagnosticException
	{
		mAlertStorage.SetRTAlert(iAlertIDs, AlertStorage.FLAG.ACTED_FLAG,
				iActed == com.ralrerix.tools.mcdgnstc.pluginapi.System.ALERT_ACTED.ACTED);
	}
	
	
	@Override
	public RemoteExecutor CreateRemoteExecutor(String iNodeName,
			String iServerName, Integer iPortNumber,
			Integer iAuthenticationMode, String iLogin, String iPassword,
			ResultTypeEnum iResultTypeEnum, Locale iLocale,
			Integer iApplicationType) throws DiagnosticException
	{
		return mLocalSystem.CreateRemoteExecutor(iNodeName, iServerName,
				iPortNumber, iAuthenticationMode, iLogin, iPassword,
				iResultTypeEnum, iLocale, iApplicationType);
	}
	
	@Override
	public RemoteExecutor CreateRemoteExecutor(String iNodeName,
			String iServerName, Integer iPortNumber,
			Integer iAuthenticationMode, String iLogin, String iPassword,
			Locale iLocale, Integer iApplicationType)
			throws DiagnosticException
	{
		return mLocalSystem.CreateRemoteExecutor(iNodeName, iServerName,
				iPortNumber, iAuthenticationMode, iLogin, iPassword, iLocale,
				iApplicationType);
	}
	
	@Override
	public RemoteExecutor CreateRemoteExecutor(String iNodeName,
			ResultTypeEnum iResultTypeEnum, Locale iLocale)
			throws DiagnosticException
	{
		return mLocalSystem.CreateRemoteExecutor(iNodeName, iResultTypeEnum,
				iLocale);
	}
	
	@Override
	public RemoteExecutor CreateRemoteExecutor(String iNodeName, Locale iLocale)
			throws DiagnosticException
	{
		return mLocalSystem.CreateRemoteExecutor(iNodeName, iLocale);
	}

	@Override
	public RemoteExecutor CreateRemoteExecutor(String iNodeName,
			String iServerName, Integer iPortNumber,
			Integer iAuthenticationMode, String iLogin, String iPassword,
			Integer iApplicationType) throws DiagnosticException
	{
		return mLocalSystem.CreateRemoteExecutor(iNodeName, iServerName,
				iPortNumber, iAuthenticationMode, iLogin, iPassword,
				iApplicationType);
	}
	
	@Override
	public RemoteExecutorInternal CreateRemoteExecutorInternal(
			String iClientsMachineName, String iNodeName, String iServerName,
			Integer iPortNumber, Integer iAuthenticationMode, String iLogin,
			String iPassword, ResultTypeEnum iResultTypeEnum, Locale iLocale,
			Integer iApplicationType) throws RemoteExecutorException,
			DiagnosticException
	{
		RemoteExecutorInternal lRemoteExecutorInternalImpl;
		RemoteExecutorInternal lRemoteExecutorInternalSN;
		
		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		
		// The node counts as local when its name matches the LocalMachineName global state,
		// ignoring case; an unset state yields an empty string. Other nodes are reached through
		// their registered SystemWrapper, and an unknown node, or one without a system, raises
		// "Cannot connect to Node".
		if (iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			lRemoteExecutorInternalImpl =
				mLocalSystem.CreateRemoteExecutorInternal(iClientsMachineName, iNodeName,
						iServerName, iPortNumber, iAuthenticationMode, iLogin,
						iPassword, iResultTypeEnum, iLocale, iApplicationType);
			// The executor is wrapped under its remotable name so that the caller receives a
			// RemoteExecutorInternalSN whether the node is local or remote.
			lRemoteExecutorInternalSN = RemoteExecutorInternalSN.sFunctor
				.Create(lRemoteExecutorInternalImpl.GetRemotableName(),
						lRemoteExecutorInternalImpl);
		}

		else
		{
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW == null)
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			
			if (lSW.mSystem != null)
			{
				lRemoteExecutorInternalImpl =
					lSW.mSystem.CreateRemoteExecutorInternal(iClientsMachineName, iNodeName,
							iServerName, iPortNumber, iAuthenticationMode,
							iLogin, iPassword, iResultTypeEnum, iLocale,
							iApplicationType);
				lRemoteExecutorInternalSN = RemoteExecutorInternalSN.sFunctor
					.Create(lRemoteExecutorInternalImpl.GetRemotableName(),
							lRemoteExecutorInternalImpl);
			}
			else
			{
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}			
			
		}
		
		
		return lRemoteExecutorInternalSN;
	}
	
	@Override
	public RemoteExecutorInternal CreateRemoteExecutorInternal(
			String iClientsMachineName, String iNodeName, String iServerName,
			Integer iPortNumber, Integer iAuthenticationMode, String iLogin,
			String iPassword, Locale iLocale, Integer iApplicationType)
			throws RemoteExecutorException, DiagnosticException
	{
		RemoteExecutorInternal lRemoteExecutorInternalImpl;
		RemoteExecutorInternal lRemoteExecutorInternalSN;

		String lLocalMachineName = StateContainer.GetGlobalState().GetState("LocalMachineName", "");
		
		// Follows the same local/remote routing rules as the overload that takes a ResultTypeEnum.
		if (iNodeName.equalsIgnoreCase(lLocalMachineName))
		{
			lRemoteExecutorInternalImpl =
					mLocalSystem.CreateRemoteExecutorInternal(iClientsMachineName, iNodeName,
							iServerName, iPortNumber, iAuthenticationMode,
							iLogin, iPassword, iLocale, iApplicationType);
			lRemoteExecutorInternalSN = RemoteExecutorInternalSN.sFunctor
				.Create(lRemoteExecutorInternalImpl.GetRemotableName(),
							lRemoteExecutorInternalImpl);
		}
		
		else
		{
			SystemWrapper lSW = mSystemWrappers.Get(iNodeName);
			if (lSW == null)
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);

			if (lSW.mSystem != null)
			{
				lRemoteExecutorInternalImpl =
					lSW.mSystem.CreateRemoteExecutorInternal(iClientsMachineName, iNodeName,
							iServerName, iPortNumber, iAuthenticationMode,
							iLogin, iPassword, iLocale, iApplicationType);
				lRemoteExecutorInternalSN = RemoteExecutorInternalSN.sFunctor
					.Create(lRemoteExecutorInternalImpl.GetRemotableName(),
							lRemoteExecutorInternalImpl);
			}
			else
			{
				throw new DiagnosticException("Cannot connect to Node: " + iNodeName);
			}
		}
		
		return lRemoteExecutorInternalSN;
	}
	
}
