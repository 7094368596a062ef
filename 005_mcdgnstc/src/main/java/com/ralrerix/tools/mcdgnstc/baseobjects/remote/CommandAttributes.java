/*
 * Read-only view of a command's identity and routing data, from originator and destination to the
 * nodes traversed, and a way to get the attributes for the reverse direction.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote;

import java.util.Collection;

public interface CommandAttributes<T extends Command>
{
    enum OOB_ENUM
    {
        OOB_YES, OOB_NO
    };

    CommandAttributes<T> GetReverseCommandAttributes(String requestOriginNodeName);

    String GetName();

    String GetPacketID();

    String GetVersion();

    OOB_ENUM GetOOB();

    String GetOriginatorNodeName();

    String GetDestinationNodeName();

    Collection<String> GetTraversedNodeList();

    T GetCommand();
}
