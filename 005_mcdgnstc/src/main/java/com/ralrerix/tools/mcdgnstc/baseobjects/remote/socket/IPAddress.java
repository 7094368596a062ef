/*
 * Represents an IPv4 address as four integers held in a nested value class, and keeps each one in
 * the range 0-255 when it is built or deserialized. An address can come from explicit octets, a
 * host name resolved through InetAddress, an existing InetAddress, or the local machine's network
 * interfaces. The local lookup scans the interfaces and caches the chosen octets in a static field
 * shared by every instance, so later no-argument constructions reuse that result. Resolution
 * failures surface as RemoteException.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket;

import com.ralrerix.tools.mcdgnstc.baseobjects.remote.RemoteException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class IPAddress implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Value type that compares and hashes by all four octets, so two instances holding the same
	 * numbers are equal and work as map keys.
	 */
	public static class Octet implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public int mOctet1;
		public int mOctet2;
		public int mOctet3;
		public int mOctet4;

		public Octet(int iOctet1,
					 int iOctet2,
					 int iOctet3,
					 int iOctet4)
		{
			// Casting to byte keeps only the low eight bits, and the mask then reads them as
			// unsigned, so 300 becomes 44 and -1 becomes 255.
			mOctet1 = IPAddress.UpcastUnsignedByte((byte)iOctet1);
			mOctet2 = IPAddress.UpcastUnsignedByte((byte)iOctet2);
			mOctet3 = IPAddress.UpcastUnsignedByte((byte)iOctet3);
			mOctet4 = IPAddress.UpcastUnsignedByte((byte)iOctet4);
		}

		public byte[] GetByteArray()
		{
			byte lBytes[] = new byte[4];

			// Narrowing back to byte turns values above 127 negative, e.g. 192 becomes -64, the
			// same two's-complement layout that InetAddress.getAddress returns.
			lBytes[0] = (byte)mOctet1;
			lBytes[1] = (byte)mOctet2;
			lBytes[2] = (byte)mOctet3;
			lBytes[3] = (byte)mOctet4;

			return lBytes;
		}

		@Override
		public boolean equals(Object iObject)
		{
			if (this == iObject) {
				return true;
			}

			if (!(iObject instanceof Octet)) {
				return false;
			}

			Octet lOctet = (Octet)iObject;

			if ((mOctet1 == lOctet.mOctet1) &&
				(mOctet2 == lOctet.mOctet2) &&
				(mOctet3 == lOctet.mOctet3) &&
				(mOctet4 == lOctet.mOctet4))
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		@Override
		public int hashCode()
		{
			final int PRIME = 31;

			int lHash = mOctet1;
			lHash = (lHash*PRIME) + mOctet2;
			lHash = (lHash*PRIME) + mOctet3;
			lHash = (lHash*PRIME) + mOctet4;

			return lHash;
		}

	    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	    {
			// The default mechanism must fill the fields first; the masking below then brings any
			// out-of-range values from the stream back into 0-255.
			ois.defaultReadObject();

			//
			// Keep each deserialized octet within the unsigned byte range 0-255.
			//
			mOctet1 = UpcastUnsignedByte((byte)mOctet1);
			mOctet2 = UpcastUnsignedByte((byte)mOctet2);
			mOctet3 = UpcastUnsignedByte((byte)mOctet3);
			mOctet4 = UpcastUnsignedByte((byte)mOctet4);
	    }

		@Override
		public String toString()
		{
			return mOctet1 + "." + mOctet2 + "." + mOctet3 + "." + mOctet4;
		}
	}

	public final Octet mOctet;

	private static Octet sLocalIPAddress = null;

	public IPAddress(Octet iOctet)
	{
		mOctet = iOctet;
	}

	public IPAddress(String iHostName) throws RemoteException
	{
		try
		{
			// This may query DNS; an unknown name is rethrown as RemoteException with the host
			// name. The first four address bytes become the octets.
			InetAddress lInetAddress = InetAddress.getByName(iHostName);

			byte lBytes[] = lInetAddress.getAddress();

			mOctet = new Octet(UpcastUnsignedByte(lBytes[0]),
									 UpcastUnsignedByte(lBytes[1]),
									 UpcastUnsignedByte(lBytes[2]),
									 UpcastUnsignedByte(lBytes[3]));
		}
		catch (UnknownHostException ex)
		{
			throw new RemoteException("Could not resolve host name: " + iHostName +
									  ": " + ex.getLocalizedMessage());
		}
	}


	public IPAddress(InetAddress iInetAddress)
	{
        byte[] lBytes = iInetAddress.getAddress();

        mOctet = new Octet(UpcastUnsignedByte(lBytes[0]),
		   				 	 UpcastUnsignedByte(lBytes[1]),
		   				 	 UpcastUnsignedByte(lBytes[2]),
						 	 UpcastUnsignedByte(lBytes[3]));
	}

	/**
	 * Example: byte -64 widens to int -64, and the mask gives 192.
	 */
	private static int UpcastUnsignedByte(byte iByte)
	{
        //
        // Treat the signed byte as an unsigned value in the range 0-255.
        //
        int lByte = (int)iByte;

        return lByte & 255;
	}

	/**
	 * Returns the cached local address if there is one; otherwise it scans every interface for a
	 * non-loopback IPv4 address.
	 */
	private Octet GetLocalOctet() throws RemoteException
	{
		if (sLocalIPAddress != null)
		{
			return sLocalIPAddress;
		}

       try
		{
			Octet lPublishedLocalIPAddress = null;

	        for (Enumeration<NetworkInterface> en =  NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	        {
	            NetworkInterface i = en.nextElement();

	            for (Enumeration<InetAddress> en2 = i.getInetAddresses(); en2.hasMoreElements();)
	            {
	                InetAddress lInetAddress = en2.nextElement();

	                if ((lInetAddress.isLoopbackAddress() == false) &&
	                	(lInetAddress instanceof Inet4Address))
	                {
				        byte[] lBytes = lInetAddress.getAddress();

	                	// A site-local address is returned and cached at once. Only the first
	                	// other IPv4 address is kept as a fallback, so later non-private addresses
	                	// do not replace it.
	                	if (lInetAddress.isSiteLocalAddress())
	                	{
	        		        Octet lOctet =  new Octet(UpcastUnsignedByte(lBytes[0]),
	        		 			 				  		UpcastUnsignedByte(lBytes[1]),
	        		 			 				  		UpcastUnsignedByte(lBytes[2]),
	        								 				UpcastUnsignedByte(lBytes[3]));

	        		        sLocalIPAddress = lOctet;

	        		        return lOctet;
	                	}
	                	else if (lPublishedLocalIPAddress == null)
	                	{
	        		        lPublishedLocalIPAddress =  new Octet(UpcastUnsignedByte(lBytes[0]),
	        		 			 				  		UpcastUnsignedByte(lBytes[1]),
	        		 			 				  		UpcastUnsignedByte(lBytes[2]),
	        								 				UpcastUnsignedByte(lBytes[3]));
	                	}
	                }
	            }
	        }

        	//
        	// We didn't find a local IP address, so return a public local IP Address (if we have one).
        	//
        	if (lPublishedLocalIPAddress != null)
        	{
        		// Only successful lookups are cached, so a failed scan is repeated on the next
        		// call.
        		sLocalIPAddress = lPublishedLocalIPAddress;

        		return sLocalIPAddress;
        	}
		}
		catch (SocketException ex)
		{
			throw new RemoteException("Could not resolve local host: " + ex.getLocalizedMessage());
		}

		// Reached when no interface offers a non-loopback IPv4 address.
		throw new RemoteException("Could not resolve local host");
	}

	public IPAddress() throws RemoteException
	{
		// After the first successful lookup, every no-argument instance shares the same cached
		// Octet object.
		mOctet = GetLocalOctet();
	}

	@Override
	public String toString()
	{
		return mOctet.toString();
	}
}
