/*
 * Parses text as a long by trying helpers in a fixed order: hex first, then plain decimal. The
 * first non-null result wins. An exception from any helper ends the search at once as a
 * TypeMismatchException that carries the cause.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.types.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LongTypeVerifier extends AbstractLongTypeVerifier {
	
	interface LongVerifierHelper {
		public Long doVerification(String text) throws Exception ;
	}
	

	private List<LongVerifierHelper> helpers;
	
	public LongTypeVerifier(){
		helpers = new ArrayList<LongVerifierHelper>();
		helpers.add( new HexVerifier( ) );
		helpers.add( new SimpleVerifier( ) );
	}
	
	
	public Long doStringVerification(String text) throws TypeMismatchException {
		Iterator<LongVerifierHelper> it = helpers.iterator();
		Long out = null;
		// Stops at the first helper that gives a value. For "10", the hex helper finds no marker
		// and returns null, and the decimal helper returns 10.
		while (it.hasNext() && out == null ){
			try {
				LongVerifierHelper lvh = it.next( );
				out = lvh.doVerification( text );
			} catch (Exception e) {
				// A failing hex helper ends the search, and decimal is not tried. For example,
				// "0xZZ" fails here.
				throw new TypeMismatchException( this.createExceptionMessage(text) , e );
			}
		}
		if ( out == null ){
			throw new TypeMismatchException( this.createExceptionMessage(text) );
		}
		return out;
	}
	
	
	private static class HexVerifier implements LongVerifierHelper{
		public Long doVerification(String text) throws Exception {
			// Removes only the first "0x", "0X", "h" or "H" found anywhere in the text, then
			// parses the rest in base 16. "0x1F" becomes "1F", which is 31, and so does "1Fh".
			Pattern p = Pattern.compile("(0[xX])|[hH]");
			Matcher m = p.matcher( text );
			if ( m.find( ) ){
				return Long.parseLong(m.replaceFirst(""), 16);
			} 
			return null;
		}
	}
	
	private static class SimpleVerifier implements LongVerifierHelper{
		public Long doVerification(String text) throws Exception {
			// Long.parseLong throws on bad input and never returns null.
			return Long.parseLong(text);
		}
	}
}
