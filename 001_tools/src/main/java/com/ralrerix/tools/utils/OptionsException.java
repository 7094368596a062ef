package com.ralrerix.tools.utils;

import com.ralrerix.tools.xmlupdate.ArchivedUpdate;

/** An error in the options or files a tool was given; its code is one of ArchivedUpdate's
  * constants and doubles as the process exit code.
  */
public class OptionsException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public OptionsException(String message) {
        this(message, ArchivedUpdate.UNKNOWN_ERROR);
    }

    public OptionsException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
