/*
 * Converts values to Date with a DateFormat. Dates and null pass through; anything else is parsed
 * from its toString text. A parse failure becomes a TypeMismatchException that quotes the text.
 * The no-argument constructor uses the provider's default format.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.types.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.types.ITypeVerifier;
import com.ralrerix.tools.mcdgnstc.logminer.model.types.TypeMismatchException;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class TimeStampVerifier implements ITypeVerifier {

    private DateFormat mDateFormat;

    public TimeStampVerifier() {
        this.mDateFormat = TypeVerifierDefaultProvider.getDateFormat();
    }

    /**
     * Rejects null here, so a missing format fails when the verifier is built, not at its first
     * parse.
     */
    public TimeStampVerifier(DateFormat dateFormat) throws NullPointerException {
        if (dateFormat == null)
            throw new NullPointerException("The input DateFormat object must not be null");

        this.mDateFormat = dateFormat;
    }

    public Object getVerifiedType(Object o) throws TypeMismatchException {
        if (o != null && !(o instanceof Date)) {
            try {
                java.util.Date lOut = mDateFormat.parse(o.toString());
                return lOut;
            } catch (ParseException e) {
                throw new TypeMismatchException("Date \"" + o.toString() + "\" could not be parsed into a Date", e);
            }
        }

        return o;
    }

}
