package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.Serializable;

/**
 * A Command class implements the command patterns. All commands used around Diagnostics should be
 * derived from this Interface.
 * 
 * It is Serializable. It can be equalized to another Command and it's packet id can be regenerated.
 * 
 * There is also an execution method for remote runs. And it contains information about errors occurring during
 * the run.
 * 
 */
public interface Command extends Serializable
{
    /**
     * Gets the unique name of the command.
     */
    String GetCommandName();

    /**
     * Gets the unique id of the command packet.
     */
    String GetPacketID();

    /**
     * Gets the command version.
     */
    String GetCommandVersion();

    /**
     * Executes the command for remote calls.
     */
    void RemoteRun();

    /**
     * Gets a DiagnosticException if there was an error running this command.
     * @return DiagnosticException describing the problem, if an error occurred executing the command;
     *          null otherwise.
     */
    DiagnosticException GetError();

    /**
     * Sets the error that occurred running this command.
     */
    void SetError(DiagnosticException iError);

    /**
     * Copies the original owner & destination from an existing command.
     */
    void Equalize(Command iCommand);

    /**
     * Gets the ROID of the command.
     */
    String GetROID();

    /**
     * Resets packet id from scratch.
     */
    void GenerateNewPacketID();
}
