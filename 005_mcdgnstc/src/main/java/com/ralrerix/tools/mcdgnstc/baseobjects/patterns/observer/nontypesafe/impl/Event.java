package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.nontypesafe.IEvent;

/**
 * An Event which occurs within a Logic Instance.
 * 
 * The Code will be filled in by the Logic Instance and used internally.  It is used to identify
 *  the specific type of Event that occurred since the Message can be translated to the Current Locale.
 *
 *  The Description is a human readable string which can be displayed or logged.
 *
 *  The Args is an array of Objects each of which can by converted to a String.  This can be used to
 *  pass information to an Observer so that the message displayed by the Observer can use substitution.
 *  For example the message might be the Command {1} sent to Node {2} encountered an error executing the Command.
 *  A null Object can be placed in the array
 *
 */
public class Event implements IEvent
{

    /**
     * The array is kept as passed, not copied, so changes by the caller show through getArgs.
     */
    protected Object[] mArgs;
    protected int mCode;
    protected String mDescription;

    /**
     * The description is fixed here; it has no setter and is what toString returns.
     */
    public Event(int code, String description, Object[] args)
    {
        mArgs = args;
        mCode = code;
        mDescription = description;
    }

    public Object[] getArgs()
    {
        return mArgs;
    }

    public int getCode()
    {
        return mCode;
    }

    public void setArgs(Object[] args)
    {
        mArgs = args;
    }

    public void setCode(int code)
    {
        mCode = code;
    }

    @Override
    public String toString()
    {
        return mDescription;
    }
}
