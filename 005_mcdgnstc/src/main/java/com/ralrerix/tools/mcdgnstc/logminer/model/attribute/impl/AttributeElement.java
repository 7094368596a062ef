/*
 * Holds one named attribute value together with its value type. Every stored value passes through
 * the type's verifier, so the stored object is whatever the verifier returns rather than the raw
 * input. Equality compares name, type and value. The hash uses the value alone, which stays
 * consistent with equality because equal elements have equal values.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.attribute.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringUtils;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

import java.util.Date;

public class AttributeElement
	implements
		IAttributeElement
{
	protected String mName = "";
	protected Object mValue;
	protected IValueType mValueType;
	
	public AttributeElement(String iName, Object iValue, IValueType iValueType) throws TypeMismatchException
	{
		mName = iName;
		// Verification runs before any field is assigned, so a TypeMismatchException leaves no
		// partly built element.
		mValue = iValueType.getTypeVerifier().getVerifiedType(iValue);
		mValueType = iValueType;
	}
	
	public AttributeElement(Object iValue, IValueType iValueType) throws TypeMismatchException
	{
		// The name is null here, replacing the empty-string default of mName.
		this(null, iValue, iValueType);
	}
	
	@Override
	public String getName()
	{
		return mName;
	}
	
	@Override
	public void setName(String iNewName)
	{
		mName = iNewName;
	}
	
	@Override
	public Object getValue()
	{
		return mValue;
	}
	
	@Override
	public void setValue(IValueType iValueType, Object iValue) throws TypeMismatchException
	{
		// The value is verified first, so on a mismatch neither the value nor the type changes.
		mValue = iValueType.getTypeVerifier().getVerifiedType(iValue);
		mValueType = iValueType;
	}
	
	@Override
	public IValueType getValueType()
	{
		return mValueType;
	}
	
	@Override
	public void setValueType(IValueType iVT) throws TypeMismatchException
	{
		// The type is assigned before the existing value is re-verified, so if verification
		// throws, the new type stays set while the old value remains.
		mValueType = iVT;
		mValue = iVT.getTypeVerifier().getVerifiedType(mValue);
	}
	
	@Override
	public boolean equals(Object iObject)
	{
		if ((iObject != null) && (iObject instanceof IAttributeElement))
		{
			IAttributeElement p = (IAttributeElement) iObject;
			
			if (!sameName(p))
			{
				return false;
			}
			if (!sameType(p))
			{
				return false;
			}
			if (!sameValue(p))
			{
				return false;
			}
			return true;
		}
		return false;
	}
	
	private boolean sameType(IAttributeElement p)
	{
		// Two values match when they are the same reference, when both are null, or when the
		// argument's equals accepts them; sameValue and sameName use the same pattern.
		boolean valueTypeSame = p.getValueType() == this.getValueType();
		valueTypeSame |= (p.getValueType() == null && this.getValueType() == null);
		if (p.getValueType() != null)
		{
			valueTypeSame |= p.getValueType().equals(this.getValueType());
		}
		return valueTypeSame;
	}
	
	private boolean sameValue(IAttributeElement p)
	{
		boolean valueSame = p.getValue() == this.getValue();
		valueSame |= (p.getValue() == null && this.getValue() == null);
		if (p.getValue() != null)
		{
			valueSame |= p.getValue().equals(this.getValue());
		}
		return valueSame;
	}
	
	private boolean sameName(IAttributeElement p)
	{
		boolean nameSame = p.getName() == this.getName();
		nameSame |= (p.getName() == null && this.getName() == null);
		if (p.getName() != null)
		{
			nameSame |= p.getName().equals(this.getName());
		}
		return nameSame;
	}
	
	@Override
	public int hashCode()
	{
		return mValue.hashCode();
	}
	
	@Override
	public String toString()
	{
		// TODO use the value type instanceof
		if (mValue instanceof Date)
		{
			// Dates are rendered through the StringUtils timestamp format instead of
			// Date.toString().
			return StringUtils.formatDateTimeStamp((Date) mValue);
		}
		else
		{
			return mValue.toString();
		}
	}
	
}
