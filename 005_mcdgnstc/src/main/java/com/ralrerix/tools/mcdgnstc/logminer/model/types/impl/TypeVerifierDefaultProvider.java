/*
 * Picks a verifier for a value type. Attribute sets, Date-valued types, strings and longs are
 * handled; any other type throws IllegalArgumentException. A Date type takes its format from the
 * type itself when it is an extended type, then from iTypeFormat, and otherwise uses the default
 * pattern.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.types.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElement;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IExtendedValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IValueType;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.ITypeVerifier;

import java.text.DateFormat;
import java.util.Date;

public class TypeVerifierDefaultProvider {

    public static DateFormat getDateFormat() {
        // Returns a new instance on each call, so verifiers never share one format object.
        return new SimpleDateFormatAddMilliseconds("MM/dd/yyyy HH:mm:ss.SSS");
    }

    public static ITypeVerifier getVerifier(IValueType iVt) {
        return getVerifier(iVt, null);
    }

    public static ITypeVerifier getVerifier(IValueType iVt, String iTypeFormat) {
        // Attribute sets and the string and long types are matched by identity against the
        // ValueType constants.
        if (iVt == IAttributeElement.ValueType.ATTRIBUTE_SET)
            return new PropertySetTypeVerifier();
        else if (iVt.getValueClass() == Date.class && iVt instanceof IExtendedValueType) {
            IExtendedValueType lExtendedValueType = (IExtendedValueType) iVt;
            
            return new TimeStampVerifier( new SimpleDateFormatAddMilliseconds(lExtendedValueType.getTypeFormat()) );
            
        }
        else if (iVt.getValueClass() == Date.class && iTypeFormat == null)
            return new TimeStampVerifier(getDateFormat());
        else if (iVt.getValueClass() == Date.class && iTypeFormat != null)
            return new TimeStampVerifier(new SimpleDateFormatAddMilliseconds(iTypeFormat));
        else if (iVt == IAttributeElement.ValueType.STRING)
            return new StringTypeVerifier();
        else if (iVt == IAttributeElement.ValueType.LONG)
            return new LongTypeVerifier();

        // A null iVt gets past the first identity check and then fails with NullPointerException
        // at getValueClass, so it never reaches this line.
        throw new IllegalArgumentException(iVt.getClass().getCanonicalName() + " is not a supported value type.");
    }

}
