package com.ralrerix.tools.mautils.utilities.xml;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * MyXMLBuilder class contains many methods
 * to construct XML files or/and XML string quickly.
 * If the MyXMLBuilder object was built with a file name, the output will be flushed to
 * the file. Otherwise, it will be written to a StringBuffer.
 *
 */
public class MyXMLBuilder {
    /**
     * Stop words of a String, containing special chars that makes one String illegal.
     * This list could be changed to any list thought necessary to be replaced.
     */
    private String mStopWords = "`~!@#%+*&=/,\\()[]{}|^$\" \':;";

    /**
     * RegExp-like illegal chars to replace from the tag names
     */
    private String[] mIllegalChars = null;

    /**
     * The string used to replace illegal chars from the tag names
     */
    private String mRplmStr = null;

    /**
     * Writer which output XML content
     */
    private Writer mWriter = null;

    /**
     * The element at eltStack[headPos + 1]; eltStack[0..headPos] are its open ancestors, innermost
     * last.
     */
    protected Element curElt; // Current element
    /**
     * Element objects are reused across siblings and subtrees instead of being recreated, so the
     * list only grows to the deepest nesting reached.
     */
    private List eltStack = new ArrayList();
    /**
     * Index of the parent of curElt in eltStack; -1 means curElt is the top element or there is
     * none.
     */
    private int headPos = -1;

    /**
     * XML entities
     */
    private static final String ENT_QUOT = "&quot;";
    private static final String ENT_APOS = "&apos;";
    private static final String ENT_AMP = "&amp;";
    private static final String ENT_LT = "&lt;";
    private static final String ENT_GT = "&gt;";

    private static final String ELEMENT_MALFORMED = "IDS_UTILS_XML_ELEMENT_MALFORMED";
    private static final String NO_CURRENT_ELEMENT = "IDS_UTILS_XML_NO_CURRENT_ELEMENT";
    private static final String ADD_ATTRIBUTE_ERROR = "IDS_UTILS_XML_ADD_ATTRIBUTE_ERROR";
    private static final String NOT_FOUND_IN_STACK = "IDS_UTILS_XML_ELEMENT_NOT_IN_STACK";

    public MyXMLBuilder(String flushFileName) {
        this(flushFileName, 1024);
    }

    public MyXMLBuilder(String flushFileName, int bufferSize) {
        setFileNameToFlush(flushFileName,"UTF-8", bufferSize);
    }

    public MyXMLBuilder(StringBuffer strb) {
        this(strb, false);
    }

    public MyXMLBuilder(StringBuffer strb, boolean bEncode) {
        mWriter = new StringBufferWriter(strb, bEncode);
    }

    /**
     * Reset the builder. The writer is closed and released, and there is
     * no current element anymore.
     */
    public void reset() {
        if (mWriter != null) {
            try {
                mWriter.close();
            }
            catch (IOException e) {
                // Ignore
            }
            mWriter = null;
        }
        curElt = null;
        headPos = -1;
    }

    /**
     * Set the illegal chars replacement string
     * @param str
     */
    public void setIllegalCharsReplacementString(String str) {
        mRplmStr = str;
        if (mRplmStr != null) {
            populateIllegalChars();
        }
    }

    /**
     * Add child element to the current element. The legality of <code>name</code> is not verified.
     * @param name
     * name of the new child element
     */
    public MyXMLBuilder addChild(String name) throws XMLBuilderException {
        // A text-only element may not receive child elements; use addChildMixed for mixed content.
        if (curElt != null && curElt.hasText) {
            throw new XMLBuilderException(LocalizedStrings
                    .getString(ELEMENT_MALFORMED));
        }
        return addChildMixed(name);
    }

