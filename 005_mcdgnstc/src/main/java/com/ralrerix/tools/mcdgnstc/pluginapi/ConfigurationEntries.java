/*
 * Keeps configuration entries keyed by entry name in insertion order, so GetValues and toString
 * list them in the order they were added. DeepCopy goes through a private constructor that copies
 * each entry with the entry's own DeepCopy, giving a map whose entries can be changed without
 * touching the source.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;

public class ConfigurationEntries implements Serializable
{
    static final long serialVersionUID = 1L;

	private final LinkedHashMap<String, ConfigurationEntry> mConfigurationEntries;

	public ConfigurationEntries()
	{
		mConfigurationEntries = new LinkedHashMap<String, ConfigurationEntry>();
	}

	private ConfigurationEntries(ConfigurationEntries iConfigurationEntries)
	{
		mConfigurationEntries = new LinkedHashMap<String, ConfigurationEntry>();
		LinkedHashMap<String, ConfigurationEntry> lConfigEntriesMap = iConfigurationEntries.mConfigurationEntries;
		Set<String> lConfigEntriesKeys=lConfigEntriesMap.keySet();
		for (String lKey:lConfigEntriesKeys)
		{
			ConfigurationEntry lOriginalConfigEntry=lConfigEntriesMap.get(lKey);
			mConfigurationEntries.put(lKey, lOriginalConfigEntry.DeepCopy());
		}
	}

	public ConfigurationEntries DeepCopy()
	{
		return new ConfigurationEntries(this);
	}

	public ConfigurationEntry Get(String iName)
	{
		return mConfigurationEntries.get(iName);
	}

	public void AddAll(ConfigurationEntries iConfigurationEntries)
	{
		// Entries from the other set are added by reference, not copied, and go through Add, so
		// duplicate names get the same handling.
		for (ConfigurationEntry lCEInput : iConfigurationEntries.GetValues())
		{
			Add(lCEInput);
		}
	}

	public void Add(ConfigurationEntry iConfigurationEntry)
	{
		ConfigurationEntry lCE = Get(iConfigurationEntry.GetName());
		// With assertions enabled a duplicate name fails here; without them the put below replaces
		// the earlier entry under that name, and the key keeps its original place in the order.
		if (lCE != null)
			assert false; // there was a key already there with same name

		mConfigurationEntries.put(iConfigurationEntry.GetName(), iConfigurationEntry);
	}

	public Collection<ConfigurationEntry> GetValues()
	{
		LinkedList<ConfigurationEntry> lCEs = new LinkedList<ConfigurationEntry>();
		for (ConfigurationEntry lCE : mConfigurationEntries.values())
		{
			lCEs.add(lCE);
		}

		return lCEs;
	}

	public String toString()
	{
		StringBuilder lReturnString = new StringBuilder();
		for (ConfigurationEntry lCE : mConfigurationEntries.values())
		{
			lReturnString.append(lCE.toString());
		}
		return lReturnString.toString();
	}

}
