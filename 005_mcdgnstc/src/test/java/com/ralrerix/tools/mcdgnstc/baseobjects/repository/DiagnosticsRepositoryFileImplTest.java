package com.ralrerix.tools.mcdgnstc.baseobjects.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mcdgnstc.baseobjects.CollectCensusSubscriptionDef;
import com.ralrerix.tools.mcdgnstc.baseobjects.SubscriptionDef;
import com.ralrerix.tools.mcdgnstc.pluginapi.NotificationParams;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Subscriptions saved to and found again in the file repository, as SubscriptionImpl saves them
 * and SubscriptionsImpl restores them at start-up.
 */
public class DiagnosticsRepositoryFileImplTest
{
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private static SubscriptionDef newSubscriptionDef()
	{
		NotificationParams lParams = new NotificationParams();
		lParams.setFailedToRunNotificationEnabled(true);
		lParams.setFailToRunNotificationAddress("a@localhost,b@localhost");
		return new SubscriptionDef("KI1", "AG1", "Product", "KI One", "SCHEDULE-1", lParams);
	}

	private static void assertSubscriptionFields(SubscriptionDef iActual)
	{
		assertEquals("KI1", iActual.getKIKey());
		assertEquals("AG1", iActual.getKIMachineName());
		assertEquals("Product", iActual.getKIProductName());
		assertEquals("KI One", iActual.getKIGUIName());
		assertEquals("SCHEDULE-1", iActual.getScheduleID());
		assertTrue(iActual.getNotificationParams().isFailedToRunNotificationEnabled());
		assertEquals("a@localhost,b@localhost", iActual.getNotificationParams().getFailToRunNotificationAddress());
	}

	@Test
	public void savedSubscriptionIsFoundAgainBySubTypeAndByID() throws Throwable
	{
		IDiagnosticsRepository lRepository = DiagnosticsRepositoryFactory.getDiagnosticsRepository(mFolder.getRoot().getPath());
		SubscriptionDef lSubscriptionDef = newSubscriptionDef();
		lRepository.saveObject(lSubscriptionDef);
		// Another subscription kind in the same folder must not be returned as a SubscriptionDef.
		lRepository.saveObject(new CollectCensusSubscriptionDef("SCHEDULE-2"));

		List<SubscriptionDef> lFound = lRepository.findObjectsBySubType(SubscriptionDef.sFactory);
		assertEquals(1, lFound.size());
		assertEquals(lSubscriptionDef.getID(), lFound.get(0).getID());
		assertSubscriptionFields(lFound.get(0));

		assertSubscriptionFields(lRepository.getObject(lSubscriptionDef.getID(), SubscriptionDef.sFactory));

		lRepository.deleteObject(lSubscriptionDef);
		assertEquals(0, lRepository.findObjectsBySubType(SubscriptionDef.sFactory).size());
		assertEquals(1, lRepository.findObjectsBySubType(CollectCensusSubscriptionDef.sFactory).size());
	}
}
