/*
 * Pairs an integer line-kind code with the composite sub-parser for that kind; the constructors
 * shown assign 1 for message only, 2 for timestamp only and 3 for both.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer.emlog;

import com.ralrerix.tools.mcdgnstc.logminer.model.extractors.ICompositeExtractorUnit;

public class EMLogExtractorType {

    public int LogExtractorType;
    
    public ICompositeExtractorUnit aCompositeExtractor;
 
    public EMLogExtractorType(int type, ICompositeExtractorUnit aCExtractor){
       LogExtractorType=type;
       aCompositeExtractor=aCExtractor;
    }

    public  int getType(){
        return LogExtractorType;
     }
     
     public  ICompositeExtractorUnit getCEUnit(){
         return aCompositeExtractor;
      }
}
