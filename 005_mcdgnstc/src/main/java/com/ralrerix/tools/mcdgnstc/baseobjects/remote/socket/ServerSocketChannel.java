/*
 * Wraps a non-blocking NIO server channel so that accept can wait with a timeout. The constructor
 * binds the wrapped channel to a port on the wildcard address, records its address and port, and
 * registers it for accept events on a private selector. accept waits on that selector for up to
 * the socket's SO_TIMEOUT, then polls the wrapped channel once, and wakeup lets another thread end
 * that wait early. Close shuts the selector before the channel, and most remaining overrides
 * forward to the wrapped channel.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket;

import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketOption;
import java.net.SocketTimeoutException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Set;

public class ServerSocketChannel extends java.nio.channels.ServerSocketChannel implements Cleanable {
    private final java.nio.channels.ServerSocketChannel mServerSocketChannel;
    private final InetAddress mInetAddress;
    private final int mLocalPort;
    /**
     * Used only for accept waits; the wrapped channel is the only channel the shown code registers
     * with it.
     */
    private final Selector mAcceptSelector;
    private final IPAddress mLocalAddress;

    public ServerSocketChannel(java.nio.channels.ServerSocketChannel iServerSocketChannel, int iBindToEndPointPort) throws IOException {

        super(iServerSocketChannel.provider());

        mServerSocketChannel = iServerSocketChannel;

        // register below fails with IllegalBlockingModeException on a blocking channel, so callers
        // must switch blocking off first, as SocketFactory.CreateServerSocket does.
        assert (!mServerSocketChannel.isBlocking());

        ServerSocket lSocket = mServerSocketChannel.socket();

        assert (lSocket != null);

        // Port 0 binds to a free port that the system chooses, and mLocalPort then holds that
        // chosen port rather than 0.
        lSocket.bind(new InetSocketAddress(iBindToEndPointPort));

        mInetAddress = mServerSocketChannel.socket().getInetAddress();

        assert (mInetAddress != null);

        mLocalPort = mServerSocketChannel.socket().getLocalPort();

        try {
            mLocalAddress = new IPAddress();
        } catch (RemoteException ex) {
            throw new IOException(ex.getLocalizedMessage());
        }

        mAcceptSelector = Selector.open();

        mServerSocketChannel.register(mAcceptSelector, SelectionKey.OP_ACCEPT);
    }


    @Override
    public ClientSocketChannel accept() throws IOException, SocketTimeoutException {
        ServerSocket lServerSocket = mServerSocketChannel.socket();
        int lTimeout = lServerSocket.getSoTimeout();

        try {
            // With SO_TIMEOUT 0 this blocks until a connection is ready or wakeup is called; with
            // 500 it returns after at most 500 ms. The accept below then runs once without
            // blocking and yields null when nothing is pending, which becomes
            // SocketTimeoutException, so a wakeup with no pending connection also shows up as a
            // timeout.
            mAcceptSelector.select(lTimeout);
        } catch (ClosedSelectorException ex) {
            // Reached once Close has shut the selector; callers see it as a SocketException.
            throw new SocketException(ex.getLocalizedMessage());
        }

        SocketChannel lSocketChannel = mServerSocketChannel.accept();

        if (lSocketChannel == null)
            throw new SocketTimeoutException();
        return new ClientSocketChannel(lSocketChannel);
    }

    /**
     * Makes a select in progress in accept return at once; if no connection is pending, that
     * accept then throws SocketTimeoutException.
     */
    public Selector wakeup() {
        return mAcceptSelector.wakeup();
    }


    public ServerSocket socket() {
        return mServerSocketChannel.socket();
    }

    @Override
    protected void implCloseSelectableChannel() throws IOException {
        if (!mServerSocketChannel.isOpen())
            throw new IOException("Channel is closed");

    }

    @Override
    protected void implConfigureBlocking(boolean block) throws IOException {
        mServerSocketChannel.configureBlocking(block);

    }


    public InetAddress getInetAddress() {
        return mInetAddress;
    }


    public int getLocalPort() {
        return mLocalPort;
    }


    /**
     * The value, in milliseconds, is what accept reads as its select timeout.
     */
    public void setSoTimeout(int timeout) throws SocketException {
        ServerSocket lSocket = mServerSocketChannel.socket();

        if (lSocket != null) {
            lSocket.setSoTimeout(timeout);
        }
    }


    public boolean isClosed() {
        ServerSocket lSocket = mServerSocketChannel.socket();
        if (lSocket != null)
            return lSocket.isClosed();
        else
            return true;
    }

    public void Close() throws IOException {
        // Closing the selector first makes any later accept fail with SocketException instead of
        // waiting.
        mAcceptSelector.close();
        mServerSocketChannel.close();

        ServerSocket lSocket = mServerSocketChannel.socket();
        if (lSocket != null) {
            lSocket.close();
        }
    }


    public void Clean() {
        try {
            this.Close();
        } catch (IOException ex) {
            //close socket quietly, nothing to do if socket is already closed.

        }
    }

    /**
     * Returns the IPAddress built once in the constructor, unlike getLocalAddress below, which
     * asks the wrapped channel on each call.
     */
    public IPAddress GetLocalAddress() {
        return mLocalAddress;
    }


    @Override
    public SocketAddress getLocalAddress() throws IOException {
        return mServerSocketChannel.getLocalAddress();
    }

    @Override
    public <T> T getOption(SocketOption<T> name) throws IOException {
        return mServerSocketChannel.getOption(name);
    }

    @Override
    public Set<SocketOption<?>> supportedOptions() {
        return mServerSocketChannel.supportedOptions();
    }

    /**
     * Like setOption below, this returns the wrapped channel, not this wrapper, so chained calls
     * act on the wrapped channel directly.
     */
    @Override
    public java.nio.channels.ServerSocketChannel bind(SocketAddress local, int backlog) throws IOException {
        return mServerSocketChannel.bind(local, backlog);
    }

    @Override
    public <T> java.nio.channels.ServerSocketChannel setOption(SocketOption<T> name, T value) throws IOException {
        return mServerSocketChannel.setOption(name, value);
    }

}
