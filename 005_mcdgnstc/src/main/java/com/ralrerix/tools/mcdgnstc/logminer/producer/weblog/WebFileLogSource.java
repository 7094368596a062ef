/*
 * Reads an XML web log and turns each record element into an entry for the log source template.
 * runInt first copies the log into a temp file wrapped in a single root element so SAX will accept
 * it, then streams that file through a SAX handler. The handler collects element text, maps
 * element names case-insensitively onto the EAttributeSpec constants with their value types, and
 * broadcasts one entry as each record closes. The temp file and its input stream are registered
 * with the cleaner passed to runInt.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.weblog;

import com.ralrerix.tools.mautils.utilities.cleaner.Cleaner;
import com.ralrerix.tools.mautils.utilities.cleaner.ICleaner;
import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.controller.progress.IProgressSubject;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.ITempFileFactory;
import com.ralrerix.tools.mcdgnstc.logminer.controller.model.impl.TempFileFactoryImpl;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl.ExtendedValueTypeDecorator;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.Entry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.SourceException;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl.AbstractLogSourceTemplate;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WebFileLogSource extends AbstractLogSourceTemplate
{
    /**
     * Read only to copy its lines into the temp file.
     */
    private final File mFile;
    /**
     * Supplies the temp file that receives the wrapped copy of mFile.
     */
    private final ITempFileFactory mTempFileFactory;

    /**
     * Attributes this source can set on an entry; each constant's name is matched
     * case-insensitively against XML element names in addToEntry.
     */
    public enum EAttributeSpec implements IAttributeSpec
    {
        PACKAGE(IAttributeElement.ValueType.STRING, null),
        LEVEL(IAttributeElement.ValueType.STRING, null),
        MILISECONDS(IAttributeElement.ValueType.LONG, null),
        /**
         * The DATE type is decorated with a format string, so timestamp text must follow this
         * month/day/year layout with colon-separated time and milliseconds.
         */
        TIMESTAMP(new ExtendedValueTypeDecorator("MM/dd/yyyy HH:mm:ss:SSS", IAttributeElement.ValueType.DATE), null),
        THREAD(IAttributeElement.ValueType.LONG, null),
        CLASS(IAttributeElement.ValueType.STRING, null),
        METHOD(IAttributeElement.ValueType.STRING, null),
        MESSAGE(IAttributeElement.ValueType.STRING, null),
        EXCEPTION(IAttributeElement.ValueType.STRING, null),
        CLIENTID(IAttributeElement.ValueType.STRING, null),
        USERNAME(IAttributeElement.ValueType.STRING, null),
        PARAMETERS(IAttributeElement.ValueType.STRING, null);

        private final IValueType mValueType;
        private final String mTextPattern;

        /**
         * Every constant is built with a null text pattern.
         */
        private EAttributeSpec(IValueType valueType, String textPattern)
        {
            mValueType = valueType;
            mTextPattern = textPattern;
        }
        /**
         * The name is the constant's own name, such as MESSAGE, which is also the attribute key
         * used in addToEntry.
         */
        public String getName()
        {
            return toString();
        }
        public String getTextPattern()
        {
            return mTextPattern;
        }
        public IValueType getValueType()
        {
            return mValueType;
        }
        /**
         * The specs are fixed, so all three setters throw UnsupportedOperationException.
         */
        public void setName(String name)
        {
            throw new UnsupportedOperationException();
        }
        public void setTextPattern(String pattern)
        {
            throw new UnsupportedOperationException();
        }
        public void setValueType(IValueType valueType)
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Uses the superclass's no-argument constructor, so no progress subject is given, and builds a
     * TempFileFactoryImpl over the given folder.
     */
    public WebFileLogSource(File iTempFolder, File iLogFile)
    {
        mFile = iLogFile;
        mTempFileFactory = new TempFileFactoryImpl(iTempFolder);
    }

    public WebFileLogSource(ITempFileFactory iTempFileFactory, File iLogFile, IProgressSubject iProgressSubject)
    {
        super(iProgressSubject);
        mFile = iLogFile;
        mTempFileFactory = iTempFileFactory;
    }


    /**
     * Copies mFile line by line into a new temp file between the WEB_LOG_X open and close tags and
     * returns that file; closing the writer in the finally block flushes it before runInt opens
     * the file.
     */
    private File createParsableTempFile() throws IOException
    {
        ICleaner lCleaner = new Cleaner();
        try
        {
            File lTempFile = mTempFileFactory.newTempFile("webLogTemp", ".tmp");
            // The assert runs only with assertions enabled; otherwise a missing file makes the
            // FileReader constructor throw FileNotFoundException, which propagates as an
            // IOException.
            assert mFile.exists() : "Parse to file doesn't exist [" + mFile.getAbsolutePath() + "]";
            FileReader lFileReader = new FileReader(mFile);
            lCleaner.Add(lFileReader, "close");
            BufferedReader lBufferReader = new BufferedReader(lFileReader);
            lCleaner.Add(lBufferReader, "close");
            PrintWriter lOutToTemp = new PrintWriter(lTempFile);
            lCleaner.Add(lOutToTemp, "close");

            // the input logs don't have a root open/close tag with begin and close
            // so in here it is added to create a valid xml file
            lOutToTemp.println("<WEB_LOG_X>");
            // Lines are copied unchanged, so the parse in runInt succeeds only if the log already
            // consists of well-formed elements.
            for (String lLine = lBufferReader.readLine(); lLine != null; lLine = lBufferReader.readLine())
            {
                lOutToTemp.println(lLine);
            }
            lOutToTemp.println("</WEB_LOG_X>");
            return lTempFile;
        }
        catch (IOException e)
        {
            throw e;
        }
        finally
        {
            lCleaner.Clean();
        }
    }

    protected void runInt(ICleaner iCleaner) throws SourceException, IOException
    {
        // Created outside the try below, so an IOException from copying reaches the caller as is,
        // while failures during parsing become SourceException.
        File lTempFile = createParsableTempFile();
        // Deletion is requested both at JVM exit and through the caller's cleaner.
        lTempFile.deleteOnExit();
        iCleaner.Add(lTempFile, "delete");
        try
        {
            FileInputStream lFileInputStream = new FileInputStream(lTempFile);
            iCleaner.Add(lFileInputStream, "close");
            // A new SAX parser is made for each run; parse reads the whole temp file and calls the
            // handler below for each element.
            SAXParserFactory.newInstance().newSAXParser().parse(lFileInputStream, new DefaultHandler()
            {
                // Entry being built for the current record; replaced at each record start.
                private IEntry mEntry;
                // Text of the element now being read; reset at every element start, so a leaf
                // element's end sees only its own text.
                private StringBuilder mSB;
                // Values of parameter children, collected until parameters closes.
                private ArrayList<String> mParameters;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes)
                {
                    if (qName.equals("record"))
                        this.mEntry = new Entry();
                    else if (qName.equals("parameters"))
                    this.mParameters = new ArrayList<String>();
                    // Runs for every element, including record and parameters, after any new entry
                    // or list is made.
                    this.mSB = new StringBuilder();
                }

                public void characters(char[] ch, int start, int length) throws SAXException
                {
                    String lReceivedText = new String(ch, start, length);
                    // SAX may deliver one element's text in several chunks, so chunks are appended
                    // rather than assigned.
                    this.mSB.append(lReceivedText);
                }

                public void endElement(String uri, String localName, String qName)
                {
                    // record sends the finished entry on; parameter adds its text to the list;
                    // parameters stores the list's toString, so children a and b give [a, b]; any
                    // other element, including the root WEB_LOG_X, goes to addToEntry, which
                    // ignores names with no matching spec.
                    if (qName.equals("record"))
                        broadcastNewEntry(this.mEntry);
                    else if (qName.equals("parameter"))
                        this.mParameters.add(this.mSB.toString());
                    else if (qName.equals("parameters"))
                        addToEntry(qName, this.mParameters.toString());
                    else
                        addToEntry(qName, this.mSB.toString());
                }

                private void addToEntry(String qName, String lNewValue)
                {
                    // Compares the element name against every spec; an element named thread
                    // matches THREAD and its text is stored as a LONG.
                    for (IAttributeSpec lASpec : WebFileLogSource.EAttributeSpec.values())
                    {
                        if (lASpec.toString().equalsIgnoreCase(qName))
                        {
                            try
                            {
                                // The attribute is keyed by the constant's name, not the element's
                                // spelling, so Message and message elements both set MESSAGE.
                                this.mEntry.setAttribute(lASpec.toString(), lNewValue, lASpec.getValueType());
                            } catch (TypeMismatchException e)
                            {
                                // This should never happen!
                                assert false: "This shouldn't happen";
                                // A conversion failure is logged and that attribute skipped; the
                                // entry is still broadcast when its record closes.
                                Logger.GetLogger().Log("LogminerError", "Error adding attribute into entry. This is most likely a bug, please report it: " + e.getLocalizedMessage());
                            } catch (NumberFormatException e)
                            {
                                // This should never happen!
                                assert false: "This shouldn't happen";
                                Logger.GetLogger().Log("LogminerError", "Error adding attribute into entry. This is most likely a bug, please report it: " + e.getLocalizedMessage());
                            }
                        }
                    }
                }
            });
        } catch (Exception e)
        {
            // Any parsing or handler failure, including a failure to open the temp file, is
            // printed and rethrown wrapped in SourceException.
            e.printStackTrace();
            throw new SourceException(e);
        }
    }

    public IAttributeSpec[] getRecognizedAttributes()
    {
        // Returns every EAttributeSpec constant in declaration order, as a new array on each call.
        return EAttributeSpec.values();
    }
}
