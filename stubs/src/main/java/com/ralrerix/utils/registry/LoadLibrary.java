package com.ralrerix.utils.registry;

// Stand-in for the Windows registry library's com.ralrerix.utils.registry.LoadLibrary, which the
// project calls by reflection to load its native libraries: loads through System.loadLibrary.

public class LoadLibrary {
    private LoadLibrary() {
    }

    public static void loadLibrary(String iLibraryName) {
        System.loadLibrary(iLibraryName);
    }
}
