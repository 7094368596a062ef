package com.ralrerix.web.objects;

// Stand-in for the monitored server's SDK (com.ralrerix.web.objects.WebProject), which is not here:
// a project's description.

public interface WebProject {
    int getFlags();

    void setFlags(int iFlags);

    void populate() throws WebObjectsException;

    String getDisplayName();
}
