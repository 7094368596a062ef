/*
 * Immutable type-and-command pair that GUIModel passes to its observers, for example type
 * SystemNode CallBack with command LiveUpdateAvailable.
 */
package com.ralrerix.tools.mcdgnstc.gui;

public class GUIEvent
{
    private final String mType;
    private final String mCommand;

    public GUIEvent(final String iEventType, final String iEventCommand)
    {
        this.mType = iEventType;
        this.mCommand = iEventCommand;
    }

    public String getType()
    {
        return this.mType;
    }

    public String getCommand()
    {
        return this.mCommand;
    }
}
