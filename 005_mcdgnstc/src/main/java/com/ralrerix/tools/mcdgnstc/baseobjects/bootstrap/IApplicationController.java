package com.ralrerix.tools.mcdgnstc.baseobjects.bootstrap;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public interface IApplicationController {
    /**
     * <p/>
     * Start the given bootstrap with this application controller.
     *
     * @param iBootstrap The bootstrap which to start.
     * @throws com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException
     *          Exception when start application.
     */
    public void start(IBootstrap iBootstrap) throws DiagnosticException;

    /**
     * Stopping is asynchronous underneath, but this call only returns once the bootstrap's stop
     * future has finished.
     */
    public void stop() throws DiagnosticException;
}