    /**
     * Add a 'mix' element. This new element can has both text and elements children.
     * And the top element can has both text and elements children.
     * @param name
     * @return
     */
    public MyXMLBuilder addChildMixed(String name) throws XMLBuilderException {
        if (curElt != null) {
            // The parent's start tag must be finished with ">" before the child's "<name" is
            // written, or the output would nest a tag inside a tag.
            curElt.closeTag();
            curElt.hasChildren = true;
            headPos++;
        }
        name = this.replaceIllegalChars(name);
        // headPos + 1 equals the stack size only when this depth has never been reached; otherwise
        // the Element left there by an earlier closed subtree is reused.
        if (headPos + 1 == eltStack.size()) {
            curElt = new Element(name);
            eltStack.add(curElt);
        }
        else {
            curElt = (Element) eltStack.get(headPos + 1);
            // setTagName writes "<name" immediately and clears the flags, so the reused Element
            // behaves as a new one.
            curElt.setTagName(name);
        }
        return this;
    }

    /**
     * Add the child element <code>child</code> to the element <code>parent</code>.
     * If <code>parent</code> is not open, an exception is thrown.
     * @param parent
     * @param child
     * @return
     */
    public MyXMLBuilder addChildTo(String parent, String child) throws XMLBuilderException {
        // Closes every element nested inside parent but leaves parent open, so the child is added
        // directly under it.
        closeElements(parent, false);
        return this.addChild(child);
    }

    /**
     * Add an element as a sibling of the current element.
     * @param name
     */
    public MyXMLBuilder addSibling(String name) throws XMLBuilderException {
        closeElement();
        return addChildMixed(name);
    }

    /**
     * Add an element as a sibling.
     */
    public MyXMLBuilder addSiblingTo(String sibling, String newName) throws XMLBuilderException {
        // Closes sibling itself too, so the new element becomes a child of sibling's parent.
        closeElements(sibling, true);
        return addChild(newName);
    }

    /**
     * Add an attribute to the current element.
     * @param name
     * @param value
     * @return the object itself
     */
    public final MyXMLBuilder addAttribute(String name, String value) throws XMLBuilderException {
        return addAttribute(name, value, false);
    }

    /**
     * Add an attribute to the current element, optionally with single quotes.
     * @param name
     * @param value
     * @param useSingleQuotes whether to use single quotes
     * @return the object itself
     */
    public MyXMLBuilder addAttribute(String name, String value, boolean useSingleQuotes)
            throws XMLBuilderException {
        // Attributes can only be written while the start tag is still open, that is before any
        // child, text or raw XML closed it with ">".
        checkTagClosed(); //if the tag is closed, you cannot add attribute to it anymore.
        // A null value writes nothing, so optional attributes can be passed straight through.
        if (value == null) {
            return this;
        }

        // The name is not escaped; only the illegal-char replacement applies, and only when a
        // replacement string was set.
        name = this.replaceIllegalChars(name);

        // Only the quote character in use is escaped; the other quote is written as is, e.g.
        // 'it\'s' under double quotes stays it's.
        int quoteChar = useSingleQuotes ? '\'' : '\"';
        String quoteEntity = useSingleQuotes ? ENT_APOS : ENT_QUOT;

        try {
            // Line-feed, carriage return and tab characters are output as character entities.
            mWriter.write(" " + name + "=" + (char)quoteChar);
            int len = value.length();
            for (int i = 0 ; i < len ; i++) {
                char ch = value.charAt(i);
                switch(ch) {
                    case '<':
                        mWriter.write(ENT_LT);
                        break;
                    case '>':
                        mWriter.write(ENT_GT);
                        break;
                    case '&':
                        mWriter.write(ENT_AMP);
                        break;
                    // Tab, LF and CR are written as character references because XML
                    // attribute-value normalization would otherwise turn them into spaces.
                    case '\t':
                        mWriter.write("&#x09;");
                        break;
                    case '\n':
                        mWriter.write("&#x0A;");
                        break;
                    case '\r':
                        mWriter.write("&#x0D;");
                        break;
                    default:
                        if (ch == quoteChar) {
                            mWriter.write(quoteEntity);
                        }
                        else {
                            mWriter.write(ch);
                        }
                }
            }
            mWriter.write(quoteChar);
        }
        catch (IOException e) {
            throw new XMLBuilderException(e.getMessage());
        }
        return this;
    }

