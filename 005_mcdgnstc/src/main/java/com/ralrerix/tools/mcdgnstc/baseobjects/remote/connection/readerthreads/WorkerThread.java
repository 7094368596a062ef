/*
 * Contract for a per-connection worker that receives each decoded command or each read failure;
 * being Runnable lets an implementation submit itself to the ThreadPool it is given.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.readerthreads;

import com.ralrerix.tools.mcdgnstc.baseobjects.ThreadPool;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.CommandAttributes;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

public interface WorkerThread extends Runnable
{
    public void HandleCommand( ThreadPool iThreadPool, WorkerThreadFunctor.PacketCommandBundle iCommandBundle, CommandAttributes<?> iCommandAttributes ) throws DiagnosticException;
    public void HandleErrorOnRead( WorkerThreadFunctor.PacketCommandBundle iCommandBundle, DiagnosticException ex );
}
