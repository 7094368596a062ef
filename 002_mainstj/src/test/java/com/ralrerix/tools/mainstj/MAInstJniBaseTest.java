package com.ralrerix.tools.mainstj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * No product of the maker is installed here and every licence call refuses.
 */
public class MAInstJniBaseTest {

	@Test
	public void licenceIsRefused() throws Exception {
		for (int lProduct = Definitions.MAA_DESKTOP; lProduct < Definitions.MAA_LAST_INDEX; lProduct++) {
			assertFalse("product " + lProduct, MAInstJniBase.isProductPresent(lProduct));
		}
		assertEquals(Definitions.RETURN_FAILED_AUTHENTICATION, MAInst951_1.checkKey("/opt/licence/server.key"));
		assertEquals(Definitions.RETURN_NO_BEHAVIOR_FILE, MAInst951_1.updateLicense7(1, "SERIAL", "ISrvr"));
		try {
			new MAInstAll();
			fail("licence opened");
		} catch (MAInstException e) {
			assertEquals(Definitions.RETURN_NO_BEHAVIOR_FILE, e.getReturnCode());
		}
		assertEquals(Definitions.RETURN_NOT_LICENSED, new CheckOutProduct(Definitions.MAD_WEB).getStatus());
	}
}
