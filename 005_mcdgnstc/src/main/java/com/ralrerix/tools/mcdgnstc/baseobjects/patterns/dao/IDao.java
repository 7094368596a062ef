package com.ralrerix.tools.mcdgnstc.baseobjects.patterns.dao;

/**
 * Data Access Object Interface
 * <p>
 * Takes care of accessing persistent data.
 * 
 */
public interface IDao<T, K>
{
	/**
	 * Stores a data object into the persistent layer. Not allowed to overwrite
	 * existing information. If this happens, a DaoException needs to be thrown.
	 * 
	 * @param iObject
	 *            The object to store
	 * @param iKeyToStore
	 *            The key to store the information as
	 */
	public void insertData(T iObject, K iKeyToStore) throws DaoException;

	/**
	 * Stores a data object into the persistent layer. Not allowed to overwrite
	 * existing information. The key used to store will be queried from the
	 * object
	 * 
	 * @param iObject
	 *            The object to store
	 */
	public void insertData(T iObject) throws DaoException;

	/**
	 * Deletes a single information object, identified by his key, from the
	 * persistent storage.
	 * 
	 * @param iObject
	 *            The object to delete
	 */
	public void deleteData(T iObject) throws DaoException;

	/**
	 * Deletes a single information object, identified by his key, from the
	 * persistent storage.
	 * 
	 * @param iKeyOfObjectToDelete
	 *            The key of the object to delte
	 */
	public void deleteDataWithKey(K iKeyOfObjectToDelete) throws DaoException;

	/**
	 * Gets a object, identified by his key, from the persistent storage
	 * 
	 * @param iKeyToExtract
	 *            The key of the object which should be gotten.
	 */
	public T getData(K iKeyToExtract) throws DaoException;

	/**
	 * Gets the key of an object, how it is known by the DAO
	 * 
	 * @param mObject
	 *            The object to query
	 * @return It's key.
	 */
	public K getKeyOf(T mObject) throws DaoException;

	/**
	 * Updates a certain object and stores the given information in the
	 * persistent layer
	 * 
	 * @param iObject
	 *            The object which should be updated
	 * @param iKeyToStore
	 *            The key to store the data to
	 */
	public void updateData(T iObject, K iKeyToStore) throws DaoException;

	/**
	 * Method to query if the information referred by the key given in the
	 * parameter exists
	 * @param iKey The key to query
	 * @return True means the key exists, false means it does not exist
	 */
	public boolean exists(K iKey);

}
