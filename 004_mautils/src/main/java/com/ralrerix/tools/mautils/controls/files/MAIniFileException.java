package com.ralrerix.tools.mautils.controls.files;

/**
 * Exception thrown by the utility class MAIniFile
 */
public class MAIniFileException extends Exception
{
    private static final long serialVersionUID = -5981851774684082386L;

    /**
     * Creates an instance of this class
     * @param description The detailed exception description
     */
    public MAIniFileException(String description)
    {
        // The description is expected to be an already localized message.
        super(description);
    }
}
