/*
 * Accepts only attribute element sets. Null and sets pass through unchanged; any other value gives
 * null, not an exception.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.types.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.attribute.IAttributeElementSet;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.ITypeVerifier;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

public class PropertySetTypeVerifier implements ITypeVerifier {

    public Object getVerifiedType(Object o) throws TypeMismatchException {
        if (o != null && !(o instanceof IAttributeElementSet)) {
            return null;
        }
        return o;
    }

}
