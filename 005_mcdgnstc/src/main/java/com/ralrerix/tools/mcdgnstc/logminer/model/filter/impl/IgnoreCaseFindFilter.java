/*
 * Matches entries whose text contains the search expression regardless of case; both constructors
 * pass straight through to SimpleFindFilter.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeNode;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.impl.old.SimpleFindFilter;

public class IgnoreCaseFindFilter 
extends SimpleFindFilter 
{

    public IgnoreCaseFindFilter(IAttributeNode attributeNode, boolean enabled) {
        super(attributeNode, enabled);
    }
    
    public IgnoreCaseFindFilter(IAttributeNode attributeNode, boolean enabled, boolean nullFilterExpressionAcceptsAll) {
      super(attributeNode, enabled, nullFilterExpressionAcceptsAll);
  }

    protected boolean acceptString( String expression )
    {
        // Lowercasing both sides makes the test ignore case: expression "Error" and text "Disk
        // ERROR seen" become "error" and "disk error seen", which match.
        String lOtherExpression = expression.toLowerCase();
        String lExpression = mExpression.toLowerCase();
        
        return( lOtherExpression.contains( lExpression ) );        
    }
}
