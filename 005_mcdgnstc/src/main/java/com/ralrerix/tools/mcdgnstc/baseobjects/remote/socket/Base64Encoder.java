package com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket;

import java.util.Base64;

/**
 * Standard base64 without line breaks, so an encoded payload stays on one line of a packet.
 */
public class Base64Encoder implements Encoder
{
	@Override
	public String Encode(byte[] iBytes)
	{
		return Base64.getEncoder().encodeToString(iBytes);
	}

	@Override
	public byte[] Decode(String iString)
	{
		return Base64.getDecoder().decode(iString);
	}

	@Override
	public String GetEncoderName()
	{
		return "base64";
	}
}
