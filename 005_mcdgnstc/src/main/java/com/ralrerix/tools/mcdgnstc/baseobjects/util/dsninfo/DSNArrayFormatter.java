/*
 * Renders a list of connection entries as one XML or HTML string built through a DOM document. It
 * creates a root element with the base tag, passes it through a prologue policy, and then for each
 * entry appends that entry's elements with an IDSNDomElementAppender, followed by a call to the
 * separator policy. Each entry is first reduced to a DSN name by an extractor policy and looked up
 * through IODBCInformation. An entry whose extraction or lookup fails becomes an error element
 * instead of aborting the list. The nested pass-through policies are the defaults used for any
 * policy a constructor does not take.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo;

import com.ralrerix.tools.mcdgnstc.baseobjects.util.DOMDocumentHelper;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.DataSourceHelper;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.html.BorderProloguePolicy;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.html.DSNHTMLElementGenerator;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.dsninfo.xml.DSNXMLElementGenerator;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DSNArrayFormatter implements IDSNArrayFormatter
{

    /**
     * Returns the root unchanged, so entries are appended directly under the base-tag element.
     */
    public static class NOPProloguePolicy implements IProloguePolicy
    {
        public Element processPrologue(Document iDocument, Element prologue)
        {
            return prologue;
        }
    }

    /**
     * Adds nothing between entries.
     */
    public static class NOPSeparatorPolicy implements ISeparatorPolicy
    {
        public Element appendSeparator(Document iDocument, Element root)
        {
            return root;
        }
    }

    /**
     * Identity extraction: the whole entry is treated as the DSN name, so appendElements always
     * finds the name equal to the entry and passes a null connection string.
     */
    public static class DSNExtractorPolicy implements IDSNExtractorPolicy
    {

        public String extractDSNFromConnection(String connectionString)
        {
            return connectionString;
        }

    }

    /**
     * Any IllegalArgumentException raised during this extraction is caught in appendElements and
     * rendered as an error element for the raw entry.
     */
    public static class LocationODBCExtractorPolicy implements IDSNExtractorPolicy
    {

        public String extractDSNFromConnection(String connectionString)
        {
            return DataSourceHelper.extractDSNFromLocationString(connectionString);
        }

    }

    /**
     * Adapts an element generator to the appender interface by appending each generated element to the parent.
     */
    public static class AppenderAdapter implements IDSNDomElementAppender
    {
        private IDSNDomElementGenerator mElementGenerator;

        public AppenderAdapter(IDSNDomElementGenerator iElementGenerator)
        {
            mElementGenerator = iElementGenerator;
        }

        public void appendElements(DSNInfo info, Document xmlDoc, Element parentElement, String iConnectionString)
        {
            parentElement.appendChild(mElementGenerator.createElements(info, xmlDoc, iConnectionString));
        }

        public void appendErrorElements(String name, Document xmlDoc, Throwable t, Element parentElement,
                String iConnectionString)
        {
            parentElement.appendChild(mElementGenerator.createErrorElements(name, xmlDoc, t, iConnectionString));
        }
    }

    /**
     * Whatever element this returns becomes the parent for every entry and separator, so a policy
     * may wrap the root and redirect all content into a nested element.
     */
    public interface IProloguePolicy
    {
        public Element processPrologue(Document iDocument, Element prologue);
    }

    public interface ISeparatorPolicy
    {
        /**
         * getFormattedString ignores the returned element, so an implementation must attach its
         * separator to the given element in place.
         */
        public Element appendSeparator(Document iDocument, Element root);
    }

    public interface IDSNExtractorPolicy
    {
        public String extractDSNFromConnection(String connectionString);
    }

    /**
     * Both branches wrap the XML generator in an AppenderAdapter. The flag only chooses whether
     * entries are parsed as location strings or used directly as DSN names.
     */
    public static IDSNArrayFormatter getDefaultXMLFormatter(String iCategoryTag, String iElementTag,
            boolean iUseConnectionString)
    {
        if (iUseConnectionString)
        {
            return new DSNArrayFormatter(new AppenderAdapter(new DSNXMLElementGenerator(iElementTag)), iCategoryTag,
                    new LocationODBCExtractorPolicy());
        }
        else
        {
            return new DSNArrayFormatter(new AppenderAdapter(new DSNXMLElementGenerator(iElementTag)), iCategoryTag);
        }

    }

    /**
     * The HTML generator is passed directly as the appender, with a "table" root and a border
     * prologue. It is used as an IDSNDomElementAppender with no AppenderAdapter around it.
     */
    public static IDSNArrayFormatter getDefaultHTMLFormatter(boolean iUseConnectionString)
    {
        if (iUseConnectionString)
        {
            return new DSNArrayFormatter(new DSNHTMLElementGenerator(), "table", new LocationODBCExtractorPolicy(),
                    new BorderProloguePolicy());
        }
        else
        {
            return new DSNArrayFormatter(new DSNHTMLElementGenerator(), "table", new BorderProloguePolicy());
        }

    }

    private final IDSNDomElementAppender mDomElementAppender;
    private final IProloguePolicy mProloguePolicy;
    private final ISeparatorPolicy mSeparatorPolicy;
    private final IDSNExtractorPolicy mDSNExtractorPolicy;

    /**
     * The constructors differ only in which policies they accept. Any policy not given defaults to
     * the pass-through prologue, no separator, and identity extraction.
     */
    public DSNArrayFormatter(IDSNDomElementAppender iDomElementAppender, String iBaseTag)
    {
        super();
        mDomElementAppender = iDomElementAppender;
        mBaseTag = iBaseTag;
        mProloguePolicy = new NOPProloguePolicy();
        mSeparatorPolicy = new NOPSeparatorPolicy();
        mDSNExtractorPolicy = new DSNExtractorPolicy();
    }

    public DSNArrayFormatter(IDSNDomElementAppender iDomElementAppender, String iBaseTag,
            IProloguePolicy iProloguePolicy)
    {
        super();
        mDomElementAppender = iDomElementAppender;
        mBaseTag = iBaseTag;
        mProloguePolicy = iProloguePolicy;
        mSeparatorPolicy = new NOPSeparatorPolicy();
        mDSNExtractorPolicy = new DSNExtractorPolicy();
    }

    public DSNArrayFormatter(IDSNDomElementAppender iDomElementAppender, String iBaseTag,
            IDSNExtractorPolicy iExtractorPolicy)
    {
        super();
        mDomElementAppender = iDomElementAppender;
        mBaseTag = iBaseTag;
        mProloguePolicy = new NOPProloguePolicy();
        mSeparatorPolicy = new NOPSeparatorPolicy();
        mDSNExtractorPolicy = iExtractorPolicy;
    }

    public DSNArrayFormatter(IDSNDomElementAppender iDomElementAppender, String iBaseTag,
            IDSNExtractorPolicy iDSNExtractorPolicy, IProloguePolicy iProloguePolicy)
    {
        super();
        mDomElementAppender = iDomElementAppender;
        mBaseTag = iBaseTag;
        mProloguePolicy = iProloguePolicy;
        mSeparatorPolicy = new NOPSeparatorPolicy();
        mDSNExtractorPolicy = iDSNExtractorPolicy;
    }

    public DSNArrayFormatter(IDSNDomElementAppender iDomElementAppender, String iBaseTag,
            IProloguePolicy iProloguePolicy, ISeparatorPolicy iSeparatorPolicy)
    {
        super();
        mDomElementAppender = iDomElementAppender;
        mBaseTag = iBaseTag;
        mProloguePolicy = iProloguePolicy;
        mSeparatorPolicy = iSeparatorPolicy;
        mDSNExtractorPolicy = new DSNExtractorPolicy();
    }

    public DSNArrayFormatter(IDSNDomElementAppender iDomElementAppender, String iBaseTag,
            IDSNExtractorPolicy iDSNExtractorPolicy, IProloguePolicy iProloguePolicy, ISeparatorPolicy iSeparatorPolicy)
    {
        super();
        mDomElementAppender = iDomElementAppender;
        mBaseTag = iBaseTag;
        mProloguePolicy = iProloguePolicy;
        mSeparatorPolicy = iSeparatorPolicy;
        mDSNExtractorPolicy = iDSNExtractorPolicy;
    }

    public String getFormattedString(String[] iConnections, IODBCInformation iODBCInfo, boolean iShowConnectionString)
    {
        try
        {
            final Document lDocument = DOMDocumentHelper.createDOMDoc();
            Element lRoot = DOMDocumentHelper.createElementInParent(lDocument, lDocument, mBaseTag);
            // From here on the policy's result, not necessarily the element with the base tag,
            // receives all entries.
            lRoot = mProloguePolicy.processPrologue(lDocument, lRoot);
            // An empty array yields a document holding only the root and whatever the prologue
            // added.
            for (final String lName : iConnections)
            {
                appendElements(lName, iODBCInfo, lDocument, lRoot, iShowConnectionString);
                // Called after every entry including the last, so 3 entries produce 3 separator
                // calls.
                mSeparatorPolicy.appendSeparator(lDocument, lRoot);
            }

            return DOMDocumentHelper.convertDOMDocToString(lDocument);
        }
        catch (Exception e)
        {
            // Every exception from building or serialising, checked or unchecked, including a
            // NullPointerException for a null array, reaches the caller as an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private void appendElements(String iConnection, IODBCInformation iODBCInfo, Document iDocument, Element iElement,
            boolean iShowConnectionString)
    {
        final String lDSNName;
        final String lConnectionString;
        try
        {
            lDSNName = mDSNExtractorPolicy.extractDSNFromConnection(iConnection);
            // The connection string is kept only when display is requested and extraction actually
            // changed the entry. For example, an entry E reduced to DSN D with the flag true
            // passes E; if extraction returns E unchanged, it passes null.
            if (iShowConnectionString && (!lDSNName.equals(iConnection)))
            {
                lConnectionString = iConnection;
            }
            else
            {
                lConnectionString = null;
            }
        }
        catch (IllegalArgumentException ex)
        {
            // On extraction failure the raw entry serves as both the error name and the connection
            // string, regardless of the show flag. The return skips the lookup.
            mDomElementAppender.appendErrorElements(iConnection, iDocument, ex, iElement, iConnection);
            return;
        }
        try
        {
            final DSNInfo lCurrentDSNInfo = iODBCInfo.getDSNInfo(lDSNName);
            mDomElementAppender.appendElements(lCurrentDSNInfo, iDocument, iElement, lConnectionString);
        }
        catch (DiagnosticException e)
        {
            // A failed lookup is reported under the extracted DSN name, with the same
            // connection-string choice a successful entry would have used.
            mDomElementAppender.appendErrorElements(lDSNName, iDocument, e, iElement, lConnectionString);
        }
    }

    public String getFormattedString(String[] names, IODBCInformation info)
    {
        // Connection strings are shown by default.
        return getFormattedString(names, info, true);
    }

    /**
     * Tag name of the root element. It is assigned only in the constructors.
     */
    private String mBaseTag;

}
