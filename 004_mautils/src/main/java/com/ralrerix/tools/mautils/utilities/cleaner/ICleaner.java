/*
 * Contract that Cleaner fulfils: register cleanables, either directly or by method name, each
 * returning a Dismisser, then Clean them together and read the errors.
 */
package com.ralrerix.tools.mautils.utilities.cleaner;

import java.util.Collection;

/**
 * the Cleaner interface, without its inheriting Cleanable
 *
 */
public interface ICleaner extends Cleanable {
	public Dismisser Add(Cleanable cleaner);
	public <T> Dismisser Add(T item, String itemCleanMethod);
	public Dismisser Add(Class<?> item, String itemCleanMethod);
	public void Clean();
	public void LogCleanup(String msg);
	public Collection<String> GetErrorStrings();
}
