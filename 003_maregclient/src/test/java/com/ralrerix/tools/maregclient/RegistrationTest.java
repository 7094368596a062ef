package com.ralrerix.tools.maregclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Activation and the registration server refuse through RegistrationClientException.
 */
public class RegistrationTest {

	@Test
	public void activationIsRefused() throws Exception {
		Registration lRegistration = Registration.getInstance();
		try {
			lRegistration.activateInstallation("ABCD-EFGH-IJKL-MNOP");
			fail("activation passed");
		} catch (RegistrationClientException e) {
			assertEquals(MARegDefinitions.MAREG_FAILED_OPENING_BHV_FILE, e.getErrorCode());
		} finally {
			lRegistration.release();
		}
	}

	@Test
	public void registrationServerIsRefused() throws Exception {
		AutomaticRegistration lRegistration = new AutomaticRegistration("127.0.0.1", 8080);
		try {
			lRegistration.requestActivationCode("activation-id");
			fail("activation code requested");
		} catch (RegistrationClientException e) {
			assertEquals(MARegDefinitions.MAREG_REGISTRATION_SERVER_NOT_TRUSTED, e.getErrorCode());
		} finally {
			lRegistration.release();
		}
	}
}
