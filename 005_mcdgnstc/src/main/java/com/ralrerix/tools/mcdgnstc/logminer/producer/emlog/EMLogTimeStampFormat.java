/*
 * Holds a timestamp regex; the no-argument constructor supplies the default that EMLogExtractor
 * copies into its static tsformatReg.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

public class EMLogTimeStampFormat {

    private String tsformatReg;
    
    public EMLogTimeStampFormat(){
    	// Anchored at line start: two one-or-two-digit fields and a four-digit year separated by
    	// slashes, a clock time, then AM or PM in any case.
    	this.tsformatReg="^\\d{1,2}/\\d{1,2}/\\d{4}\\s+?\\d{1,2}:\\d{1,2}:\\d{1,2}\\s+?[APap][Mm]\\s*?";
    }	
	
    public EMLogTimeStampFormat(String timestampformatReg){
    	this.tsformatReg=timestampformatReg;
    }
   
    public String getTSFormatReg(){
    	return tsformatReg;
    }
    
    public void setTSFormatReg(String timestampformatReg){
    	this.tsformatReg=timestampformatReg;
    }
}
