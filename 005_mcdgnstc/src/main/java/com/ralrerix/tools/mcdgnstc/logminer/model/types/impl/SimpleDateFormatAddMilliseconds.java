/*
 * A SimpleDateFormat that can parse input with no fractional seconds against a pattern that has
 * them. When the pattern contains S, and the input has an hh:mm:ss time not followed by "." or ":"
 * and digits, ".000" is added after the time. The standard parse then runs on the changed text.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.types.impl;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleDateFormatAddMilliseconds extends SimpleDateFormat  {


	/**
	 * Set once at construction, from whether the pattern text contains "S". The no-argument
	 * constructor leaves it false, so parsing stays unchanged.
	 */
	private final boolean mHasMilliseconds;
	
	/**
	 * The lookbehind matches only the separator and digits right after a two-digit hh:mm:ss group.
	 */
	private static final Pattern sMillisecondsPattern = Pattern.compile("(?<=(\\d\\d:\\d\\d:\\d\\d))[\\.:]\\d+");
	private static final Pattern sMillisecondsReplacePattern = Pattern.compile("\\d\\d:\\d\\d:\\d\\d");
	
	private static final long serialVersionUID = 1803465899204001517L;

	public SimpleDateFormatAddMilliseconds() {
		super();
		mHasMilliseconds = false;
	}

    public SimpleDateFormatAddMilliseconds(String pattern) {
        super(pattern);
        
        mHasMilliseconds = pattern.contains( "S" );
    }

    public SimpleDateFormatAddMilliseconds(String pattern, DateFormatSymbols formatSymbols) {
        super(pattern, formatSymbols);
        mHasMilliseconds = pattern.contains( "S" );
    }
 
    public SimpleDateFormatAddMilliseconds(String pattern, Locale locale) {
        super(pattern, locale);
        mHasMilliseconds = pattern.contains( "S" );
    }
 

    @Override
    public synchronized Date parse(String iSource) throws ParseException {
    	String lSource = iSource;
    	if ( mHasMilliseconds ) {
        	Matcher lm = sMillisecondsPattern.matcher( iSource );
        	if ( !lm.find( ) ) {
        		Matcher lm2 = sMillisecondsReplacePattern.matcher( iSource );
        		if ( lm2.find( ) ){
        			// For example, "12:30:45 end" becomes "12:30:45.000 end". String.replace
        			// changes every copy of the matched time text, not only the first.
        			lSource = iSource.replace( lm2.group( ) , lm2.group( ) + ".000" );
        		}
        		
        	}
    	}
    	
    	return super.parse(lSource);
    }

}
