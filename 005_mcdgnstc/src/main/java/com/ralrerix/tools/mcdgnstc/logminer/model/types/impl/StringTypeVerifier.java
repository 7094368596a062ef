/*
 * Converts any non-null value that isn't a String to its toString text. Strings and null pass
 * through unchanged.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.types.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.types.ITypeVerifier;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

public class StringTypeVerifier implements ITypeVerifier {

    public Object getVerifiedType(Object o) throws TypeMismatchException {
        if (o != null && !(o instanceof String)) {
            return o.toString();
        }
        return o;
    }

}
