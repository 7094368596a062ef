package com.ralrerix.web.objects;

// Stand-in for the monitored server's SDK (com.ralrerix.web.objects.WebIServerSession), which is
// not here: the settings of a session with a server; it never connects.

public class WebIServerSession {
    private final WebObjectsFactory mFactory;
    private String mServerName;
    private int mServerPort;
    private String mLogin;
    private String mPassword;

    WebIServerSession(WebObjectsFactory iFactory) {
        mFactory = iFactory;
    }

    public void setServerName(String iServerName) {
        mServerName = iServerName;
    }

    public void setServerPort(int iServerPort) {
        mServerPort = iServerPort;
    }

    public void setLogin(String iLogin) {
        mLogin = iLogin;
    }

    public void setPassword(String iPassword) {
        mPassword = iPassword;
    }

    public WebObjectsFactory getFactory() {
        return mFactory;
    }
}