    /**
     * Add an attribute to the current element
     * @param name
     * @param value
     * @return the object itself
     */
    public MyXMLBuilder addAttribute(String name, int value) throws XMLBuilderException {
        return addRawAttribute(name, String.valueOf(value));
    }

    /**
     * -1 is treated as "unset" and produces no attribute.
     */
    public MyXMLBuilder addAttributeCond(String name, int value) throws XMLBuilderException {
        if (value != -1) {
            addRawAttribute(name, String.valueOf(value));
        }
        return this;
    }

    public MyXMLBuilder addBoolAttribute(String name) throws XMLBuilderException {
        return addRawAttribute(name, "1");
    }

    public MyXMLBuilder addBoolAttribute(String name, boolean value) throws XMLBuilderException {
        if (value) {
            addRawAttribute(name, "1");
        }
        return this;
    }

    /**
     * Method to add a boolean attribute that is required, i.e. it is written as "1"
     * when true and as "0" when false.
     *
     * @param attributeName
     * @param attributeValue
     * @return
     * @throws XMLBuilderException
     */
    public MyXMLBuilder addRequiredBoolAttribute( final String attributeName, final boolean attributeValue )
    throws XMLBuilderException {
        if (attributeValue)
            addRawAttribute( attributeName, "1" );
        else
            addRawAttribute( attributeName, "0" );
        return this;
    }


    /**
     * Add a raw attribute to the current element. And the value string is not checked with XML entities.
     * @param name
     * @param value
     * @return the object itself
     */
    public final MyXMLBuilder addRawAttribute(String name, String value) throws XMLBuilderException {
        return addRawAttribute(name, value, false);
    }

    /**
     * Add a raw attribute to the current element. And the value string is not checked with XML entities.
     * @param name
     * @param value
     * @param useSingleQuotes whether to use single quotes
     * @return the object itself
     */
    public MyXMLBuilder addRawAttribute(String name, String value, boolean useSingleQuotes)
            throws XMLBuilderException {
        // Unlike addAttribute, neither the name nor the value is escaped or passed through
        // replaceIllegalChars.
        checkTagClosed();
        if (value != null) {
            int quoteChar = useSingleQuotes ? '\'' : '\"';
            try {
                mWriter.write(" " + name + "=" + (char)quoteChar + value + (char)quoteChar);
            }
            catch (IOException e) {
                throw new XMLBuilderException(e.getMessage());
            }
        }
        return this;
    }

    /**
     * set text to the current element.
     *
     * @param text
     * @return the object itself
     */
    public MyXMLBuilder addText(String text) throws XMLBuilderException {
        if (text == null) {
            return this;
        }
        // true marks element-only text: it fails if the element already has children.
        setHasText(true);
        appendText(text);
        return this;
    }

    /**
     * set text to the current element
     * @param text
     * @return
     */
    public MyXMLBuilder addTextMixed(String text) throws XMLBuilderException {
        if (text == null) {
            return this;
        }
        // false allows text after children, giving mixed content.
        setHasText(false);
        appendText(text);

        return this;
    }

    /**
     * Write the text with '&lt;', '&gt;' and '&amp;' escaped
     * @param text
     * @throws XMLBuilderException
     */
    private void appendText(String text) throws XMLBuilderException {
        int len = text.length();
        try {
            for (int i = 0; i < len; i++) {
                char c = text.charAt(i);
                if (c == '<') {
                    mWriter.write("&lt;");
                } else if (c == '>') {
                    mWriter.write("&gt;");
                } else if (c == '&') {
                    mWriter.write("&amp;");
                } else {
                    mWriter.write(c);
                }
            }
        } catch (IOException e) {
            throw new XMLBuilderException(e.getMessage());
        }
    }

    /**
     * set raw text to the current element, without handling
     * the characters needing escaping.
     */
    public MyXMLBuilder addRawText(String text) throws XMLBuilderException {
        // Unlike addText, a null text is not skipped here and reaches the writer.
        setHasText(true);
        try {
            mWriter.write(text);
        }
        catch (IOException e) {
            throw new XMLBuilderException(e.getMessage());
        }
        return this;
    }

