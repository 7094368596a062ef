/*
 * Contract for turning a raw value into a value of one type, or failing with
 * TypeMismatchException.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.types;

public interface ITypeVerifier {
    Object getVerifiedType(Object v) throws TypeMismatchException;
}
