package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.Connection;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionInfo;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperAllDirects;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperDirect;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.ConnectionWrapperManaged;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.AgentAuthentication;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication.IPMask;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.Vector;

import org.junit.Test;

/**
 * The agent side of a direct connection authenticates the peer with the agent's configured
 * authentication.
 */
public class HandshakeDirectToAgentImplTest
{
	/**
	 * An agent that trusts only this machine's address, and a peer on another machine (192.0.2.7)
	 * whose authentication object holds the address of its own machine as it resolves it.
	 */
	@Test
	public void trustedIPsAreCheckedAgainstTheAddressTheConnectionComesFrom() throws Throwable
	{
		AgentAuthentication lPeerAuthentication = new AgentAuthentication();
		Vector<String> lTrustedIPs = new Vector<String>();
		lTrustedIPs.add(lPeerAuthentication.GetIP());
		String lPeerAddress = InetAddress.getByName("192.0.2.7").toString();
		// an open connection from that address, which does nothing else
		Connection lConnection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
				(iProxy, iMethod, iArguments) -> iMethod.getName().equals("GetRemoteAddress") ? lPeerAddress
						: iMethod.getReturnType() == boolean.class ? Boolean.TRUE : null);
		ConnectionInfo lConnectionInfo = new ConnectionInfo("GUI1", "192.0.2.7", 44441, null, ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION, lPeerAuthentication);
		ConnectionWrapperManaged lCWM = new ConnectionWrapperManaged("GUI1", new ConnectionWrapperDirect(lConnectionInfo, lConnection), null);

		HandshakeDirectToAgentImpl lHandshake = new HandshakeDirectToAgentImpl("AG1", new AgentAuthentication(new IPMask(lTrustedIPs)));
		try
		{
			lHandshake.Init(new Handshake.HandshakeInfo("GUI1", null, Handshake.HandshakeInfo.NODE_TYPE.GUI, ConnectionInfo.CONNECTION_DIRECTION.DOWN_CONNECTION),
					lConnection, lCWM, new ConnectionWrapperAllDirects(), null);
			lHandshake.HandshakePass2_Authentication(lPeerAuthentication);
			fail("a peer at " + lPeerAddress + " passed the trusted IP " + lTrustedIPs);
		}
		catch (DiagnosticException ex)
		{
			assertEquals("The IP address is not trusted.", ex.getMessage().trim());
		}
		finally
		{
			lHandshake.Clean();
		}
	}
}
