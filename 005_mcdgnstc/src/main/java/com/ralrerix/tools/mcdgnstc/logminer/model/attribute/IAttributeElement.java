package com.ralrerix.tools.mcdgnstc.logminer.model.attribute;

import com.ralrerix.tools.mcdgnstc.baseobjects.datastructures.VerifiedMapPool;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.IPooledTypeVerifier;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.ITypeVerifier;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.impl.LongTypeVerifier;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.impl.PooledTypeVerifier;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.impl.PropertySetTypeVerifier;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.impl.SimpleDateFormatAddMilliseconds;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.impl.StringTypeVerifier;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.impl.TimeStampVerifier;

import java.util.Date;
import java.util.HashMap;

/**
 * An IAttributeElement is returned when for a log entry you ask for an attribute.
 * It consists of a name value pair indicating what attribute an instance of this value represents
 * and a value type which indicates what is the type of the attributes value. Together these
 * form an Attribute Element. E.g. if the value of "Thread ID" in a certain log entry is 1 then
 * the name of this attribute element is "Thread ID", the value is 1 (which contains the information
 * that this value is a long integer) and the value type indicates that a Long (integer) is appropriately
 * interpreting such attributes.    
 */
public interface IAttributeElement
{
	/**
	 * Each constant pairs the Java class of its values with the verifier that converts and checks
	 * raw input for that type.
	 */
	enum ValueType implements IValueType
	{
		/**
		 * STRING and LONG go through a map pool, so equal inputs can resolve to one shared value
		 * instance; clearPools empties these pools.
		 */
		STRING(String.class, new PooledTypeVerifier(new VerifiedMapPool<String, String>(new HashMap<String, String>(),
			new StringTypeVerifier()))),
		LONG(Long.class, new PooledTypeVerifier(new VerifiedMapPool<String, Long>(new HashMap<String, Long>(), new LongTypeVerifier()))),
		// TODO get rid of the hardcoded simple date format in the SimpleDateFormatAddMilliseconds constructor
		DATE(Date.class, new TimeStampVerifier(new SimpleDateFormatAddMilliseconds("MM/dd/yyyy HH:mm:ss.SSS"))),
		/**
		 * ATTRIBUTE_SET values are whole element sets, allowing nested attributes.
		 */
		ATTRIBUTE_SET(IAttributeElementSet.class, new PropertySetTypeVerifier());
		
		private final Class<?> mClass;
		private final ITypeVerifier mTypeVerifier;
		
		ValueType(Class<?> iClass, ITypeVerifier iTypeVerifier)
		{
			mClass = iClass;
			mTypeVerifier = iTypeVerifier;
		}
		
		@Override
		public Class<?> getValueClass()
		{
			return mClass;
		}
		
		/**
		 * Enum constants are shared, so their value class is fixed and changing it always fails.
		 */
		@Override
		public void setValueClass(Class<?> iNewClass)
		{
			throw new UnsupportedOperationException();
		}
		
		@Override
		public ITypeVerifier getTypeVerifier()
		{
			return mTypeVerifier;
		}
		
		/**
		 * Clears the value pools of all value types whose verifier is pooled.
		 */
		public static void clearPools()
		{
			// Only pooled verifiers are cleared; DATE and ATTRIBUTE_SET are skipped because their
			// verifiers are not pooled here.
			for (IValueType lValuetype : values())
			{
				ITypeVerifier lTypeVerifier = lValuetype.getTypeVerifier();
				if (lTypeVerifier instanceof IPooledTypeVerifier)
				{
					IPooledTypeVerifier lPTVerifier = (IPooledTypeVerifier) lTypeVerifier;
					lPTVerifier.getPool().clear();
				}
			}
		}
	}
	
	/**
	 * @return the name of the attribute this element belongs to.
	 */
	public String getName();
	
	public void setName(String name);
	
	public Object getValue();
	
	/**
	 * The value is verified against the given type before either is stored.
	 */
	public void setValue(IValueType iType, Object iValue) throws TypeMismatchException;
	
	public IValueType getValueType();
	
	/**
	 * Changing the type re-verifies the current value, so this can fail with a mismatch.
	 */
	public void setValueType(IValueType iType) throws TypeMismatchException;
	
}
