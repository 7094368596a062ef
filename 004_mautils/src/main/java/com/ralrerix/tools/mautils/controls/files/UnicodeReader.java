package com.ralrerix.tools.mautils.controls.files;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Reader that looks for a byte-order mark at the start of the stream. A UTF-8, UTF-16 or UTF-32
 * mark selects that encoding and is skipped; without one the given encoding is used, or the
 * platform default when none is given.
 */
public class UnicodeReader extends Reader {

    private static final int BOM_SIZE = 4;

    private final InputStreamReader m_oReader;

    /**
     * @param in the stream to read
     * @param defaultEncoding the encoding used when the stream has no mark, may be null
     * @throws IOException if the start of the stream cannot be read
     */
    public UnicodeReader(InputStream in, String defaultEncoding) throws IOException {
        PushbackInputStream oIn = new PushbackInputStream(in, BOM_SIZE);
        byte[] bom = new byte[BOM_SIZE];
        int iRead = 0;
        int n;
        while (iRead < BOM_SIZE && (n = oIn.read(bom, iRead, BOM_SIZE - iRead)) > 0) {
            iRead += n;
        }

        String sEncoding;
        int iBomLength;
        // UTF-32LE is tested before UTF-16LE, whose mark is the start of it.
        if (iRead >= 4 && bom[0] == 0 && bom[1] == 0 && bom[2] == (byte) 0xFE && bom[3] == (byte) 0xFF) {
            sEncoding = "UTF-32BE";
            iBomLength = 4;
        } else if (iRead >= 4 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE && bom[2] == 0 && bom[3] == 0) {
            sEncoding = "UTF-32LE";
            iBomLength = 4;
        } else if (iRead >= 3 && bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) {
            sEncoding = "UTF-8";
            iBomLength = 3;
        } else if (iRead >= 2 && bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
            sEncoding = "UTF-16BE";
            iBomLength = 2;
        } else if (iRead >= 2 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
            sEncoding = "UTF-16LE";
            iBomLength = 2;
        } else {
            sEncoding = defaultEncoding == null ? Charset.defaultCharset().name() : defaultEncoding;
            iBomLength = 0;
        }

        // Whatever follows the mark goes back to be read as text.
        if (iRead > iBomLength) {
            oIn.unread(bom, iBomLength, iRead - iBomLength);
        }
        m_oReader = new InputStreamReader(oIn, sEncoding);
    }

    public int read(char[] cbuf, int off, int len) throws IOException {
        return m_oReader.read(cbuf, off, len);
    }

    public void close() throws IOException {
        m_oReader.close();
    }
}
