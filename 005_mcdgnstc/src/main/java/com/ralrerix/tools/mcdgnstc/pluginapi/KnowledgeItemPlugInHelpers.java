/*
 * Parses a text parameter as an int and grades it against hard and warning bounds, appending one
 * message to the caller's buffer and returning ERROR, WARNING or SUCCESS.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

/**
 * Collated classes to aid plugin developers in their development efforts
 */
public class KnowledgeItemPlugInHelpers {

    /**
     * Collection of routines to aid in common parameter checks
     */
    public static class ParamValidation {
        /**
         * Validate a number parameter against min max and warning min max values
         */
        public static KnowledgeItem.Validation.ValidationEnum MinMaxNumber(String iValue, String iParameterName, StringBuffer ioErrorMessage, int iMin, int iMax, int iWarningMin, int iWarningMax) {
            // Hard limits are checked before warning limits, so a value outside both reports only
            // ERROR. For example, with bounds 1..100 and warning bounds 10..50, "60" passes the
            // hard checks and returns WARNING with "shouldn't be greater than 50".
            try {
                Integer lNumber = Integer.parseInt(iValue);
                if (lNumber < iMin) {
                    ioErrorMessage.append("The " + iParameterName + " cannot be less than " + iMin);
                    return KnowledgeItem.Validation.ValidationEnum.ERROR;
                }
                if (lNumber > iMax) {
                    ioErrorMessage.append("The " + iParameterName + " cannot be greater than " + iMax);
                    return KnowledgeItem.Validation.ValidationEnum.ERROR;
                }

                if (lNumber < iWarningMin) {
                    ioErrorMessage.append("The " + iParameterName + " shouldn't be less than " + iWarningMin);
                    return KnowledgeItem.Validation.ValidationEnum.WARNING;
                }
                if (lNumber > iWarningMax) {
                    ioErrorMessage.append("The " + iParameterName + " shouldn't be greater than " + iWarningMax);
                    return KnowledgeItem.Validation.ValidationEnum.WARNING;
                }
            } catch (NumberFormatException e) {
                // Empty, non-numeric or out-of-int-range text makes parseInt throw, which is
                // reported as ERROR.
                ioErrorMessage.append("The " + iParameterName + " must be a number");
                return KnowledgeItem.Validation.ValidationEnum.ERROR;
            }
            // On success nothing is appended to the buffer.
            return KnowledgeItem.Validation.ValidationEnum.SUCCESS;
        }
    }
}
