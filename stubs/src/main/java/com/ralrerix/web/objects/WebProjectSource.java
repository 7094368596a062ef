package com.ralrerix.web.objects;

// Stand-in for the monitored server's SDK (com.ralrerix.web.objects.WebProjectSource), which is not
// here: the projects of the connected server; no server is connected, so there are none.

public class WebProjectSource {
    WebProjectSource() {
    }

    /**
     * @return the WebProjectInstance objects of the server: none
     */
    public SimpleList getProjects(boolean iRefresh) throws WebObjectsException {
        return new SimpleList();
    }
}
