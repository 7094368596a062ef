/*
 * Computes a 20-byte digest of a byte buffer and returns it as a CryptoData, optionally clipped,
 * or as a hex string. ripemd160 seeds a five-word chaining array with mdInit and feeds each whole
 * 64-byte block through compress. It then hands the leftover tail to mdFinish, which pads it,
 * writes two length words and compresses once or twice more. compress runs two independent lines
 * of eighty steps over a ten-slot scratch array, each step done by one of the FF to JJJ helpers.
 * The chaining array is the only state the steps share, and each ripemd160 call creates its own.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.crypto;

public class CryptoHash {

	/**
	 * Used by the first left round and the last right round, the only rounds that add no constant.
	 */
	private static final int F(int x, int y, int z)
	{
		return x ^ y ^ z;
	}

	/**
	 * One step: slot a becomes rotl(a + F(b,c,d) + word, s) + e, and slot c is rotated by 10. Only
	 * slots a and c are written, so compress shifts the five indices each step instead of moving
	 * values.
	 */
	private static final void FF(int a, int b, int c, int d, int e, int x, int s, int[] X)
	{
		int A = X[a];
		int B = X[b];
		int C = X[c];
		int D = X[d];
		int E = X[e];
		A += F(B, C, D) + x;

		A = ROL(A, s) + E;
		C = ROL(C, 10);

		X[a] = A;
		X[c] = C;
	}
	
	/**
	 * Right-line twin of FF, also with no added constant; it forms the final right round.
	 */
	private static final void FFF(int a, int b, int c, int d, int e, int x, int s, int[] X)
	{
		int A = X[a];
		int B = X[b];
		int C = X[c];
		int D = X[d];
		int E = X[e];
			
		A += F(B, C, D) + x;
		A = ROL(A, s) + E;
		C = ROL(C, 10);

		X[a] = A;
		X[c] = C;
	}
	
	/**
	 * Bitwise choice: takes y where x has a 1 bit and z where x has a 0 bit.
	 */
	private static final int G(int x, int y, int z)
	{
		return (x & y) | (~x & z);
	}
	
	/**
	 * Hashes every byte of the CryptoData built from iData, keeps all 20 bytes and returns them
	 * through hexEncode.
	 */
	public static final String getSignature(String iData)
	{
		CryptoData lData = new CryptoData(iData);
		CryptoData lResultData = ripemd160(lData);
		return lResultData.hexEncode();
	}
	
	/**
	 * Same step shape as FF but with G and the constant 0x5a827999; second left round.
	 */
	private static final void GG(int a, int b, int c, int d, int e, int x, int s,
	int[] X)
	{
		int A = X[a];
		int B = X[b];
		int C = X[c];
		int D = X[d];
		int E = X[e];
		A += G(B, C, D) + x + 0x5a827999;

		A = ROL(A, s) + E;
		C = ROL(C, 10);

		X[a] = A;
		X[c] = C;
	}

	/**
	 * Right-line step with G and the constant 0x7a6d76e9; fourth right round.
	 */
	private static final void GGG(int a, int b, int c, int d, int e, int x, int s,
	int[] X)
	{
		int A = X[a];
		int B = X[b];
		int C = X[c];
		int D = X[d];
		int E = X[e];
		A += G(B, C, D) + x + 0x7a6d76e9;

		A = ROL(A, s) + E;
		C = ROL(C, 10);

		X[a] = A;
		X[c] = C;
	}

	/**
	 * Third-round function for both lines; HH and HHH differ only in their added constant.
	 */
	private static final int H(int x, int y, int z)
	{
		return (x | ~y) ^ z;
	}

	private static final void HH(int a, int b, int c, int d, int e, int x, int s,
	int[] X)
	{
		int A = X[a];
		int B = X[b];
		int C = X[c];
		int D = X[d];
		int E = X[e];
		A += H(B, C, D) + x + 0x6ed9eba1;

		A = ROL(A, s) + E;
		C = ROL(C, 10);

		X[a] = A;
		X[c] = C;
	}

	private static final void HHH(int a, int b, int c, int d, int e, int x, int s,
	int[] X)
	{
		int A = X[a];
		int B = X[b];
		int C = X[c];
		int D = X[d];
		int E = X[e];
		A += H(B, C, D) + x + 0x6d703ef3;

		A = ROL(A, s) + E;
		C = ROL(C, 10);

		X[a] = A;
		X[c] = C;
	}

	/**
	 * Bitwise choice steered by z: takes x where z has a 1 bit and y elsewhere.
	 */
	private static final int I(int x, int y, int z)
	{
		return (x & z) | (y & ~z);
	}
	
	private static final void II(int a, int b, int c, int d, int e, int x, int s,
	int[] X)
	{
		int A = X[a];
		int B = X[b];
		int C = X[c];
		int D = X[d];
		int E = X[e];
		
		// Subtracting 0x70e44324 gives, modulo 2^32, the same sum as adding 0x8f1bbcdc; fourth
		// left round.
		A += I(B, C, D) + x - 0x70e44324;

		A = ROL(A, s) + E;
		C = ROL(C, 10);

		X[a] = A;
		X[c] = C;
	}

	private static final void III(int a, int b, int c, int d, int e, int x, int s,
	int[] X)
	{
		int A = X[a];
		int B = X[b];
		int C = X[c];
		int D = X[d];
		int E = X[e];
		
		A += I(B, C, D) + x + 0x5c4dd124;

		A = ROL(A, s) + E;
		C = ROL(C, 10);

		X[a] = A;
		X[c] = C;
	}

	/**
	 * Used by the fifth left round and the first right round.
	 */
	private static final int J(int x, int y, int z)
	{
		return x ^ (y | ~z);
	}

	private static final void JJ(int a, int b, int c, int d, int e, int x, int s,
	int[] X)
	{
		int A = X[a];
		int B = X[b];
		int C = X[c];
		int D = X[d];
		int E = X[e];
		
		// Subtracting 0x56ac02b2 wraps to the same sum as adding 0xa953fd4e; fifth left round.
		A += J(B, C, D) + x - 0x56ac02b2;

		A = ROL(A, s) + E;
		C = ROL(C, 10);

		X[a] = A;
		X[c] = C;
	}

	/**
	 * Right-line step with J and the constant 0x50a28be6; it opens the right line.
	 */
	private static final void JJJ(int a, int b, int c, int d, int e, int x, int s,
	int[] X)
	{
		int A = X[a];
		int B = X[b];
		int C = X[c];
		int D = X[d];
		int E = X[e];
		
		A += J(B, C, D) + x + 0x50a28be6;

		A = ROL(A, s) + E;
		C = ROL(C, 10);

		X[a] = A;
		X[c] = C;
	}

	// Pads the trailing bytes, appends the length words and runs the final compression.
	private static final void mdFinish(int[] imdBuffer, byte[] iData, int iMsgLen)
	{
		// A fresh zeroed block, so the XORs below act as plain stores.
		int[] X = new int[16];
		// A null tail, passed when the message length is a multiple of 64, counts as zero bytes.
		int lFinalDataLength=0;
		if (iData != null) {
			lFinalDataLength = iData.length;
			for (int i=0;i<(lFinalDataLength & 0x3f);i++) {
				// Byte i goes to word i/4 at bit 8*(i%4); the char cast and 0xff mask keep a
				// negative byte from filling the word with sign bits.
				X[((i & ~3) >>> 2)] ^= (((char) iData[i]) & 0xff) << (8*(i&3));
			}
		}
		// Places the 0x80 marker byte right after the data. For a 5-byte tail it goes to word 1 at
		// bit 15, which is byte 5.
		X[((lFinalDataLength & ~3) >>> 2) & 0x0f] ^= (1 << (8*(lFinalDataLength & 3))+7);

		// Bytes 56 to 63 must hold the length words, so a tail of 56 to 63 bytes needs another
		// block. For example, a 60-byte tail puts the marker at byte 60, that block is compressed,
		// and the length words go into a new zero block.
		if ((lFinalDataLength & 0x3f) > 55) {
			compress(imdBuffer,X);
			X = new int[16];
		}
		// X[14] is the tail length times eight; X[15] ORs the tail length's top three bits, zero
		// for any tail under 64 bytes, with iMsgLen times eight. For a 70-byte message the tail is
		// 6 bytes, so X[14]=48 and X[15]=560.
		X[14] = lFinalDataLength << 3;

		X[15] = (lFinalDataLength & 0xe0000000 ) >>> 29;
		X[15] = (X[15] | (iMsgLen << 3));
		compress(imdBuffer,X);
	}
	
	/**
	 * Loads the five starting chaining words; every digest begins from these.
	 */
	private static final void mdInit(int[] imdBuffer)
	{
		imdBuffer[0] = 0x67452301;
		imdBuffer[1] = 0xefcdab89;
		imdBuffer[2] = 0x98badcfe;
		imdBuffer[3] = 0x10325476;
		imdBuffer[4] = 0xc3d2e1f0;
	}	

	/**
	 * Hashes the whole buffer and returns all 20 bytes.
	 */
	static final CryptoData ripemd160(CryptoData iData)
	{
		return ripemd160(iData, 20, iData.getData().length);
	}
	
	/**
	 * Hashes the whole buffer; a length from 1 to 19 clips the digest, and any other value keeps
	 * 20 bytes.
	 */
	static final CryptoData ripemd160(CryptoData iData, int inMaxHashLength)
	{
		return ripemd160(iData, inMaxHashLength, iData.getData().length);
	}
	
	// Hashes the first lSourceDataLength bytes; the 20-byte result is clipped to inMaxHashLength when that is between 1 and 19.
	static final CryptoData ripemd160(CryptoData iData, int inMaxHashLength, int lSourceDataLength)
	{
		int[] lHash = new int[5];
		mdInit(lHash);
		// Whole blocks are compressed straight from the source. For example, 130 bytes gives two
		// blocks and a 2-byte tail, while 128 bytes gives two blocks and no tail.
		int lSteps = lSourceDataLength / 64;
		int lBytesRemaining = lSourceDataLength;
		int lSourcePos = 0;
		byte[] lData = iData.getData();
		for (int i=0;i<lSteps; i++) {
			// Reads sixteen little-endian words starting at lSourcePos. lSourceDataLength must not
			// exceed the buffer length, or this read or the copy below throws an
			// index-out-of-bounds exception.
			int[] lSourceDataBlock = CryptoPortUtils.byteArrayToIntArray(lData, lSourcePos, 16);
			lSourcePos += 64;
			compress(lHash, lSourceDataBlock);
			lBytesRemaining -= 64;
		}
		byte[] lLastBlock = null;
		// When the length is a multiple of 64, zero included, lLastBlock stays null and mdFinish
		// pads an empty tail.
		if (lSourceDataLength > lSourcePos) {
			lLastBlock = new byte[lSourceDataLength-lSourcePos];
			System.arraycopy(lData,lSourcePos,lLastBlock,0,lSourceDataLength-lSourcePos);
		}
		
		mdFinish(lHash, lLastBlock, lSourceDataLength);
		// Writes the five chaining words lowest byte first, giving 20 bytes.
		byte[] lResultHash = CryptoPortUtils.intArrayToByteArray(lHash, 0, 5);
		if (inMaxHashLength>0 && inMaxHashLength < 20) {
			byte[] lClippedResult = new byte[inMaxHashLength];
			System.arraycopy(lResultHash, 0, lClippedResult, 0, inMaxHashLength);
			lResultHash = lClippedResult;
		}
		return (new CryptoData(lResultHash, EnumCipher.AES));
	}

	// Rotates x left by n bits.
	private static final int ROL(int x, int n)
	{
		// For the counts used here, 5 to 15, the mask clears only low bits that the unsigned shift
		// drops anyway, so the result equals (x << n) | (x >>> (32 - n)).
		return (x << n) | (( x & ~((1 << n) - 1)) >>> (32 - n));
	}
	
	// Processes one 16-word block with the left line (slots 0-4) and the parallel line (slots 5-9).
	private static final void compress(int[] imdBuffer, int[] iData)
	{
		// Both lines start from the same chaining words. imdBuffer stays untouched until all steps
		// finish, because the final mix needs its old values.
		int[] data = new int[10];
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 5; j++)
				data[i * 5 + j] = imdBuffer[j];

		FF(0, 1, 2, 3, 4, iData[0], 11, data);
		FF(4, 0, 1, 2, 3, iData[1], 14, data);
		FF(3, 4, 0, 1, 2, iData[2], 15, data);
		FF(2, 3, 4, 0, 1, iData[3], 12, data);
		FF(1, 2, 3, 4, 0, iData[4], 5, data);
		FF(0, 1, 2, 3, 4, iData[5], 8, data);
		FF(4, 0, 1, 2, 3, iData[6], 7, data);
		FF(3, 4, 0, 1, 2, iData[7], 9, data);
		FF(2, 3, 4, 0, 1, iData[8], 11, data);
		FF(1, 2, 3, 4, 0, iData[9], 13, data);
		FF(0, 1, 2, 3, 4, iData[10], 14, data);
		FF(4, 0, 1, 2, 3, iData[11], 15, data);
		FF(3, 4, 0, 1, 2, iData[12], 6, data);
		FF(2, 3, 4, 0, 1, iData[13], 7, data);
		FF(1, 2, 3, 4, 0, iData[14], 9, data);
		FF(0, 1, 2, 3, 4, iData[15], 8, data);
		GG(4, 0, 1, 2, 3, iData[7], 7, data);
		GG(3, 4, 0, 1, 2, iData[4], 6, data);
		GG(2, 3, 4, 0, 1, iData[13], 8, data);
		GG(1, 2, 3, 4, 0, iData[1], 13, data);
		GG(0, 1, 2, 3, 4, iData[10], 11, data);
		GG(4, 0, 1, 2, 3, iData[6], 9, data);
		GG(3, 4, 0, 1, 2, iData[15], 7, data);
		GG(2, 3, 4, 0, 1, iData[3], 15, data);
		GG(1, 2, 3, 4, 0, iData[12], 7, data);
		GG(0, 1, 2, 3, 4, iData[0], 12, data);
		GG(4, 0, 1, 2, 3, iData[9], 15, data);
		GG(3, 4, 0, 1, 2, iData[5], 9, data);
		GG(2, 3, 4, 0, 1, iData[2], 11, data);
		GG(1, 2, 3, 4, 0, iData[14], 7, data);
		GG(0, 1, 2, 3, 4, iData[11], 13, data);
		GG(4, 0, 1, 2, 3, iData[8], 12, data);
		HH(3, 4, 0, 1, 2, iData[3], 11, data);
		HH(2, 3, 4, 0, 1, iData[10], 13, data);
		HH(1, 2, 3, 4, 0, iData[14], 6, data);
		HH(0, 1, 2, 3, 4, iData[4], 7, data);
		HH(4, 0, 1, 2, 3, iData[9], 14, data);
		HH(3, 4, 0, 1, 2, iData[15], 9, data);
		HH(2, 3, 4, 0, 1, iData[8], 13, data);
		HH(1, 2, 3, 4, 0, iData[1], 15, data);
		HH(0, 1, 2, 3, 4, iData[2], 14, data);
		HH(4, 0, 1, 2, 3, iData[7], 8, data);
		HH(3, 4, 0, 1, 2, iData[0], 13, data);
		HH(2, 3, 4, 0, 1, iData[6], 6, data);
		HH(1, 2, 3, 4, 0, iData[13], 5, data);
		HH(0, 1, 2, 3, 4, iData[11], 12, data);
		HH(4, 0, 1, 2, 3, iData[5], 7, data);
		HH(3, 4, 0, 1, 2, iData[12], 5, data);
		II(2, 3, 4, 0, 1, iData[1], 11, data);
		II(1, 2, 3, 4, 0, iData[9], 12, data);
		II(0, 1, 2, 3, 4, iData[11], 14, data);
		II(4, 0, 1, 2, 3, iData[10], 15, data);
		II(3, 4, 0, 1, 2, iData[0], 14, data);
		II(2, 3, 4, 0, 1, iData[8], 15, data);
		II(1, 2, 3, 4, 0, iData[12], 9, data);
		II(0, 1, 2, 3, 4, iData[4], 8, data);
		II(4, 0, 1, 2, 3, iData[13], 9, data);
		II(3, 4, 0, 1, 2, iData[3], 14, data);
		II(2, 3, 4, 0, 1, iData[7], 5, data);
		II(1, 2, 3, 4, 0, iData[15], 6, data);
		II(0, 1, 2, 3, 4, iData[14], 8, data);
		II(4, 0, 1, 2, 3, iData[5], 6, data);
		II(3, 4, 0, 1, 2, iData[6], 5, data);
		II(2, 3, 4, 0, 1, iData[2], 12, data);
		JJ(1, 2, 3, 4, 0, iData[4], 9, data);
		JJ(0, 1, 2, 3, 4, iData[0], 15, data);
		JJ(4, 0, 1, 2, 3, iData[5], 5, data);
		JJ(3, 4, 0, 1, 2, iData[9], 11, data);
		JJ(2, 3, 4, 0, 1, iData[7], 6, data);
		JJ(1, 2, 3, 4, 0, iData[12], 8, data);
		JJ(0, 1, 2, 3, 4, iData[2], 13, data);
		JJ(4, 0, 1, 2, 3, iData[10], 12, data);
		JJ(3, 4, 0, 1, 2, iData[14], 5, data);
		JJ(2, 3, 4, 0, 1, iData[1], 12, data);
		JJ(1, 2, 3, 4, 0, iData[3], 13, data);
		JJ(0, 1, 2, 3, 4, iData[8], 14, data);
		JJ(4, 0, 1, 2, 3, iData[11], 11, data);
		JJ(3, 4, 0, 1, 2, iData[6], 8, data);
		JJ(2, 3, 4, 0, 1, iData[15], 5, data);
		JJ(1, 2, 3, 4, 0, iData[13], 6, data);

		// The right line touches only slots 5 to 9 and runs the functions in reverse order, J
		// first and F last. It never reads the left slots, so the two lines do not depend on each
		// other.
		JJJ(5, 6, 7, 8, 9, iData[5], 8, data);
		JJJ(9, 5, 6, 7, 8, iData[14], 9, data);
		JJJ(8, 9, 5, 6, 7, iData[7], 9, data);
		JJJ(7, 8, 9, 5, 6, iData[0], 11, data);
		JJJ(6, 7, 8, 9, 5, iData[9], 13, data);
		JJJ(5, 6, 7, 8, 9, iData[2], 15, data);
		JJJ(9, 5, 6, 7, 8, iData[11], 15, data);
		JJJ(8, 9, 5, 6, 7, iData[4], 5, data);
		JJJ(7, 8, 9, 5, 6, iData[13], 7, data);
		JJJ(6, 7, 8, 9, 5, iData[6], 7, data);
		JJJ(5, 6, 7, 8, 9, iData[15], 8, data);
		JJJ(9, 5, 6, 7, 8, iData[8], 11, data);
		JJJ(8, 9, 5, 6, 7, iData[1], 14, data);
		JJJ(7, 8, 9, 5, 6, iData[10], 14, data);
		JJJ(6, 7, 8, 9, 5, iData[3], 12, data);
		JJJ(5, 6, 7, 8, 9, iData[12], 6, data);
		III(9, 5, 6, 7, 8, iData[6], 9, data);
		III(8, 9, 5, 6, 7, iData[11], 13, data);
		III(7, 8, 9, 5, 6, iData[3], 15, data);
		III(6, 7, 8, 9, 5, iData[7], 7, data);
		III(5, 6, 7, 8, 9, iData[0], 12, data);
		III(9, 5, 6, 7, 8, iData[13], 8, data);
		III(8, 9, 5, 6, 7, iData[5], 9, data);
		III(7, 8, 9, 5, 6, iData[10], 11, data);
		III(6, 7, 8, 9, 5, iData[14], 7, data);
		III(5, 6, 7, 8, 9, iData[15], 7, data);
		III(9, 5, 6, 7, 8, iData[8], 12, data);
		III(8, 9, 5, 6, 7, iData[12], 7, data);
		III(7, 8, 9, 5, 6, iData[4], 6, data);
		III(6, 7, 8, 9, 5, iData[9], 15, data);
		III(5, 6, 7, 8, 9, iData[1], 13, data);
		III(9, 5, 6, 7, 8, iData[2], 11, data);

		HHH(8, 9, 5, 6, 7, iData[15], 9, data);
		HHH(7, 8, 9, 5, 6, iData[5], 7, data);
		HHH(6, 7, 8, 9, 5, iData[1], 15, data);
		HHH(5, 6, 7, 8, 9, iData[3], 11, data);
		HHH(9, 5, 6, 7, 8, iData[7], 8, data);
		HHH(8, 9, 5, 6, 7, iData[14], 6, data);
		HHH(7, 8, 9, 5, 6, iData[6], 6, data);
		HHH(6, 7, 8, 9, 5, iData[9], 14, data);
		HHH(5, 6, 7, 8, 9, iData[11], 12, data);
		HHH(9, 5, 6, 7, 8, iData[8], 13, data);
		HHH(8, 9, 5, 6, 7, iData[12], 5, data);
		HHH(7, 8, 9, 5, 6, iData[2], 14, data);
		HHH(6, 7, 8, 9, 5, iData[10], 13, data);
		HHH(5, 6, 7, 8, 9, iData[0], 13, data);
		HHH(9, 5, 6, 7, 8, iData[4], 7, data);
		HHH(8, 9, 5, 6, 7, iData[13], 5, data);
		GGG(7, 8, 9, 5, 6, iData[8], 15, data);
		GGG(6, 7, 8, 9, 5, iData[6], 5, data);
		GGG(5, 6, 7, 8, 9, iData[4], 8, data);
		GGG(9, 5, 6, 7, 8, iData[1], 11, data);
		GGG(8, 9, 5, 6, 7, iData[3], 14, data);
		GGG(7, 8, 9, 5, 6, iData[11], 14, data);
		GGG(6, 7, 8, 9, 5, iData[15], 6, data);
		GGG(5, 6, 7, 8, 9, iData[0], 14, data);
		GGG(9, 5, 6, 7, 8, iData[5], 6, data);
		GGG(8, 9, 5, 6, 7, iData[12], 9, data);
		GGG(7, 8, 9, 5, 6, iData[2], 12, data);
		GGG(6, 7, 8, 9, 5, iData[13], 9, data);
		GGG(5, 6, 7, 8, 9, iData[9], 12, data);
		GGG(9, 5, 6, 7, 8, iData[7], 5, data);
		GGG(8, 9, 5, 6, 7, iData[10], 15, data);
		GGG(7, 8, 9, 5, 6, iData[14], 8, data);
		FFF(6, 7, 8, 9, 5, iData[12], 8, data);
		FFF(5, 6, 7, 8, 9, iData[15], 5, data);
		FFF(9, 5, 6, 7, 8, iData[10], 12, data);
		FFF(8, 9, 5, 6, 7, iData[4], 9, data);
		FFF(7, 8, 9, 5, 6, iData[1], 12, data);
		FFF(6, 7, 8, 9, 5, iData[5], 5, data);
		FFF(5, 6, 7, 8, 9, iData[8], 14, data);
		FFF(9, 5, 6, 7, 8, iData[7], 6, data);
		FFF(8, 9, 5, 6, 7, iData[6], 8, data);
		FFF(7, 8, 9, 5, 6, iData[2], 13, data);
		FFF(6, 7, 8, 9, 5, iData[13], 6, data);
		FFF(5, 6, 7, 8, 9, iData[14], 5, data);
		FFF(9, 5, 6, 7, 8, iData[0], 15, data);
		FFF(8, 9, 5, 6, 7, iData[3], 13, data);
		FFF(7, 8, 9, 5, 6, iData[9], 11, data);
		FFF(6, 7, 8, 9, 5, iData[11], 11, data);
			
		// Each new chaining word is an old chaining word plus one left slot and one right slot.
		// Word 0's sum is held in data[8] first, because imdBuffer[1] is overwritten next and
		// imdBuffer[0] is still needed for word 4.
		data[8] += data[2] + imdBuffer[1];
		imdBuffer[1] = imdBuffer[2] + data[3] + data[9];
		imdBuffer[2] = imdBuffer[3] + data[4] + data[5];
		imdBuffer[3] = imdBuffer[4] + data[0] + data[6];
		imdBuffer[4] = imdBuffer[0] + data[1] + data[7];

		imdBuffer[0] = data[8];
	}
}
