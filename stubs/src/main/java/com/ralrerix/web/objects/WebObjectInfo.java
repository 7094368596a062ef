package com.ralrerix.web.objects;

// Stand-in for the monitored server's SDK (com.ralrerix.web.objects.WebObjectInfo), which is not
// here: an object of a project.

public interface WebObjectInfo {
    /**
     * @return the folders above the object, the root first
     */
    SimpleList getAncestors();

    String getName();
}
