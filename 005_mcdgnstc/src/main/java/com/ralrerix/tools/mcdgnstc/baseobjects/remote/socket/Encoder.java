/*
 * Converts between raw bytes and a text form, and names the encoding used.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.socket;

public interface Encoder
{
	public String Encode(byte[] iBytes);
	public byte[] Decode(String iString);
	public String GetEncoderName();
}
