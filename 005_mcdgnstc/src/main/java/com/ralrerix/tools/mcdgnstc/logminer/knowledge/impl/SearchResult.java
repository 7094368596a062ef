/*
 * Holds a found value together with the log file it came from; both are set once in the
 * constructor.
 */
package com.ralrerix.tools.mcdgnstc.logminer.knowledge.impl;

import com.ralrerix.tools.mcdgnstc.logminer.knowledge.ISearchResult;

import java.io.File;

public class SearchResult <T>  implements ISearchResult<T>{
    
    private final T mValue;
    private final File mFile;
    
    public SearchResult (T iValue, File iFile) {
        mValue=iValue;
        mFile=iFile;
        
    }

    @Override
    public File getFile() {
        return mFile;
    }
    
    @Override
    public T getValue() {
        return mValue;
    }
    
}
