/*
 * Builds non-blocking client and server socket channels, wraps them in this package's
 * ClientSocketChannel and ServerSocketChannel, logs each attempt and turns failures into
 * SocketFactoryException. A client is tried at most twice: a BindException on the first try leads
 * to a one-second pause and a retry, while any other failure, or a second BindException, is logged
 * and thrown. A server channel is opened, set non-blocking and handed to ServerSocketChannel,
 * which binds it.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.IOException;
import java.net.BindException;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.security.SecureRandom;

public class SocketFactory {


    /**
     * Extends Throwable rather than Exception, so a caller's catch (Exception e) does not catch
     * it, yet it is still checked and must be caught or declared.
     */
    public static class SocketFactoryException extends Throwable {

        static final long serialVersionUID = 1L;

        public SocketFactoryException(String iMessage) {

            super(iMessage);
        }

    }

    SecureRandom mSecureRandom = new SecureRandom();

    public ClientSocketChannel CreateClientSocket(String iHost, int iPort) throws SocketFactoryException {
        int lTries = 0;
        while (true) {

            lTries++;
            try {

                Logger.GetLogger().Log("SocketFactoryTrace", "Setting up a Client Standard Socket to " + iHost + ":" + iPort);

                SocketChannel lSocketChannel = null;
                SelectorProvider lSP = SelectorProvider.provider();
                lSocketChannel = lSP.openSocketChannel();
                lSocketChannel.configureBlocking(false);

                ClientSocketChannel lClientSocketChannel = new ClientSocketChannel(lSocketChannel, iHost, iPort);
                return lClientSocketChannel;
            } catch (BindException e) {
                // Wait and retry once again. If could not succeed, give up.
                if (lTries > 1)
                {
                    // With assertions enabled this throws AssertionError here, so the logging and
                    // SocketFactoryException below run only when assertions are off.
                    assert(false);

                    DiagnosticException lE = new DiagnosticException(e);
                    lE.AddMessage("Error connecting to: " + iHost + ":" + iPort);
                    Logger.GetLogger().Log("SocketFactoryError", lE.getLocalizedMessage());
                    throw new SocketFactoryException(lE.getLocalizedMessage());
                }

                try {
                    // An interrupt only cuts the pause short; the retry still happens.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {

                }

            } catch (Throwable e) {
                DiagnosticException lE = new DiagnosticException(e);
                lE.AddMessage("Error connecting to: " + iHost + ":" + iPort);
                Logger.GetLogger().Log("SocketFactoryError", lE.getLocalizedMessage());
                throw new SocketFactoryException(lE.getLocalizedMessage());
            }
        }
    }

    public ServerSocketChannel CreateServerSocket(int iPort) throws SocketFactoryException {

        try {
            Logger.GetLogger().Log("SocketFactoryTrace", "Setting up a Server Standard Socket on Port " + iPort);
            java.nio.channels.ServerSocketChannel lSSC = java.nio.channels.ServerSocketChannel.open();
            // Must come before ServerSocketChannel's constructor, which registers the channel with
            // a selector.
            lSSC.configureBlocking(false);


            return new ServerSocketChannel(lSSC, iPort);
        } catch (IOException e) {
            Logger.GetLogger().Log("SocketFactoryError", "Could not listen on port: " + iPort);
            Logger.GetLogger().Log("SocketFactoryError", "\t   " + e);
            throw new SocketFactoryException(e.getMessage());
        }
    }

}
