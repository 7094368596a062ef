/*
 * Node properties through which the actions reach LogProperties.
 */
package com.ralrerix.tools.mcdgnstc.gui.navigation.model;

public interface TreeProperties {

    LogProperties getLogProperties();

}
