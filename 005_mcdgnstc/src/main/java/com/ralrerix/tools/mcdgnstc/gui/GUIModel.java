/*
 * Bridges plug-in callbacks to GUI observers: it registers itself with the callback singleton on
 * construction, filters each Update by its levels, and turns the rest into a GUIEvent sent to
 * every registered GUIObserver. Clean unregisters it again.
 */
package com.ralrerix.tools.mcdgnstc.gui;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.pluginapi.Callback;
import com.ralrerix.tools.mcdgnstc.pluginapi.CallbackFactory;
import com.ralrerix.tools.mcdgnstc.pluginapi.Observer;
import com.ralrerix.tools.mcdgnstc.pluginapi.ObserverLevels;

import java.util.ArrayList;

public class GUIModel implements com.ralrerix.tools.mcdgnstc.pluginapi.Observer
{
    private final static String GUI_MODEL = "GUIModel";
    /**
     * Plain ArrayList iterated directly by notifyObservers, so observers must not add or remove
     * observers from inside update.
     */
    private ArrayList<GUIObserver> observers;

    public GUIModel()
    {
        observers = new ArrayList<>();
        CallbackFactory.Get().Register(this);
    }

    public boolean addObserver(final GUIObserver observer)
    {
        // Duplicates are allowed, so an observer added twice is notified twice, and each remove
        // drops one occurrence.
        return observers.add(observer);
    }

    public boolean removeObserver(final GUIObserver observer)
    {
        return observers.remove(observer);
    }

    public void notifyObservers(final GUIEvent event)
    {
        for (final GUIObserver observer : observers)
        {
            observer.update(event);
        }
    }

    @Override
    public void Update(final String iNodeName, final ObserverLevels iLevels)
    {
        Logger.GetLogger().Log("CallbackTrace", "GUIModel callback received. NodeName: " + iNodeName
                + ", Levels: " + iLevels.GetLoggableString());

        // If the levels contain nothing but SchedulerRun, RTMonitoring or RTAlerting, then don't refresh the LHS panel.
        boolean lIgnore = true;
        // An update is dropped when every level is SchedulerRun, RTMonitoring or RTAlerting, and
        // also when there are no levels at all; SchedulerRun plus LiveUpdateAvailable goes through
        // because the second level is none of the three.
        for (final String lLevel : iLevels.GetAllLevels())
        {
            if ( !lLevel.equals("SchedulerRun") && !lLevel.equals("RTMonitoring") && !lLevel.equals("RTAlerting"))
            {
                lIgnore = false;
                break;
            }
        }
        if (lIgnore == true)
        {
            return;
        }

        GUIEvent event = null;
        // LiveUpdateAvailable wins over any other level present; otherwise the command asks for
        // the LHS panel to be refreshed.
        if (iLevels.Contains("LiveUpdateAvailable"))
        {
            event = new GUIEvent("SystemNode CallBack", "LiveUpdateAvailable");
        }
        else
        {
            event = new GUIEvent("SystemNode CallBack", "Update LHS Panel");
        }
        notifyObservers(event);
    }

    @Override
    public OBSERVER_TYPE GetObserverType()
    {
        return OBSERVER_TYPE.OBSERVER_GUI;
    }

    @Override
    public String GetName()
    {
        return GUI_MODEL;
    }

    @Override
    public String GetMachineName()
    {
        return "";
    }

    @Override
    public void Clean()
    {
        final Callback lCallback = CallbackFactory.Get();
        if (lCallback != null)
            lCallback.Unregister(this);
    }
}
