/*
 * Receives GUIEvents from GUIModel.notifyObservers, called once per event for each registration.
 */
package com.ralrerix.tools.mcdgnstc.gui;

public interface GUIObserver
{
    void update(final GUIEvent iEvent);
}
