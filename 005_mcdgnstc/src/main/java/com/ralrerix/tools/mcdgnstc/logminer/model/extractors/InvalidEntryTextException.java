/*
 * Checked exception raised when entry text cannot be parsed; its four constructors mirror those of
 * Exception, so a message, a cause, both or neither can be given.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.extractors;

public class InvalidEntryTextException extends Exception {

    private static final long serialVersionUID = -5282820907969926578L;

    public InvalidEntryTextException() {
        super();
    }

    public InvalidEntryTextException( String iMessage ) {
        super( iMessage );
    }

    public InvalidEntryTextException( Throwable iCause ) {
        super( iCause );
    }

    public InvalidEntryTextException( String iMessage, Throwable iCause ) {
        super( iMessage, iCause );
    }

}
