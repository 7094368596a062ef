package com.ralrerix.tools.mautils.utilities.xml;

import java.io.IOException;
import java.io.Writer;

/**
 *
 * Allow a string buffer to be treated as a Writer.
 *
 */
public class StringBufferWriter extends Writer {

    private StringBuffer m_sStringBuffer;
    private boolean m_bEncode;
    private StringBuffer mTempBuffer;

    /**
     * Construct a writer appending to the given StringBuffer.
     */
    public StringBufferWriter(StringBuffer strb, boolean bEncode) {
        super();
        if (strb == null) {
            throw new NullPointerException();
        }
        m_sStringBuffer = strb;
        m_bEncode = bEncode;
        mTempBuffer = new StringBuffer();
    }

    public void close() throws IOException {}

    public void flush() throws IOException {
        // Nothing to be done
    }

    /**
     * Every Writer write method ends here, so encoding applies to all output, including markup,
     * when m_bEncode is set.
     */
    public void write(char[] cbuf, int off, int len) throws IOException {
        encodeBuf(cbuf, off, len);
        m_sStringBuffer.append(mTempBuffer);
    }

    /**
     * mTempBuffer is cleared and reused on each call, so this writer is not safe for concurrent
     * use.
     */
    private void encodeBuf(char[] buf, int offset, int count) {
        mTempBuffer.setLength(0);
        int i = offset;
        if (!m_bEncode) {
            mTempBuffer.append(buf, offset, count);
            return;
        }

        char ch;
        while (i < (offset + count)) {
            ch = buf[i];
            // With encoding on, a builder's "<a>" is stored as "&lt;a&gt;", which suits embedding
            // the whole document as escaped text.
            if (ch == '\'') {
                mTempBuffer.append("&apos;");
            } else if (ch == '\"') {
                mTempBuffer.append("&quot;");
            } else if (ch == '&') {
                mTempBuffer.append("&amp;");
            } else if (ch == '<') {
                mTempBuffer.append("&lt;");
            } else if (ch == '>') {
                mTempBuffer.append("&gt;");
            } else {
                mTempBuffer.append(ch);
            }
            i++;
        }
    }

}
