/*
 * Turns either a delimited string or a list of objects into attribute elements that all share one
 * value type, fixed at construction. Both generateAttributes overloads adapt their input to an
 * Iterable and pass it to createElements, which verifies each item by building a new
 * AttributeElement. A date type is replaced by a decorator that carries the date format pattern.
 * The delimiter can be changed between calls and affects only string input.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterables.ArrayIterableAdapter;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.iterables.StringTokenizerIterableAdapter;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElementGenerator;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.filter.IFilterOperandProperties;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Generates attribute elements of a configured value type from a delimited string or from objects.
 * Date value types are wrapped with the given date format pattern.
 */
public class AttributeElementGenerator
	implements
		IAttributeElementGenerator
{
	private String mDelimiter;
	private IValueType mValueType;
	
	public AttributeElementGenerator(IValueType iValueType, String iDelimiter, String iSimpleDateFormatPattern)
	{
		// TODO create a factory using type to create it's default object from. I.e. for date a simple date
		// format object, for Long a long verifier and so on...
		mValueType = isValueTypeDate(iValueType)
			? new ExtendedValueTypeDecorator(iSimpleDateFormatPattern, IAttributeElement.ValueType.DATE) : iValueType;
		mDelimiter = iDelimiter;
	}
	
	public AttributeElementGenerator()
	{
		// Goes through the two-argument constructor, so the default type gets the GUI default date
		// format pattern and a semicolon delimiter.
		this(IFilterOperandProperties.DEFAULT_VALUE_TYPE, ";");
	}
	
	public AttributeElementGenerator(IValueType iValueType)
	{
		this(iValueType, ";", StringUtils.getGUIDefaultDateFormatPattern());	
	}
	
	public AttributeElementGenerator(String iDelimiter)
	{
		this(IFilterOperandProperties.DEFAULT_VALUE_TYPE, iDelimiter, StringUtils.getGUIDefaultDateFormatPattern());	
	}
	
	public AttributeElementGenerator(IValueType iValueType, String iDelimiter)
	{
		this(iValueType, iDelimiter, StringUtils.getGUIDefaultDateFormatPattern());	
	}
	
	public AttributeElementGenerator(String iDelimiter, String iSimpleDateFormatPattern)
	{
		this(IFilterOperandProperties.DEFAULT_VALUE_TYPE, iDelimiter, iSimpleDateFormatPattern);
	}
	
	private boolean isValueTypeExtendedDate(IValueType iValueType)
	{
		return (iValueType instanceof ExtendedValueTypeDecorator) && (((ExtendedValueTypeDecorator) iValueType)
			.getBaseValueType() == IAttributeElement.ValueType.DATE);		
	}
	
	private boolean isValueTypeDate(IValueType iValueType)
	{
		return iValueType == IAttributeElement.ValueType.DATE || isValueTypeExtendedDate(iValueType);
	}
	
	@Override
	public String getDelimiter()
	{
		return mDelimiter;
	}
	
	@Override
	public List<IAttributeElement> generateAttributes(String iParameterString)
		throws TypeMismatchException
	{
		// TODO should we maybe set Whitespace to be cut?
		StringTokenizer lTokenizer = new StringTokenizer(iParameterString, mDelimiter);
		// StringTokenizer treats every character of the delimiter as a separator and skips empty
		// tokens. With delimiter ";" the input "a;;b" yields two elements, "a" and "b", and
		// whitespace around tokens is kept.
		return createElements(new StringTokenizerIterableAdapter(lTokenizer));
	}
	
	private List<IAttributeElement> createElements(Iterable<?> lIterable) throws TypeMismatchException
	{
		List<IAttributeElement> lParameters = new ArrayList<IAttributeElement>();
		for (Object lObject : lIterable)
		{
			// Elements are created without a name. The first item the verifier rejects throws, and
			// the partly built list is discarded.
			IAttributeElement lAttributeElement = new AttributeElement(lObject, mValueType);
			lParameters.add(lAttributeElement);
		}
		return lParameters;
	}
	
	@Override
	public List<IAttributeElement> generateAttributes(Object... iParameters)
		throws TypeMismatchException
	{
		// Each argument object goes to the verifier as it is, without first being converted to a
		// string.
		return createElements(new ArrayIterableAdapter<Object>(iParameters));
	}
	
	@Override
	public void setDelimiter(String newDelimiter)
	{
		mDelimiter = newDelimiter;
	}
	
}
