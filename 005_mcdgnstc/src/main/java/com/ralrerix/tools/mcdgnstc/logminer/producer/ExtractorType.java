/*
 * Catalogues the known log types and, for each, the charset, log format, entry-extractor class and
 * time and message attribute specs used to read it. Constants pass only the settings they need,
 * and constructor overloads fill in the rest until all five reach one constructor.
 * ExtractorTypeFinder uses the header regexes here to recognise a file. FileSourceFactory then
 * uses the constant's accessors to build a source. Plain-text constants also create their
 * extractor reflectively from the stored class, and every constant can open a reader in its own
 * charset.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeSpec;
import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.IEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.producer.actionlog.ActionHistoryLogExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.producer.delog.DELogEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.producer.dsslog.DSSLogEntryExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.producer.emlog.EMLogExtractor;
import com.ralrerix.tools.mcdgnstc.logminer.producer.weblog.WebFileLogSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;

public enum ExtractorType
{
	/**
	 * Resolves through the (charset, class, time, message) constructor, so it is UTF-8 plain text;
	 * it is the only constant with its own charset.
	 */
	DSS_LOG_TYPE("UTF-8", DSSLogEntryExtractor.class, DSSLogEntryExtractor.EAttributeSpec.TIMESTAMP, DSSLogEntryExtractor.EAttributeSpec.MESSAGE),
	DE_LOG_TYPE(DELogEntryExtractor.class, DELogEntryExtractor.EAttributeSpec.TIMESTAMP, DELogEntryExtractor.EAttributeSpec.MESSAGE),
	/**
	 * Given only a class, it resolves through the (class) constructor and then the three-argument
	 * one, so both its time and message specs are NullAttributeSpec placeholders.
	 */
	EM_LOG_TYPE(EMLogExtractor.class),
	/**
	 * XML WebFormat
	 */
	WEB_LOG_TYPE(LogFormat.XML, WebFileLogSource.EAttributeSpec.TIMESTAMP, WebFileLogSource.EAttributeSpec.MESSAGE),
	/**
	 * Action history log
	 */
	ACTION_LOG_TYPE(ActionHistoryLogExtractor.class, ActionHistoryLogExtractor.ActionAttributeSpec.TIME_STAMP),
	/**
	 * Unknown type, viewable but not parsable
	 */
	UNKNOWN_LOG_TYPE,
	/**
	 * not Parsable Type
	 */
	RESERVED_LOG_TYPE;
	
	/**
	 * These patterns are handed to the header and multi-line finders; the web pattern uses
	 * reluctant quantifiers so that one record can span several lines.
	 */
	public static final String DSS_HEADER_REGEX= ".# RalreRix Log version 2\\.0";
	public static final String DE_LOG_HEADER_REGEX= ".*Narrowcast Server build version:.*";
	public static final String WEB_MULTILINE_HEADER_PATTERN= "<record>\\s*?<package>.*?</package>\\s*?<level>.*?</level>(.*?\\n.*?)*?</record>";

	/**
	 * Charset used by every constant whose constructor omits one.
	 */
	public final static String DEFAULT_CHAR_SET = "ISO-8859-1";
	
	/**
	 * Compares against toString(), which is the constant name here, case-sensitively; returns null
	 * for an unknown name or a null argument.
	 */
	static public ExtractorType getFromString(String pName)
	{
		for (final ExtractorType lExtractor : ExtractorType.values())
		{
			if (lExtractor.toString().equals(pName))
				return lExtractor;
		}
		return null;
	}
	
	/**
	 * Example: PLAIN_TEXT gives DSS, DE, EM and ACTION; XML gives WEB; RESERVED gives an empty
	 * list. UNKNOWN and RESERVED are plain text too, but they are always filtered out.
	 */
	static public Collection<ExtractorType> getExtractors(LogFormat iLogFormat)
	{
		 Collection<ExtractorType> lReturn = new ArrayList<ExtractorType>();
		 for (final ExtractorType lExType : ExtractorType.values())
		 {
			 if ((lExType.getLogFormat() == iLogFormat) && (lExType != UNKNOWN_LOG_TYPE)&& (lExType != RESERVED_LOG_TYPE) ) 
				 lReturn.add(lExType);
		 }
		 return lReturn;
	}
	
	
	/**
	 * Each shorter overload only fills defaults (ISO-8859-1, PLAIN_TEXT, NullExtractor,
	 * NullAttributeSpec) and delegates. For example, UNKNOWN_LOG_TYPE goes from here to the
	 * (charset, format) overload, then to the (charset, format, class) overload, and ends with
	 * both specs as placeholders.
	 */
	ExtractorType() {this(DEFAULT_CHAR_SET, LogFormat.PLAIN_TEXT);}
	ExtractorType(String pCharSet) {this(pCharSet, LogFormat.PLAIN_TEXT);}
	ExtractorType(String pCharSet, IAttributeSpec pTimeAttribute) {this(pCharSet, LogFormat.PLAIN_TEXT,pTimeAttribute);}
	ExtractorType(String pCharSet, IAttributeSpec pTimeAttribute, IAttributeSpec pMessageAttribute) {this(pCharSet, LogFormat.PLAIN_TEXT, NullExtractor.class, pTimeAttribute, pMessageAttribute);}
	ExtractorType(String pCharSet, LogFormat pLogFormat) {this(pCharSet, pLogFormat, NullExtractor.class);}
	ExtractorType(String pCharSet, LogFormat pLogFormat, IAttributeSpec pTimeAttribute) {this(pCharSet, pLogFormat, NullExtractor.class, pTimeAttribute);}
	ExtractorType(LogFormat pLogFormat) {this(DEFAULT_CHAR_SET, pLogFormat, NullExtractor.class);}
	ExtractorType(LogFormat pLogFormat, IAttributeSpec pTimeAttribute) {this(DEFAULT_CHAR_SET, pLogFormat, NullExtractor.class,pTimeAttribute);}
	ExtractorType(Class<?> pExtractorClass, IAttributeSpec pTimeAttribute) {this(DEFAULT_CHAR_SET, LogFormat.PLAIN_TEXT, pExtractorClass, pTimeAttribute);}
	ExtractorType(Class<?> pExtractorClass) {this(DEFAULT_CHAR_SET, LogFormat.PLAIN_TEXT, pExtractorClass);}
	ExtractorType(String pCharSet, Class<?> pExtractorClass) {this(pCharSet, LogFormat.PLAIN_TEXT, pExtractorClass);}
	ExtractorType(String pCharSet, Class<?> pExtractorClass, IAttributeSpec pTimeAttribute) {this(pCharSet, LogFormat.PLAIN_TEXT, pExtractorClass, pTimeAttribute, new NullAttributeSpec());}
	ExtractorType(String pCharSet, LogFormat pLogFormat,Class<?> pExtractorClass) {this(pCharSet,pLogFormat,pExtractorClass, new NullAttributeSpec(), new NullAttributeSpec());}
	ExtractorType(String pCharSet, LogFormat pLogFormat,Class<?> pExtractorClass, IAttributeSpec pTimeAttribute) {this(pCharSet,pLogFormat,pExtractorClass, pTimeAttribute, new NullAttributeSpec());}
	ExtractorType(Class<?> pExtractorClass, IAttributeSpec pTimeAttribute, IAttributeSpec pMessageAttributeSpec) {
		this(DEFAULT_CHAR_SET, LogFormat.PLAIN_TEXT, pExtractorClass, pTimeAttribute, pMessageAttributeSpec);
	}
	ExtractorType(String pCharSet, Class<?> pExtractorClass, IAttributeSpec pTimeAttribute, IAttributeSpec pMessageAttributeSpec)
	{
		this(pCharSet, LogFormat.PLAIN_TEXT, pExtractorClass, pTimeAttribute, pMessageAttributeSpec);
	}
	ExtractorType(LogFormat pLogFormat, IAttributeSpec pTimeAttribute, IAttributeSpec pMessageAttributeSpec) {
		this(DEFAULT_CHAR_SET, pLogFormat, NullExtractor.class, pTimeAttribute, pMessageAttributeSpec);
	}
	ExtractorType(String pCharSet, LogFormat pLogFormat,Class<?> pExtractorClass, IAttributeSpec pTimeAttributeSpec, IAttributeSpec pMessageAttributeSpec)
	{
		mEncoding = pCharSet;
		mLogFormat = pLogFormat;
		mExtractorClass = pExtractorClass;
		mTimeAttribute = pTimeAttributeSpec;
		mMessageAttribute = pMessageAttributeSpec;
	}
	
	public String getEncoding()
	{
		// The charset is checked on each read, not at enum load, so an unsupported charset only
		// fails at the moment a source is built.
		if (!Charset.isSupported(mEncoding))
			throw new IllegalStateException("Charset not supported");
		return mEncoding;
	}
	
	public LogFormat getLogFormat()
	{
		return mLogFormat;
	}

	public Class<?> getExtractorClass()
	{
		// Non-plain-text constants such as WEB_LOG_TYPE throw here, so callers must check
		// isPlainText first.
		if (!isPlainText())
			throw new UnsupportedOperationException("getExtractor() is only valid for " + LogFormat.PLAIN_TEXT + " log types");
		return mExtractorClass;
	}
	
	public IEntryExtractor  newPlainTextEntryExtractorInstance() throws InstantiationException, IllegalAccessException
	{
		// NullExtractor marks a type with no extractor, e.g. UNKNOWN_LOG_TYPE. Otherwise the class
		// needs an accessible no-argument constructor, and it must implement IEntryExtractor or
		// the cast fails.
		if  (getExtractorClass().equals(NullExtractor.class))
			throw new UnsupportedOperationException("NullExtractor");
		return (IEntryExtractor)getExtractorClass().newInstance();
	}

	public IAttributeSpec getTimeAttribute()
	{
		return mTimeAttribute;
	}

	public boolean isPlainText()
	{
		return mLogFormat == LogFormat.PLAIN_TEXT;
	}

   
	/** 
	 * is ExtractorType parsable
	 */
	public boolean isParsable()
	{
		// UNKNOWN is viewable but not parsable; RESERVED is neither.
		return !((this == UNKNOWN_LOG_TYPE) || (this == RESERVED_LOG_TYPE));
	}
	/**
	 * is Log viewable in Log Analyser
	 */
	public boolean isViewable()
	{
		return (this !=  RESERVED_LOG_TYPE);  
	}

	
	public IAttributeSpec getMessageAttribute()
	{
		return mMessageAttribute;
	}

	public Reader  newReader(File pFile) throws FileNotFoundException 
	{
		try
		{
			// FileNotFoundException from opening the stream reaches the caller, who then owns and
			// must close the returned reader.
			return new InputStreamReader( new FileInputStream(pFile), mEncoding);
		} catch (UnsupportedEncodingException e)
		{
			final String lExceptionText = "Unable to create InputStream, invalid encoding" + mEncoding;
			// The assertion only fires when assertions are enabled; otherwise the
			// IllegalStateException wraps the cause.
			assert false : lExceptionText;
			throw new IllegalStateException(lExceptionText, e);
		}
	}

	public BufferedReader  newBufferedReader(final File pFile) throws FileNotFoundException 
	{
			return new BufferedReader(newReader(pFile));
	}

	private final String mEncoding;
	private final LogFormat mLogFormat;
	private final Class<?> mExtractorClass;
	private final IAttributeSpec mTimeAttribute;
	private IAttributeSpec mMessageAttribute;
}
