package com.ralrerix.tools.mcdgnstc.baseobjects;

/**
 * Class loader used to load plugin classes by name, delegating to the loader of this class.
 */

public class PlugInClassLoader<T> extends ClassLoader {

    public PlugInClassLoader() {
        // Loading is delegated to the loader of this class, so plugins must be visible on that
        // loader's class path.
        super(PlugInClassLoader.class.getClassLoader());
    }

    /**
     * Load the class specified by iDottedName given the name of the class with 'dotted' package notation. To get iName
     * from a Class<T>, use its getName() method.
     * 
     * @param iDottedName
     *            String The name of the class to be loaded in 'dotted' notation.
     *            (com.ralrerix.web.objects.applications.DSSReportApplication, for example.)
     * @return Class<T>
     * @throws ClassNotFoundException
     *             if the class could not be loaded.
     * @throws ClassCastException
     *             if the class could not be cast to type T
     */
    public synchronized Class<T> LoadTheClass(String iDottedName) throws ClassNotFoundException, ClassCastException {
        return LoadTheClass(iDottedName, false);
    }

    /**
     * Load the class specified by iDottedName given the name of the class with 'dotted' package notation. To get iName
     * from a Class<T>, use its getName() method.
     * 
     * @param iDottedName
     *            String The name of the class to be loaded in 'dotted' notation.
     *            (com.ralrerix.web.objects.applications.DSSReportApplication, for example.)
     * @param iResolve
     *            boolean true iff the loaded class should be linked (resolved) right away.
     * @return Class<T>
     * @throws ClassNotFoundException
     *             if the class could not be loaded.
     * @throws ClassCastException
     *             if the class could not be cast to type T
     */
    private synchronized Class<T> LoadTheClass(String iDottedName, boolean iResolve) throws ClassNotFoundException,
            ClassCastException {
        // The cast to Class<T> is unchecked, so it does not itself check the loaded class against
        // T. A mismatch appears only later, where an instance is used as T.
        return (Class<T>) this.loadClass(iDottedName, iResolve);
    }

}
