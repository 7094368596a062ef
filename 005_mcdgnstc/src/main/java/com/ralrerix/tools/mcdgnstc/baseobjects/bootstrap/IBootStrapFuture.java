/*
 * Describes the one-shot result handle that bootstrap start and stop return: a caller blocks in
 * await until notifyFinish is called, then reads isSuccess and getReason, while observers
 * subscribed through the subject interface receive an IEvent on finish.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.ISubject;

import java.util.concurrent.TimeUnit;

public interface IBootStrapFuture extends
                                  ISubject<IBootStrapFuture.IEvent, IBootStrapFuture.IObserver>
{
    public interface IObserver extends
                               com.ralrerix.tools.mcdgnstc.baseobjects.patterns.observer.typesafe.IObserver<IBootStrapFuture.IEvent, IBootStrapFuture>
    {
    }
    public interface IEvent {
    }

    public boolean isSuccess();

    public void setSuccess(boolean iSuccess);

    public Throwable getReason();

    public void setReason(Throwable iReason);

    public void await() throws InterruptedException;

    public IBootstrap getBootstrap();

    public void await(long iTimeoutValue, TimeUnit iTimeoutUnit)
        throws InterruptedException;

    public void notifyFinish();
}
