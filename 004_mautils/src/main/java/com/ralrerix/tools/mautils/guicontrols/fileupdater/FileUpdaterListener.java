package com.ralrerix.tools.mautils.guicontrols.fileupdater;

/**
 * Callback interface for FileUpdater. getFileName may return null or an empty string, and such
 * files are never reported.
 */
public interface FileUpdaterListener {

    /**
     * @return path and name of the file
     */
    public String getFileName();

    public void fileHasChanged();

}
