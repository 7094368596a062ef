/*
 * Relays a log model's notifications to this object's own observers while started. start
 * subscribes to the model, and stop unsubscribes. update forwards the argument only when it comes
 * from that model. reset does nothing. The buffer collection is only stored for callers; nothing
 * here reads it.
 */
package com.ralrerix.tools.mcdgnstc.logminer.model.producer.impl;

import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.IEntry;
import com.ralrerix.tools.mcdgnstc.logminer.model.consumer.ILogModel;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.ILogSource;
import com.ralrerix.tools.mcdgnstc.logminer.model.producer.SourceException;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

public class RepeaterLogModelSource extends Observable implements ILogSource,  Observer {

    private ILogModel<?> mLogModel;
    private Collection<IEntry> mBuffer;
    /**
     * Reflects only the last start or stop call.
     */
    private boolean mIsRunning;

    public RepeaterLogModelSource(ILogModel<?> logModel) {
        super();

        this.mLogModel = logModel;
        this.mIsRunning = false;
    }

    public Collection<IEntry> getBuffer() {
        return mBuffer;
    }

    public boolean isRunning() {
        return this.mIsRunning;
    }

    public void reset() throws SourceException {
    }

    public void setBuffer(Collection<IEntry> entries) {
        this.mBuffer = entries;
    }

    public void start() throws SourceException {
        this.mLogModel.addObserver(this);
        this.mIsRunning = true;
    }

    public void stop() throws SourceException {
        this.mLogModel.deleteObserver(this);
        this.mIsRunning = false;
    }

    public void update(Observable o, Object args) {
        if (o == mLogModel) {
            // With java.util.Observable, notifyObservers delivers nothing unless setChanged was
            // called first.
            setChanged();
            notifyObservers(args);
        }
    }

}
