package com.ralrerix.web.objects;

// Stand-in for the monitored server's SDK (com.ralrerix.web.objects.WebProjectInstance), which is
// not here: a project loaded on the server (none ever is).

public interface WebProjectInstance {
    /**
     * @return 0 when the project is loaded
     */
    int getStatus() throws WebObjectsException;

    String getProjectName() throws WebObjectsException;

    WebProject getProjectInfo() throws WebObjectsException;
}
