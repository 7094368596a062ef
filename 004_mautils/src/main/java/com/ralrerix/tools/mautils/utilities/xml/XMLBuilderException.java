/*
 * Unchecked exception the XML builder throws for misuse or I/O failures.
 */
package com.ralrerix.tools.mautils.utilities.xml;

public class XMLBuilderException extends RuntimeException {
    public XMLBuilderException(String message) {
        super(message);
    }
}
