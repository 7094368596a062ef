/*
 * Packs and unpacks int arrays as byte arrays, lowest byte first, and adds two right-shift
 * helpers. ripemd160 reads blocks through byteArrayToIntArray and emits the digest through
 * intArrayToByteArray.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.crypto;

/*
 * Little-endian conversions between byte and int arrays used by the hash code.
 */
class CryptoPortUtils {
	
	static final int byteArrayToInt(byte[] iSource, int iSourcePos)
	{
		int n=0;
		for (int i=0;i<4;i++) {
			// The char cast plus 0xff mask stops sign filling; bytes 01 02 03 04 give 0x04030201.
			n |= ((((char) iSource[i+iSourcePos]) & 0xff) << (8*i));
		}
			return n;
	}
	
	static final int[] byteArrayToIntArray(byte[] iSource, int iSourcePos, int iCount)
	{
		int[] ResultIntArray = new int[iCount];
		for (int i = 0; i < iCount; i++) {
			ResultIntArray[i] = byteArrayToInt(iSource, i * 4 + iSourcePos);
		}

		return ResultIntArray;
	}
	
	static final int cShiftRight(int iNumber, int iCount)
	{
		// Clearing the low iCount bits first leaves the same value as iNumber >>> iCount for
		// counts 0 to 31.
		return (iNumber & (-1 << iCount)) >>> iCount;
	}
	
	static final int cCharShiftRight(int iNumber, int iCount)
	{
		int lNumber = iNumber;
		// Treats bit 7 as a sign: 0x90 becomes 0xFFFFFF90, so a shift of 4 returns 0xF9.
		if ((lNumber & 0x80) != 0)
			lNumber |= 0xFFFFFF00;
	
		return ((lNumber >> iCount) & 0xFF);
	}
	
	static final byte[] intArrayToByteArray(int[] iSource, int iSourcePos, int iDestCount)
	{
		byte[] ResultArray = new byte[iDestCount * 4];

		for (int i = 0; i < iDestCount; i++) {
			intToByteArray(iSource[i + iSourcePos], ResultArray, i * 4);
		}

		return ResultArray;
	}
	
	static final void intToByteArray(int iSource, byte[] iDest, int iDestPos)
	{
			for (int i=0;i<4;i++)
					iDest[i+iDestPos] = (byte) (cShiftRight(iSource, 8 * i) & 0xFF);
	}
}
