package com.ralrerix.tools.mcdgnstc.baseobjects.repository;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;
import com.ralrerix.tools.mcdgnstc.baseobjects.CollectCensusSubscriptionDef;
import com.ralrerix.tools.mcdgnstc.baseobjects.LiveUpdateSubscriptionDef;
import com.ralrerix.tools.mcdgnstc.baseobjects.RecurrenceDaily;
import com.ralrerix.tools.mcdgnstc.baseobjects.RepositoryAuthenticationObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.RepositoryCensusObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.RepositoryNotificationEmailFromAddrObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.RepositorySettingsObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.RepositoryUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.ScheduleDef;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.EncryptionManager;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.File;
import java.net.InetAddress;

/**
 * Writes the three objects a System Node needs in its repository before the first start: the
 * SystemPassword (the access code, stored encrypted), the NotificationEmailFromAddr and the
 * RepositorySettings (the repository cap, in bytes); also the default File destination and, with a
 * fifth argument, the Census object (the census opt-in) that the census collection and the update
 * check read, and the Collect Census and Live Update subscriptions the System Node schedules at
 * start: the census collection daily at 1 AM, the update check (which sends the census) at 2 AM.
 * Arguments: RepositoryPath AccessCode EmailFromAddr RepositoryCap [CensusSendData]
 */
public class RepositorySetup {

	public static void main(String[] iArgs) throws Throwable {
		if (iArgs.length < 4) {
			System.out.println("Usage: RepositorySetup <RepositoryPath> <AccessCode> <EmailFromAddr> <RepositoryCap> [CensusSendData]");
			System.exit(1);
		}
		try {
			new File(iArgs[0]).mkdirs();
			IDiagnosticsRepository lRepositoryAPI = DiagnosticsRepositoryFactory.getDiagnosticsRepository(iArgs[0]);

			RepositoryAuthenticationObject lAuthenticationObject = new RepositoryAuthenticationObject();
			lAuthenticationObject.setPassword(new EncryptionManager(iArgs[1]).GetEncryptedString());
			lRepositoryAPI.saveObject(lAuthenticationObject);

			RepositoryNotificationEmailFromAddrObject lEmailFromAddrObject = new RepositoryNotificationEmailFromAddrObject();
			lEmailFromAddrObject.setEmailFromAddr(iArgs[2]);
			lRepositoryAPI.saveObject(lEmailFromAddrObject);

			RepositorySettingsObject lRepCapObject = new RepositorySettingsObject();
			lRepCapObject.setRepositoryCap(Long.parseLong(iArgs[3]));
			lRepositoryAPI.saveObject(lRepCapObject);

			if (iArgs.length > 4) {
				RepositoryCensusObject lCensusObject = new RepositoryCensusObject();
				lCensusObject.setSendData(Boolean.parseBoolean(iArgs[4]));
				lCensusObject.setMachineName(InetAddress.getLocalHost().getHostName());
				lRepositoryAPI.saveObject(lCensusObject);

				ScheduleDef lCensusSchedule = NewDailyScheduleDef("CollectCensusSchedule", "This schedule is used for CollectCensus", "01:00:00 AM");
				lRepositoryAPI.saveObject(lCensusSchedule);
				lRepositoryAPI.saveObject(new CollectCensusSubscriptionDef(lCensusSchedule.getID()));

				ScheduleDef lLiveUpdateSchedule = NewDailyScheduleDef("LiveUpdateSchedule", "This schedule is used for LiveUpdate", "02:00:00 AM");
				lRepositoryAPI.saveObject(lLiveUpdateSchedule);
				lRepositoryAPI.saveObject(new LiveUpdateSubscriptionDef(lLiveUpdateSchedule.getID()));
			}

			LocalizedStrings.initializeLanguage("com.ralrerix.tools.mcdgnstc.gui.strings.Res");
			RepositoryUtils.CreateFileDestinationRepositoryObject(iArgs[0], true);

			System.out.println("Repository set up: " + iArgs[0]);
		} catch (DiagnosticException | NumberFormatException ex) {
			System.out.println("Failed: " + ex.getLocalizedMessage());
			System.exit(1);
		}
	}

	private static ScheduleDef NewDailyScheduleDef(String iName, String iDescription, String iTime) {
		return new ScheduleDef(iName, iDescription, Boolean.TRUE, new ScheduleDef.TriggerInfoOnce(new ScheduleDef.TimeHolder(iTime)),
				new RecurrenceDaily(), new java.sql.Date(System.currentTimeMillis()), null);
	}
}
