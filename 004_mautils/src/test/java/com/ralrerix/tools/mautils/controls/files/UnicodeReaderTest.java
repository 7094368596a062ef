package com.ralrerix.tools.mautils.controls.files;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class UnicodeReaderTest {

    private static String readAll(Reader reader) throws IOException {
        StringBuilder lText = new StringBuilder();
        for (int c = reader.read(); c >= 0; c = reader.read()) {
            lText.append((char) c);
        }
        return lText.toString();
    }

    private static byte[] join(byte[] a, byte[] b) {
        byte[] lAll = new byte[a.length + b.length];
        System.arraycopy(a, 0, lAll, 0, a.length);
        System.arraycopy(b, 0, lAll, a.length, b.length);
        return lAll;
    }

    @Test
    public void markSelectsEncodingAndIsSkipped() throws IOException {
        String lText = "h\u00e9llo \u20ac";
        byte[] lUtf8 = join(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, lText.getBytes(StandardCharsets.UTF_8));
        byte[] lUtf16 = join(new byte[] { (byte) 0xFF, (byte) 0xFE }, lText.getBytes(StandardCharsets.UTF_16LE));
        byte[] lUtf32 = join(new byte[] { (byte) 0xFF, (byte) 0xFE, 0, 0 }, lText.getBytes("UTF-32LE"));

        // the given encoding is ignored when a mark names another
        assertEquals(lText, readAll(new UnicodeReader(new ByteArrayInputStream(lUtf8), "ISO-8859-1")));
        assertEquals(lText, readAll(new UnicodeReader(new ByteArrayInputStream(lUtf16), "ISO-8859-1")));
        assertEquals(lText, readAll(new UnicodeReader(new ByteArrayInputStream(lUtf32), "ISO-8859-1")));
    }

    @Test
    public void withoutMarkTheGivenEncodingReadsEverything() throws IOException {
        String lText = "\u00efl";
        byte[] lLatin1 = lText.getBytes(StandardCharsets.ISO_8859_1);

        assertEquals(lText, readAll(new UnicodeReader(new ByteArrayInputStream(lLatin1), "ISO-8859-1")));
        assertEquals("", readAll(new UnicodeReader(new ByteArrayInputStream(new byte[0]), null)));
    }
}
