/*
 * Wraps a non-blocking SocketChannel, forwards the standard channel operations to it, and adds
 * whole-string writes plus line and packet reads on top. ReadLineClass waits on its own read
 * selector, decodes incoming bytes with the default charset into a text buffer and hands out
 * "\n"-terminated lines. ReadXML joins lines from a "<Command>\r\n" line through a
 * "</Command>\r\n" line into one packet, and ReadXMLs keeps reading packets while decoded text is
 * still buffered. WriteClass waits on a second selector, for write readiness, until the whole
 * encoded string is sent. setSoTimeout pushes one timeout to the socket and both helpers, and a
 * failed ReadLine closes the selectors and the socket.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket;

import com.ralrerix.tools.mcdgnstc.baseobjects.Logger;
import com.ralrerix.tools.mcdgnstc.baseobjects.cleaner.Cleanable;
import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;
import com.ralrerix.tools.mcdgnstc.baseobjects.util.SpinDetector;
import com.sun.istack.internal.NotNull;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketOption;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class ClientSocketChannel extends SocketChannel implements Cleanable
{

	/**
	 * The wrapped channel; the overridden SocketChannel methods forward to it, and both helpers
	 * read and write through this wrapper, which forwards again.
	 */
	private final SocketChannel mSocketChannel;
	/**
	 * Line reader and writer; each owns a selector registered on the wrapped channel, closed by
	 * Close or Clean.
	 */
	private final ReadLineClass mReadLineClass;
	private final WriteClass mWriteClass;
	/**
	 * Address and port values are read once in the constructor and used afterwards for getters and
	 * logging text.
	 */
	@NotNull private final IPAddress mLocalAddress;
	private final int mLocalPort;
	@NotNull private final InetAddress mRemoteAddress;
	private final int mRemotePort;
	/**
	 * Element name that frames each packet in ReadXML.
	 */
	private static final String sXMLTag = "Command";

	/**
	 * The remote address and ports are read straight away, so the channel is expected to be
	 * connected already.
	 */
	public ClientSocketChannel(SocketChannel iSocketChannel) throws IOException
	{
		super(iSocketChannel.provider());
		mSocketChannel = iSocketChannel;
		// Both channels must be non-blocking before the helpers register them with selectors; on
		// the wrapper the call also reaches the inner channel through implConfigureBlocking.
		configureBlocking(false);
		mSocketChannel.configureBlocking(false);
		mRemoteAddress = mSocketChannel.socket().getInetAddress();
		assert(mRemoteAddress != null);
		try {
			// A RemoteException is rethrown as IOException so the constructor declares a single
			// checked exception type.
			mLocalAddress = new IPAddress();
		}
		catch (RemoteException ex) {
			throw new IOException(ex.getLocalizedMessage());
		}
		assert(mLocalAddress != null);
		mRemotePort = mSocketChannel.socket().getPort();
		mLocalPort = mSocketChannel.socket().getLocalPort();
		// Helpers are built last because their constructors read the address and port fields just
		// set on this object.
		mReadLineClass = new ReadLineClass(this);
		mWriteClass = new WriteClass(this);
		try {
			// A keep-alive failure is reported as IOException with the connection text.
			mSocketChannel.socket().setKeepAlive(true);
		} catch (SocketException e) {
			RemoteException ex = new RemoteException(e.getLocalizedMessage());
			ex.AddMessage("Could not write to remote address: " + MakeConnectivityLoggingString());
			throw new IOException(ex.getLocalizedMessage());
		}
	}

	/**
	 * Connects the given channel to iHost:iPort itself before wrapping it; the wrapper takes on
	 * the inner channel's blocking mode, and the asserts expect that mode to be non-blocking.
	 */
	public ClientSocketChannel(SocketChannel iSocketChannel, String iHost, int iPort) throws IOException
	{
		super(iSocketChannel.provider());
		mSocketChannel = iSocketChannel;
		configureBlocking(mSocketChannel.isBlocking());
		assert(!this.isBlocking());
		assert(!mSocketChannel.isBlocking());

		// Must finish before the remote address and ports are read; an unconnected socket reports
		// a null address and port 0.
		BlockingConnector.Connect(mSocketChannel, iHost, iPort);
		mRemoteAddress = mSocketChannel.socket().getInetAddress();
		assert(mRemoteAddress != null);
		try {
			mLocalAddress = new IPAddress();
		}
		catch (RemoteException ex) {
			throw new IOException(ex.getLocalizedMessage());
		}
		assert(mLocalAddress != null);
		mRemotePort = mSocketChannel.socket().getPort();
		mLocalPort = mSocketChannel.socket().getLocalPort();
		mReadLineClass = new ReadLineClass(this);
		mWriteClass = new WriteClass(this);
		mSocketChannel.socket().setKeepAlive(true);
	}
	
	
	/**
	 * Turns a non-blocking connect into a call that returns only once connected, retrying
	 * finishConnect and waiting on a temporary selector between attempts.
	 */
	private static class BlockingConnector
	{
		/**
		 * Total limit for one connect; a value of 0 or less turns the check off.
		 */
		private static long sTimeoutInMilliseconds = (long) 30 * 1000;  // 30 seconds
		
		public static void Connect(SocketChannel iSocketChannel, String iHost, int iPort) throws IOException
		{
			long lStartTimeInMilliSeconds = System.currentTimeMillis(); 
			Selector lSelector = Selector.open();
			try {
				// Registered before connecting so the selector can report OP_CONNECT readiness.
				iSocketChannel.register(lSelector, SelectionKey.OP_CONNECT);
				InetSocketAddress lAddress = new InetSocketAddress(iHost, iPort);
				iSocketChannel.connect(lAddress);
				// The spin detector only logs; it never ends the loop.
				SpinDetector lSpinDetector = new SpinDetector((long)5 * 1000, 10);
				boolean lConnected = false;
				while(lConnected == false)
				{
					// Checked at the top of each pass while select waits up to 5 s, so the limit
					// can be noticed late: at 29.9 s elapsed the check passes, select waits 5 s,
					// and the next pass sees 34.9 s and throws.
					if(sTimeoutInMilliseconds > 0) 
					{
						long lCurrentTimeInMilliSeconds = System.currentTimeMillis();
						long lTimeElapsedInMilliSeconds = lCurrentTimeInMilliSeconds - lStartTimeInMilliSeconds;
						if(lTimeElapsedInMilliSeconds > sTimeoutInMilliseconds) throw new IOException("Connect timed out");
					}		
					
					// A refused or failed connection makes finishConnect throw an IOException that
					// passes through unchanged; the catches below rethrow the listed channel
					// exceptions as IOExceptions whose message is just the class name.
					lConnected = iSocketChannel.finishConnect(); // Try to connect
					if(lConnected) break;  // Get out of the loop since connect succeeded
					
					lSelector.select((long) 5 * 1000); // Wait if something is not available
					Set<SelectionKey> lKeys = lSelector.selectedKeys();
					// Selection only serves as a wait; finishConnect is retried on every pass
					// whether or not the key was selected.
					lKeys.clear(); // We don't do anything with the keys, just throw them out.
					if(lSpinDetector.IsSpinning()) Logger.GetLogger().Log("SystemTrace", "The BlockingConnector Connect is spinning " + lSpinDetector.GetSpinDetails());
				}
			} catch (ClosedSelectorException e) {
				throw new IOException("ClosedSelectorException");
			} catch(AlreadyConnectedException ex) {
				throw new IOException("AlreadyConnectedException");
			} catch(ConnectionPendingException ex) {
				throw new IOException("ConnectionPendingException");
			} catch(ClosedByInterruptException ex) {
				throw new IOException("ClosedByInterruptException");
			} catch(AsynchronousCloseException ex) {
				throw new IOException("AsynchronousCloseException");
			} catch(ClosedChannelException ex) {
				throw new IOException("ClosedChannelException");
			} catch(UnresolvedAddressException ex) {
				throw new IOException("UnresolvedAddressException");
			} catch(UnsupportedAddressTypeException ex) {
				throw new IOException("UnsupportedAddressTypeException");
			} catch(SecurityException ex){
				throw new IOException("SecurityException");
			}
			finally {
				// Closing the temporary selector also deregisters the channel from it.
				lSelector.close();
			}
			
			if(!iSocketChannel.isConnected()) {
				assert(false);
				throw new IOException("SocketChannel is not connected");
			}
		}
	}
	
	/**
	 * Returns the next line with its trailing "\n"; on either failure the selectors and socket are
	 * closed before rethrowing, so this object cannot read again after an error.
	 */
	public String ReadLine() throws RemoteException, IOException
	{
		try {
			return mReadLineClass.ReadLine();
		} catch(RemoteException e) {
			Close();
			throw e;
		} catch(IOException e) {
			Close();
			throw e;
		}
	}

	public SocketChannel GetSocketChannel()
	{
		return mSocketChannel;
	}
	
	/**
	 * These overrides forward straight to the wrapped channel, so callers see its state, not the
	 * wrapper's.
	 */
	@Override public int read(ByteBuffer dst) throws IOException	{
		return mSocketChannel.read(dst);
	}

	@Override public int write(ByteBuffer src) throws IOException	{
		return mSocketChannel.write(src);
	}

	@Override public long read(ByteBuffer[] dsts, int offset, int length) throws IOException	{
		return mSocketChannel.read(dsts, offset, length);
	}

	@Override public long write(ByteBuffer[] srcs, int offset, int length) throws IOException	{
		return mSocketChannel.write(srcs, offset, length);
	}

	@Override public boolean connect(SocketAddress remote) throws IOException {
		return mSocketChannel.connect(remote);
	}

	@Override public boolean finishConnect() throws IOException	{
		return mSocketChannel.finishConnect();
	}

	@Override public boolean isConnected() {
		return mSocketChannel.isConnected();
	}

	@Override public boolean isConnectionPending() {
		return mSocketChannel.isConnectionPending();
	}

	@Override public Socket socket() {
		return mSocketChannel.socket();
	}
	
	/**
	 * Runs when the wrapper is closed, closing the wrapped channel too.
	 */
	@Override protected void implCloseSelectableChannel() throws IOException {
		mSocketChannel.close();
	}

	/**
	 * Runs from configureBlocking on the wrapper, keeping both channels in the same mode.
	 */
	@Override protected void implConfigureBlocking(boolean block) throws IOException	{
		mSocketChannel.configureBlocking(block);
	}

	/**
	 * Return the values taken in the constructor rather than querying the socket.
	 */
	public InetAddress getInetAddress() {
		return mRemoteAddress;
	}
	public IPAddress GetLocalAddress() {
		return mLocalAddress;
	}

	public int getPort() {
		return mRemotePort;
	}
	public int getLocalPort() {
		return mLocalPort;
	}

	/**
	 * Sends a whole string by repeating non-blocking writes, each after a wait on its own write
	 * selector, until the buffer is drained or the timeout passes.
	 */
	private static class WriteClass implements Cleanable
	{
		private final ClientSocketChannel mSocketChannel;
		
		private final Selector mSelector;
		/**
		 * 0 means no limit; set through setSoTimeout.
		 */
		private long mTimeoutInMilliSeconds;  // How long to wait for data to be written
		@NotNull private final String mLocalAddress;
		private final int mLocalPort;
		@NotNull private final String mRemoteAddress;
		private final int mRemotePort;
		
		public WriteClass(ClientSocketChannel iSocketChannel) throws IOException  {
			mSocketChannel = iSocketChannel;
			mLocalAddress = mSocketChannel.GetLocalAddress().toString();
			mLocalPort = mSocketChannel.getLocalPort();
			mRemoteAddress = mSocketChannel.getInetAddress().toString();
			mRemotePort = mSocketChannel.getPort();
			mTimeoutInMilliSeconds = 0; // no timeout	

			mSelector = Selector.open(); // Open our own selector
			// A selector separate from the reader's, so each helper sees only its own readiness
			// events.
			mSocketChannel.Register(mSelector, SelectionKey.OP_WRITE);
		}
		
		private String MakeConnectivityLoggingString()
		{
			String lString = "(" + mLocalAddress + ":" + mLocalPort + "->" + mRemoteAddress + ":" + mRemotePort + ")";
			return lString;
		}
		
		public void SetTimeout(long iTimeoutInMilliseconds) {
			mTimeoutInMilliSeconds = iTimeoutInMilliseconds;
		}
		
		/**
		 * Encodes with the platform default charset and returns the byte count sent, for example 5
		 * for "abc\r\n".
		 */
		public long Write(String iString) throws IOException
		{
			long lStartTimeInMilliSeconds = System.currentTimeMillis(); 
			
			ByteBuffer lByteBuffer = null;
			long lTotalBytesToSend = 0;
			byte[] lBytes = iString.getBytes();
			lByteBuffer = ByteBuffer.wrap(lBytes);
			lTotalBytesToSend = lBytes.length;
			long lTotalBytesSent = 0;
			
			try {
				SpinDetector lSpinDetector = new SpinDetector((long)5 * 1000, 10);
				while(lByteBuffer.hasRemaining()) 
				{
					// Same late-detection pattern as the connect loop, since each pass can wait up
					// to 5 s in select.
					if(mTimeoutInMilliSeconds > 0) {
						long lCurrentTimeInMilliSeconds = System.currentTimeMillis();
						long lTimeElapsedInMilliSeconds = lCurrentTimeInMilliSeconds - lStartTimeInMilliSeconds;
						if(lTimeElapsedInMilliSeconds > mTimeoutInMilliSeconds) throw new IOException("Write timed out on " + MakeConnectivityLoggingString()); // Took too long
					}
					
					// The write is tried after every wait, even one that ended with nothing
					// selected; a write that sends 0 bytes just leads to another pass.
					mSelector.select((long) 5 * 1000);
					Set<SelectionKey> lKeys = mSelector.selectedKeys();
					lKeys.clear();

					long lBytesSent = mSocketChannel.write(lByteBuffer); // Attempt to send to the other side
					// A negative count ends the write with an IOException naming the connection.
					if(lBytesSent < 0) throw new IOException("EOFException: Could not write to " + MakeConnectivityLoggingString());
					lTotalBytesSent += lBytesSent;
					if(lSpinDetector.IsSpinning()) Logger.GetLogger().Log("SystemTrace", "The write for " + MakeConnectivityLoggingString() + " is spinning " + lSpinDetector.GetSpinDetails());
				}
			} catch(ClosedSelectorException e) {
				throw new IOException("ClosedSelectorException");
			} catch(ClosedByInterruptException e) {
				throw new IOException("ClosedByInterruptException");
			} catch(AsynchronousCloseException e) {
				throw new IOException("AsynchronousCloseException");
			} catch(NotYetConnectedException e) {
				throw new IOException("NotYetConnectedException");
			} catch(ClosedChannelException e) {
				throw new IOException("ClosedChannelException");
			}

			// The loop only exits normally once the buffer is empty; this compares the counted
			// total with the encoded length as a last check.
			if(lTotalBytesSent != lTotalBytesToSend) {
				assert(false);
				String lErrorMessage = "Could not write all the bytes to " + MakeConnectivityLoggingString() + ". " + lTotalBytesSent + " out of " + lTotalBytesToSend + " were sent.";
				Logger.GetLogger().Log("Error", lErrorMessage);
				throw new IOException(lErrorMessage);
			}
			return lTotalBytesSent;
		}

		/**
		 * Closes only this helper's selector, not the socket; a close error is ignored.
		 */
		@Override public void Clean()
		{
			if(mSelector.isOpen()) {
				try {
					mSelector.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public long write(String iString) throws IOException
	{
		return mWriteClass.Write(iString);
	}

	public void setKeepAlive(boolean on) throws SocketException
	{
		Socket lSocket = mSocketChannel.socket();
		if(lSocket != null) lSocket.setKeepAlive(on);
	}

	/**
	 * One value in milliseconds goes to the socket and to both helpers; 0 removes the helpers'
	 * read and write limits.
	 */
	public void setSoTimeout(int timeout) throws SocketException
	{
		Socket lSocket = mSocketChannel.socket();
		if(lSocket != null) lSocket.setSoTimeout(timeout);
		mReadLineClass.SetTimeout(timeout);
		mWriteClass.SetTimeout(timeout);
	}

	/**
	 * A missing socket counts as closed.
	 */
	public boolean isClosed()
	{
		Socket lSocket = mSocketChannel.socket();
		if(lSocket != null) return lSocket.isClosed();
		return true;
	}

	/**
	 * Closing the selectors first wakes a thread waiting in ReadLine's select, whose next selector
	 * call throws ClosedSelectorException and is reported as a RemoteException. Calling Close
	 * again is harmless because each step checks open state first.
	 */
	public void Close()
	{
		mReadLineClass.Clean(); // Close the selector
		mWriteClass.Clean(); // Close the selector
		
		if(!isClosed()) {
			try {
				mSocketChannel.close();
			} catch (IOException e) {
				Logger.GetLogger().Log("Error", "Failed to close SocketChannel " + e.getLocalizedMessage());
			}
			Socket lSocket = mSocketChannel.socket();
			if(lSocket != null) {
				try {
					lSocket.close();
				} catch (IOException e) {
					Logger.GetLogger().Log("Error", "Failed to close Socket " + e.getLocalizedMessage());
				}
			}
		}
	}
	
	/**
	 * Registers the wrapped channel, not this wrapper, so key.channel() returns the inner channel;
	 * DeRegister relies on that when it compares channels.
	 */
	public SelectionKey Register(Selector sel, int ops) throws ClosedChannelException
	{
		return mSocketChannel.register(sel, ops);
	}

	/**
	 * Cancels and returns the selector's key for the wrapped channel, or null if it has none;
	 * every key in the selector must belong to a SocketChannel for the cast to succeed.
	 */
	public SelectionKey DeRegister(Selector sel)
	{
		Set<SelectionKey> lKeys = sel.keys();
		for (SelectionKey lKey : lKeys)
		{
			SocketChannel lSocketChannel = (SocketChannel) lKey.channel();
			if(lSocketChannel.equals(mSocketChannel)) {
				lKey.cancel();
				return lKey;
			}
		}
		return null;
	}

	/**
	 * Reads chunks of up to 4 KB, decodes them and keeps the text in mSB, handing out one
	 * "\n"-terminated line per call; text after that newline stays for the next call.
	 */
	private static class ReadLineClass implements Cleanable
	{
		private final ClientSocketChannel mSocketChannel;
		/**
		 * Decoded text not yet returned; may hold several lines or a partial line.
		 */
		private final StringBuffer mSB;
		private final int mChunkSize = 4*1024; // 4K.
		private final ByteBuffer mByteBuffer;
		private final CharsetDecoder mDecoder = Charset.defaultCharset().newDecoder();
		/**
		 * For example, when only the first 2 bytes of a 3-byte UTF-8 character have arrived, they
		 * wait here and are put in front of the next chunk.
		 */
		private byte[] mPendingBytes = new byte[0]; // Bytes of a character split across chunks
		private final Selector mSelector;
		private long mTimeoutInMilliSeconds;  // How long to wait for data to be read
		@NotNull private final String mLocalAddress;
		private final int mLocalPort;
		@NotNull private final String mRemoteAddress;
		private final int mRemotePort;
		
		public ReadLineClass(ClientSocketChannel iSocketChannel) throws IOException  {
			mSocketChannel = iSocketChannel;
			mLocalAddress = mSocketChannel.GetLocalAddress().toString();
			mLocalPort = mSocketChannel.getLocalPort();
			mRemoteAddress = mSocketChannel.getInetAddress().toString();
			mRemotePort = mSocketChannel.getPort();
			mSB = new StringBuffer();
			mTimeoutInMilliSeconds = 0; // no timeout	
			// One direct buffer reused for every read and cleared before each.
			mByteBuffer = ByteBuffer.allocateDirect(mChunkSize); // Allocate a buffer of 4K

			mSelector = Selector.open(); // Open our own selector
			mSocketChannel.Register(mSelector, SelectionKey.OP_READ);
		}
		
		private String MakeConnectivityLoggingString()
		{
			String lString = "(" + mLocalAddress + ":" + mLocalPort + "->" + mRemoteAddress + ":" + mRemotePort + ")";
			return lString;
		}
		
		/**
		 * Removes and returns text up to and including the first "\n", or null when there is none;
		 * "ab\ncd" gives "ab\n" and leaves "cd". A "\r" stays part of the line, which ReadXML
		 * needs for its token comparisons.
		 */
		private String GetLine()
		{
			int lPos = mSB.indexOf("\n");
			if(lPos != -1)
			{
				String lString = mSB.substring(0, lPos+1);
				mSB.delete(0, lPos+1);
				return lString;
			}
			return null;
		}

		public void SetTimeout(long iTimeoutInMilliseconds) {
			mTimeoutInMilliSeconds = iTimeoutInMilliseconds;
		}

		/**
		 * A line already buffered is returned without touching the socket; otherwise it loops on
		 * select, read and decode until a full line is buffered. The timeout is measured from
		 * entry.
		 */
		public String ReadLine() throws RemoteException, IOException
		{
			String lString = GetLine();
			
			long lStartTimeInMilliSeconds = System.currentTimeMillis(); 
			SpinDetector lSpinDetector = new SpinDetector((long)5 * 1000, 10);
			while(lString == null)
			{
				try {

					// Have we timed out?
					if(mTimeoutInMilliSeconds > 0) {
						long lCurrentTimeInMilliSeconds = System.currentTimeMillis();
						long lTimeElapsedInMilliSeconds = lCurrentTimeInMilliSeconds - lStartTimeInMilliSeconds;
						// A timeout here is a RemoteException, and like the write loop it can be
						// noticed up to about 5 s late.
						if(lTimeElapsedInMilliSeconds > mTimeoutInMilliSeconds) throw new RemoteException("Read timed out on " + MakeConnectivityLoggingString()); // Took too long
					}
					
					mSelector.select((long) 5 * 1000); // select with 5 seconds timeout and keep checking for mTimeoutInMilliSeconds
					Set<SelectionKey> lKeys = mSelector.selectedKeys();
					Iterator<SelectionKey> iter = lKeys.iterator();
					while(iter.hasNext())	{
						SelectionKey lKey = iter.next();
						
						if(lKey.isValid()) {
							if(lKey.isReadable()) {
								byte[] lBytes = null;
								mByteBuffer.clear();
								int lNumBytesRead = mSocketChannel.read(mByteBuffer); // Reads up to one chunk into the buffer and returns the number of bytes read.
								// -1 means the remote side closed its end of the stream.
								if(lNumBytesRead == -1) { // This happens when the remote address is disconnected.
									RemoteException ex = new RemoteException();
									String lErrorString = "Could not read from remote address: " + MakeConnectivityLoggingString();
									ex.AddMessage(lErrorString);
									Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
									throw ex;
								}
								// Flip so exactly the bytes just read are copied out.
								mByteBuffer.flip();
								lBytes = new byte[lNumBytesRead];
								try {
									mByteBuffer.get(lBytes);
								} catch(BufferUnderflowException e) {
									Logger.GetLogger().Log("Error", "Underflow exception in ReadLine");
									assert(false);
								}

								// Pending bytes go first so byte order across chunks is kept.
								ByteBuffer lIn = ByteBuffer.allocate(mPendingBytes.length + lBytes.length);
								lIn.put(mPendingBytes);
								lIn.put(lBytes);
								lIn.flip();
								CharBuffer lOut = CharBuffer.allocate(lIn.remaining() + 1);
								// endOfInput false makes the decoder stop before an incomplete
								// trailing sequence and leave those bytes in lIn.
								CoderResult lResult = mDecoder.decode(lIn, lOut, false);
								// Leftover bytes become the next pending prefix: with 2 pending
								// and 10 read, lIn holds 12, and if its last byte starts an
								// unfinished character that 1 byte is kept.
								mPendingBytes = new byte[lIn.remaining()];
								lIn.get(mPendingBytes);
								lOut.flip();
								String lReadString = lOut.toString();
								// Malformed bytes end the read; this chunk's text is not appended.
								if(lResult.isError()) {  // Read bytes could not be decoded to proper Strings.
									RemoteException ex = new RemoteException();
									String lErrorString = "Could not interpret read bytes from remote address: " + mSocketChannel.getInetAddress().toString() + " : " + mSocketChannel.getPort();
									ex.AddMessage(lErrorString);
									Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
									throw ex;
								}

								mSB.append(lReadString); // Append the byte buffer to the main buffer
								// If the chunk had no "\n", lString stays null and the loop reads
								// again.
								lString = GetLine(); // Can fetch a line from SB?	
							} else if(lKey.isConnectable()) {
								// Doesn't happen for reads
							}
						}

						// Removing handled keys keeps them from reappearing in the selected set
						// after the next select.
						iter.remove();
					}
					lKeys.clear();
				} catch(ClosedSelectorException e) {
					throw new RemoteException("Selector was closed by another thread");
				}
				if(lSpinDetector.IsSpinning()) Logger.GetLogger().Log("SystemTrace", "The ClientSocketChannel ReadLine is spinning " + lSpinDetector.GetSpinDetails());
			}
			return lString;
		}

		/**
		 * Looks only at decoded text already buffered, not at the socket or at pending bytes.
		 */
		public boolean IsDataAvailable()
		{
			if(mSB.length() > 0) return true;
			return false;
		}

		@Override public void Clean()
		{
			if(mSelector.isOpen()) {
				try {
					mSelector.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Concurrent SendXML calls on one object run one at a time, so one packet's bytes finish
	 * before the next begin. The string is sent as given, with no framing added here.
	 */
	public synchronized void SendXML(String iPacketString) throws RemoteException
	{
		try {
			long lBytesWritten = write(iPacketString);
			assert(lBytesWritten > 0);
		} catch (IOException e) {
			RemoteException ex = new RemoteException(e.toString());
			String lErrorString = "Couldn't write to the connection: " + MakeConnectivityLoggingString();
			ex.AddMessage(lErrorString);
			Logger.GetLogger().Log("Error", ex.getLocalizedMessage());
			throw ex;
		}
	}
	
	/**
	 * Holds either a packet or the exception that ended reading; GetData returns the packet or
	 * throws that exception.
	 */
	public static class ReadXMLData
	{
		private final String mData;
		private final RemoteException mRemoteException;
		
		public ReadXMLData(String iData) {
			assert(iData != null);
			mData = iData;
			mRemoteException = null;
		}

		public ReadXMLData(RemoteException iRemoteException) {
			assert(iRemoteException != null);
			mData = null;
			mRemoteException = iRemoteException;
		}

		public String GetData() throws RemoteException {
			if(mData != null) return mData;
			throw mRemoteException;
		}
	}

	/**
	 * Reads at least one packet and continues only while decoded text is already buffered, so two
	 * packets arriving in one chunk give a list of two. A partial packet left in the buffer makes
	 * the next ReadXML wait for the rest; a failure is added as the last element and stops the
	 * loop.
	 */
	public Collection<ReadXMLData> ReadXMLs()
	{
		ArrayList<ReadXMLData> lData = new ArrayList<ReadXMLData>();
		while(true)
		{
			try {
				String lXML = ReadXML();
				lData.add(new ReadXMLData(lXML));
			}
			catch (RemoteException ex) {
				lData.add(new ReadXMLData(ex));
				break;
			}
			
			if(!IsDataAvailable()) break;
		}
		return lData;
	}
	
	private String MakeConnectivityLoggingString()
	{
		String lString = "(" + mLocalAddress.toString() + ":" + mLocalPort + "->" + mRemoteAddress.toString() + ":" + mRemotePort + ")";
		return lString;
	}

	/**
	 * Reads lines until one exactly equals the end token and returns all of them, both tokens
	 * included: "<Command>\r\n", "x\r\n", "</Command>\r\n" come back joined as one string. A first
	 * line other than the begin token throws without closing, and RemoteExceptions from ReadLine
	 * pass through unchanged.
	 */
	public String ReadXML() throws RemoteException
	{
		final String lBeginToken = "<" + sXMLTag + ">\r\n";
		final String lEndToken = "</" + sXMLTag + ">\r\n";
		
		try {
			StringBuffer lSB = new StringBuffer();
			boolean lFirstTime = true;
			String lLine = "";
			while(!lLine.equals(lEndToken)) 
			{
				lLine = ReadLine();
				assert(lLine != null);
				if(lFirstTime) {
					lFirstTime = false;
					if(!lLine.equals(lBeginToken)) throw new RemoteException("The incoming packet is unexpected");
				}
				lSB.append(lLine);
			}
			return lSB.toString();
		} catch(IOException ex) {
			// ReadLine has already closed everything; closing again is tolerated because each
			// close step checks open state.
			Clean();
			RemoteException ex2 = new RemoteException(ex.getLocalizedMessage());
			String lErrorString = "Could not read from remote address: " + MakeConnectivityLoggingString();
			ex2.AddMessage(lErrorString);
			Logger.GetLogger().Log("Error", ex2.getLocalizedMessage());
			throw ex2;
		}
	}

	/**
	 * After Close the helper Clean calls find their selectors closed and do nothing.
	 */
	@Override public void Clean()
	{
		Close();
		mReadLineClass.Clean();
		mWriteClass.Clean();
	}

	private boolean IsDataAvailable()
	{
		return mReadLineClass.IsDataAvailable();
	}

	/**
	 * Returns the live socket's local address, unlike GetLocalAddress, which returns the IPAddress
	 * built in the constructor.
	 */
	@Override public SocketAddress getLocalAddress() throws IOException	{
		return mSocketChannel.getLocalAddress();
	}

	@Override public <T> T getOption(SocketOption<T> name) throws IOException {
		return mSocketChannel.getOption(name);
	}

	@Override public Set<SocketOption<?>> supportedOptions() {
		return mSocketChannel.supportedOptions();
	}

	@Override public SocketChannel bind(SocketAddress local) throws IOException {
		return mSocketChannel.bind(local);
	}

	@Override public <T> SocketChannel setOption(SocketOption<T> name, T value) throws IOException	{
		return mSocketChannel.setOption(name, value);
	}

	@Override public SocketAddress getRemoteAddress() throws IOException {
		return mSocketChannel.getRemoteAddress();
	}

	@Override public SocketChannel shutdownInput() throws IOException {
		return mSocketChannel.shutdownInput();
	}

	@Override public SocketChannel shutdownOutput() throws IOException {
		return mSocketChannel.shutdownOutput();
	}
}
