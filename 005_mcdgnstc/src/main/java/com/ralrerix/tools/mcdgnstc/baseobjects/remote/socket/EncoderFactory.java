/*
 * Creates Encoder instances from a case-insensitive type name and keeps one shared default, which
 * starts as, and falls back to, the hex encoder.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket;

public class EncoderFactory
{
	/**
	 * Returns null for any name other than "hex" or "base64"; a null name throws
	 * NullPointerException.
	 */
	public static Encoder CreateEncoder(String iEncoderType)
	{
		if(iEncoderType.equalsIgnoreCase("hex")) return new HexEncoder();
		if(iEncoderType.equalsIgnoreCase("base64")) return new Base64Encoder();
		return null;
	}
	
	private static Encoder sEncoder = new HexEncoder();
	public static void Configure(String iEncoderType)
	{
		sEncoder = CreateEncoder(iEncoderType);
		if(sEncoder == null) sEncoder = new HexEncoder();
	}

	public static Encoder GetDeaultEncoder()
	{
		assert(sEncoder != null);
		return sEncoder;
	}
}
