package com.ralrerix.web.objects;

// Stand-in for the monitored server's SDK (com.ralrerix.web.objects.WebObjectsException), which is
// not here: any failure of a call to the server.

public class WebObjectsException extends Exception {
    private static final long serialVersionUID = 1L;

    public WebObjectsException(String iMessage) {
        super(iMessage);
    }
}
