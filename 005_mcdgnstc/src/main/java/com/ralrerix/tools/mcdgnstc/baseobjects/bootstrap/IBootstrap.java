package com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;

/**
 * Start and stop both return immediately and report their outcome through the returned future.
 */
public interface IBootstrap extends Cleanable {

    /**
     * Start the bootstrap operation
     *
     * @return future which can notify the start result
     */
    public IBootStrapFuture start();

    /**
     * Stop the bootstrap operation
     *
     * @return future which can notify the stop result
     */
    public IBootStrapFuture stop();
}
