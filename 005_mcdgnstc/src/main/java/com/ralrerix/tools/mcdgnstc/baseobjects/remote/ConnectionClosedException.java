/*
 * A RemoteException subtype that lets callers tell a closed connection apart from other remote
 * failures; its constructors pass the message and cause straight to RemoteException.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

public class ConnectionClosedException extends RemoteException {
    static final long serialVersionUID = 1L;

    public ConnectionClosedException() {
        super();
    }

    public ConnectionClosedException(final String Message) {
        super(Message);
    }

    public ConnectionClosedException(final Throwable t) {
        super(t);
    }

    public ConnectionClosedException(final String Message, final Throwable t) {
        super(Message, t);
    }
}
