/*
 * Stores and reads objects as XML files through java.beans XMLEncoder and XMLDecoder, using the
 * file path string as the key. Insert rejects a path that already exists, update writes without
 * checking, and delete removes the file. The object-only insert, object delete and key lookup
 * always throw DaoException. Both insert and update write through writeTofile.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.dao.impl;

import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.dao.DaoException;
import com.ralrerix.tools.mcdgnstc.baseobjects.patterns.dao.IDao;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class XMLEncoderDao<T>
	implements IDao<T, String>
{

	@Override
	public void deleteData(T iObject)
		throws DaoException
	{
		throw new DaoException("The delete operation is not supported by this DAO");

	}

	@Override
	public void deleteDataWithKey(String iKeyOfObjectToDelete)
		throws DaoException
	{
		try
		{
			File lTarget = new File(iKeyOfObjectToDelete);

			if (!lTarget.exists())
			{
				// A missing file is reported as an error, not treated as already deleted.
				throw new DaoException("File " + iKeyOfObjectToDelete + "does not exist");
			} else if (!lTarget.delete())
			{
				throw new DaoException("File " + iKeyOfObjectToDelete + " was not deleted because of an unwknown reason");
			}
		} catch (SecurityException e)
		{
			// SecurityException is wrapped so callers deal with one checked exception type.
			throw new DaoException(e);
		}

	}

	@Override
	public T getData(String mPersistFileName)
		throws DaoException
	{
		T lT = null;
		XMLDecoder lDec;
		try
		{
			lDec = new XMLDecoder(new BufferedInputStream(new FileInputStream(mPersistFileName)));
			// The cast is unchecked, so a file holding another type fails only later, where the
			// result is used as T.
			lT = (T) lDec.readObject();
			lDec.close();
		} catch (FileNotFoundException iE)
		{
			throw new DaoException(iE);
		}
		return lT;
	}

	@Override
	public String getKeyOf(T mObject)
		throws DaoException
	{
		throw new DaoException("The getKeyOf operation is not supported by this DAO");
	}

	@Override
	public void insertData(T iObject, String iKeyToStore)
		throws DaoException
	{
		// A path that already exists, whether file or directory, is rejected before any write.
		if (exists(iKeyToStore))
		{
			throw new DaoException("File " + iKeyToStore + " already exists");
		}
		try
		{
			writeTofile(iObject, iKeyToStore);
		} catch (FileNotFoundException iE)
		{
			throw new DaoException(iE);
		}

	}

	@Override
	public void insertData(T iObject)
		throws DaoException
	{
		throw new DaoException(
				"The insertData(T t) operation is not supported by this DAO, try usint insertData(T t, String k");

	}

	@Override
	public void updateData(T iObject, String iKeyToStore)
		throws DaoException
	{
		try
		{
			// There is no existence check here, so update also creates a missing file.
			writeTofile(iObject, iKeyToStore);
		} catch (FileNotFoundException iE)
		{
			throw new DaoException(iE);
		}
	}

	private void writeTofile(T iObject, String iKeyToStore)
		throws FileNotFoundException
	{
		// FileOutputStream creates or truncates the file at the path, and close flushes the
		// encoded XML.
		XMLEncoder lEnc = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(iKeyToStore)));
		lEnc.writeObject(iObject);
		lEnc.close();
	}

	@Override
	public boolean exists(String iKey)
	{
		File lFile = new File(iKey);
		return lFile.exists();
	}

}
