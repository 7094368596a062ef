package com.ralrerix.tools.mcdgnstc.gui.navigation.logminer;

/**
 * <b>Caches</b> instances of type T<br>
 * Identifies each instance with a key of type K<br>
 * @param <K> Key to identify a cached instance (usually an identifier)
 * @param <T> Type of cached instance (usually TreeNodeContainer).
 *
 */
public interface Cache<K,T> {
    /**
     * @param iIdentifier Identifier to search for.
     * @return Returns true if we have cached the identifier passed in.
     */
    public boolean contains(K iIdentifier);
    /**
     * @param iIdentifier Identifier to get the cached object for.
     * @return Cached object of type T
     */
    public T getValue(K iIdentifier);
}
