/*
 * Marker interface extending Destination with no members of its own.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.Destination;

public interface DestinationSN extends Destination {

}
