/*
 * Marks a destination as the file kind and adds no members.
 */
package com.ralrerix.tools.mcdgnstc.pluginapi;

public interface DestinationFile extends Destination
{
}