    /**
     * set raw text to the current element, without handling
     * the characters needing escaping.
     */
    public MyXMLBuilder addRawTextMixed(String text) throws XMLBuilderException {
        setHasText(false);
        try {
            mWriter.write(text);
        }
        catch (IOException e) {
            throw new XMLBuilderException(e.getMessage());
        }
        return this;
    }

    /**
     * add raw xml text
     * @param text
     * @return
     */
    public MyXMLBuilder addRawXML(String text) throws XMLBuilderException {
        // Closes the current start tag but leaves hasChildren and hasText untouched, so later
        // addChild or addText calls are not checked against this XML.
        checkCurElt();
        curElt.closeTag();

        try {
            mWriter.write(text);
        }
        catch (IOException e) {
            throw new XMLBuilderException(e.getMessage());
        }
        return this;
    }

    /**
     * add a node to store an integer. it is easy to read
     */
    public MyXMLBuilder addValueTag(String tagName, int value) {
        return addValueTag(tagName, String.valueOf(value));
    }

    /**
     * add a node to store string. it is easy to read
     */
    public MyXMLBuilder addValueTag(String tagName, String value) {
        // Leaves the builder positioned back on the element that was current before the call.
        addChild(tagName).addText(value).closeElement();
        return this;
    }

    /**
     * Close the current element, and then the current element points to the parent
     * element
     * @throws XMLBuilderException
     */
    public MyXMLBuilder closeElement() throws XMLBuilderException {
        checkCurElt();
        // Writes "/>" if the start tag is still open (empty element), otherwise "</name>".
        curElt.close();
        if (headPos >= 0) {
            // The parent becomes current; its start tag is already closed, so further attributes
            // on it are rejected.
            curElt = (Element) eltStack.get(headPos);
            headPos--;
        }
        else {
            curElt = null;
        }
        return this;
    }

    /**
     * Close the elements down to the element named as <code>name</code>.
     * @param name
     * @param closeRelativeElt whether to close the <code>name</code> element itself too.
     * @throws XMLBuilderException
     */
    public MyXMLBuilder closeElements(String name, boolean closeRelativeElt) throws XMLBuilderException {
        name = this.replaceIllegalChars(name);
        // Walks outward from the innermost element; elements with the wanted name are matched
        // nearest first.
        while (curElt != null) {
            if (curElt.tagName.equals(name)) {
                break; // found it
            }
            closeElement();
        }
        // Reaching null means every open element has already been closed and written, so the
        // output is left truncated when the exception is thrown.
        if (curElt == null) {
            eltNotFound(name); // not found, the XML block is malformed
        }

        // close the element which is found.
        if (closeRelativeElt) {
            closeElement();
        }
        return this;
    }

    /**
     * Close all current elements
     * @throws XMLBuilderException
     */
    public MyXMLBuilder closeAll() {
        while (curElt != null) {
            this.closeElement();
        }
        return this;
    }

    protected void closeTag() {
        checkCurElt();
        curElt.closeTag();
    }

    /* ******************************
     * Private methods
     ****************************** */

    private void checkCurElt() {
        if (curElt == null) {
            throw new XMLBuilderException(LocalizedStrings
                    .getString(NO_CURRENT_ELEMENT));
        }
    }

    private void checkTagClosed() {
        checkCurElt();
        if (curElt.tagClosed) {
            throw new XMLBuilderException(LocalizedStrings
                    .getString(ADD_ATTRIBUTE_ERROR));
        }
    }

    /**
     * elemOnly selects the stricter check used by addText and addRawText.
     */
    private void setHasText(boolean elemOnly) {
        checkCurElt();
        if (elemOnly && curElt.hasChildren) {
            throw new XMLBuilderException(LocalizedStrings
                    .getString(ELEMENT_MALFORMED));
        }
        curElt.closeTag();
        curElt.hasText = true;
    }

    private void eltNotFound(String eltName) {
        throw new XMLBuilderException(eltName + " " + LocalizedStrings
                .getString(NOT_FOUND_IN_STACK));
    }

