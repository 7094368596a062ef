package com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket;

import java.util.HexFormat;

/**
 * Encodes each byte as two lower-case hex digits; decoding also accepts upper-case digits.
 */
public class HexEncoder implements Encoder
{
	@Override
	public String Encode(byte[] iBytes)
	{
		return HexFormat.of().formatHex(iBytes);
	}

	@Override
	public byte[] Decode(String iString)
	{
		return HexFormat.of().parseHex(iString);
	}

	@Override
	public String GetEncoderName()
	{
		return "hex";
	}
}
