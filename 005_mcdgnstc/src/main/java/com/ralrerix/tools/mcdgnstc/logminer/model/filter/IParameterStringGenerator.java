/*
 * Collects attribute elements, singly or from arrays or collections, into a parameter string with
 * a settable delimiter; the append methods return a generator, so calls can be chained.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.filter;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;

import java.util.Collection;

public interface IParameterStringGenerator
{
    IParameterStringGenerator append(Collection<IAttributeElement> elements);

    IParameterStringGenerator append(IAttributeElement element);

    IParameterStringGenerator append(IAttributeElement[] elements);

    String getDelimiter();

    String getParametersString();

    void setDelimiter(String iDelimiter);
}
