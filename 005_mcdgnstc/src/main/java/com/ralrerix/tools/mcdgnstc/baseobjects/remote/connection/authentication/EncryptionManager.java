/*
 * Holds a string in both plain and encrypted form, and accepts either form as input. The
 * constructor first tries to decrypt its argument. If that fails, it treats the argument as plain
 * text and encrypts it with AES. Each step builds CryptoUtils from StringUtils.getConfigString().
 * Only the encrypted form is serialized, and GetString rebuilds the plain form on demand.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.remote.connection.authentication;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.CryptoUtils;
import com.ralrerix.tools.mcdgnstc.baseobjects.crypto.EnumCipher;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;

import java.io.Serializable;

public class EncryptionManager implements Serializable
{
	static final long serialVersionUID = 1;

	/**
	 * Transient, so it is null after deserialization until GetString decrypts mEncryptedString
	 * again.
	 */
	private transient String mString;
	private final String mEncryptedString;
	
	public EncryptionManager(String iString)
	{
		String lString = null;
		String lEncryptedString = null;
		try {
			CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());
			lString = lCrypto.decrypt(iString);
			lEncryptedString = iString;
		} catch (DiagnosticException ex) {
			// Decryption threw DiagnosticException, so the argument is taken as plain text and its
			// encrypted form is produced here.
			try {
				CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());
				lEncryptedString = lCrypto.encrypt(iString, EnumCipher.AES);
				lString = iString;
			} catch (DiagnosticException ex1) {
				// impossible
				assert(false);
			}
		}
		
		mString = lString;
		mEncryptedString = lEncryptedString;
	}
	
	public String GetString() 
	{
		assert(mEncryptedString != null);
		if (mString == null)
		{
			try {
				CryptoUtils lCrypto = new CryptoUtils(StringUtils.getConfigString());
				mString = lCrypto.decrypt(mEncryptedString);
			} catch (DiagnosticException ex) {
				// impossible
				assert(false);
			}
		}
		return mString;
	}
	
	public String GetEncryptedString() 
	{
		assert(mEncryptedString != null);
		return mEncryptedString;
	}
	
	@Override
	public boolean equals(Object iObject) 
	{
	    if ( this == iObject ) return true;
	    if ( !(iObject instanceof EncryptionManager) ) return false;
	    final EncryptionManager lEncryptionManager = (EncryptionManager)iObject;
	    
	    // Equality and hashCode both use the decrypted string, so instances match on their plain
	    // text whichever form each was built from.
	    if (GetString().equals(lEncryptionManager.GetString()))
	    	return true;
		return false;
	}
	
	@Override
	public int hashCode()
	{
		return GetString().hashCode();
	}

}
