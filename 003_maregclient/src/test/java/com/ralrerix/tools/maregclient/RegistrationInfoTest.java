package com.ralrerix.tools.maregclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The registration XML file written from one peer reads back into another with the same data.
 */
public class RegistrationInfoTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void xmlFileReadsBack() throws Exception {
		File lFirst = mFolder.newFile("first.xml");
		File lSecond = mFolder.newFile("second.xml");
		RegistrationInfo lWritten = new RegistrationInfo();
		RegistrationInfo lRead = new RegistrationInfo();
		try {
			lWritten.setUserInfoData("Zoë", "O'Neil & \"Sons\"", "zoe@example.com", "FR", true);
			lWritten.setUserAddressData("+33 1", "1 rue <A>\nBât. 2", "75001", "Paris", "FR");
			assertFalse(lWritten.isValid());
			assertEquals(MARegDefinitions.MAREG_OK, lWritten.addProduct2(MARegDefinitions.RP_SDK, "KEY-1", MARegDefinitions.IU_Testing));
			assertTrue(lWritten.isValid());
			assertEquals(MARegDefinitions.MAREG_OK, lWritten.createXml(lFirst.getPath()));

			assertEquals(MARegDefinitions.MAREG_OK, lRead.parseXmlFile(lFirst.getPath()));
			assertTrue(lRead.isValid());
			assertEquals(MARegDefinitions.MAREG_OK, lRead.createXml(lSecond.getPath()));
			assertArrayEquals(Files.readAllBytes(lFirst.toPath()), Files.readAllBytes(lSecond.toPath()));

			// a file that is not a registration leaves the peer as it was
			Files.write(lSecond.toPath(), "<Other/>".getBytes("UTF-8"));
			assertEquals(MARegDefinitions.MAREG_INVALIDXML, lRead.parseXmlFile(lSecond.getPath()));
			assertTrue(lRead.isValid());
		} finally {
			lRead.release();
			lWritten.release();
		}
	}
}