    /*
     * Set the flush file name
     */
    private void setFileNameToFlush(String flushFileName, String coding, int bufferSize)
            throws XMLBuilderException {
        try {
            File fileToFlush = new File(flushFileName);
            // The old file is deleted first because the stream below opens in append mode; without
            // the delete, new output would be appended to old content.
            if (fileToFlush.exists()) {
                fileToFlush.delete();
            }
            mWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                    fileToFlush, true), coding), bufferSize);
        }
        catch (IOException e) {
            // mWriter stays null after a failure, so later writes throw NullPointerException
            // rather than XMLBuilderException.
            mWriter = null;
            throw new XMLBuilderException(e.getMessage());
        }
    }

    /**
     * Close the file which is being build
     * @throws XMLBuilderException
     */
    public void closeFile() throws XMLBuilderException {
        try {
            if (mWriter != null) {
                // The buffered content reaches the file only on flush or close; skipping closeFile
                // can lose the tail of a file-backed document.
                mWriter.flush();
                mWriter.close();
                mWriter = null;
            }
        }
        catch (IOException e) {
            throw new XMLBuilderException(e.getMessage());
        }
    }

    /**
     * Add a text to the current element. No validation will be done about what's
     * being added, just output as it is.
     * @param text
     * @return
     * @throws XMLBuilderException
     */
    public MyXMLBuilder addTextNoValidation(String text) throws XMLBuilderException {
        // Writes regardless of builder state: no current element is needed and no open start tag
        // is closed first.
        try {
            mWriter.write(text);
        }
        catch (IOException e) {
            throw new XMLBuilderException(e.getMessage());
        }
        return this;
    }

    /**
     * Populate the illegal chars the first time to replace it
     */
    private void populateIllegalChars() {
        int len = mStopWords.length();
        mIllegalChars = new String[mStopWords.length()];
        char c;
        String illegalChar = null;
        for (int i = 0 ; i < len ; i++) {
            c = mStopWords.charAt(i);
            // Each stop char becomes a regex escaped with a backslash, e.g. "(" gives "\\(", since
            // replaceAll takes a regular expression; the space is left unescaped.
            illegalChar = c == ' ' ? "" : "\\";
            illegalChar += c;
            mIllegalChars[i] = illegalChar;
        }
    }

    /**
     * Replace the illegal chars with the string
     */
    private String replaceIllegalChars(String in) {
        if (in != null && mRplmStr != null) {
            // mIllegalChars is non-null here because populateIllegalChars runs whenever a non-null
            // mRplmStr is set.
            for (int i = 0 ; i < mIllegalChars.length ; i++) {
                in = in.replaceAll(mIllegalChars[i], mRplmStr);
            }
        }
        return in;
    }

    /**
     * Class to hold element info.
     */
    protected class Element {
        public String tagName;
        public boolean tagClosed;
        public boolean hasChildren;
        public boolean hasText;

        Element(String t) {
            setTagName(t);
        }

        public void setTagName(String t) throws XMLBuilderException {
            try {
                mWriter.write("<" + t);
            }
            catch (IOException e) {
                throw new XMLBuilderException(e.getMessage());
            }
            tagName = t;
            tagClosed = false;
            hasChildren = false;
            hasText = false;
        }

        public void closeTag() throws XMLBuilderException {
            if (tagClosed) {
                return;
            }
            try {
                mWriter.write(">");
            }
            catch (IOException e) {
                throw new XMLBuilderException(e.getMessage());
            }
            tagClosed = true;
        }

        /**
         * The flags are not reset, since the Element is either discarded or reinitialised by
         * setTagName.
         */
        public void close() throws XMLBuilderException {
            try {
                if (tagClosed) {
                    mWriter.write("</" + tagName + ">");
                }
                else {
                    mWriter.write("/>");
                }
            }
            catch (IOException e) {
                throw new XMLBuilderException(e.getMessage());
            }
        } // not need to reset the values--the element is discarded
        // or reused.
    }

}
