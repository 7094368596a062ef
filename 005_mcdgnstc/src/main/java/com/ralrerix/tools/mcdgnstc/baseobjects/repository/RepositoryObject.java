/*
 * Abstract serializable base for objects kept in the diagnostics repository. Identity (GUID,
 * creation time, owner) is fixed at construction, while type, subtype, per-locale names and
 * descriptions, the last-modified stamp and parent objects keyed by type can change. A new object
 * gets a generated or given GUID and takes the current user as owner and last modifier; the long
 * constructor rebuilds one from stored parts and ends with setDefinition. Subclasses supply
 * setDefinition and getDefinition and may override initialize.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.repository;

import com.ralrerix.tools.mcdgnstc.baseobjects.StringHelpers;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.sun.security.auth.module.NTSystem;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public abstract class RepositoryObject implements Serializable {

	private static final long serialVersionUID = 1L;

	// **Type and Subtype**
	protected RepositoryObjectType mType;
	protected RepositoryObjectSubType mSubType;

	// **Names**
	protected Map<String, String> mNames;

	// **Descriptions**
	protected Map<String, String> mDescriptions;

	// ** Shared Parameters **
	protected Timestamp mModifiedDate;

	protected String mModifiedBy;

	// Parent Objects
	protected Map<RepositoryObjectType, RepositoryObject> mParentObjects;

	protected final String mGUID;
	protected final Timestamp mCreatedDate;
	protected final String mOwner;

	final protected String DEFAULT_LOCALE_ID = "6834BE603A6C4E0AB186C2031EA92F7F";

	public RepositoryObject(RepositoryObjectType iType, RepositoryObjectSubType iSubType) {
		this(iType, iSubType, StringHelpers.GenerateGUID());
	}

	public RepositoryObject(RepositoryObjectType iType, RepositoryObjectSubType iSubType, String iGUID) {
		mGUID = iGUID;
		mCreatedDate = new Timestamp(System.currentTimeMillis());
		// Owner comes from NTSystem on Windows and from the user.name property elsewhere, the same
		// rule saveObject uses for the modifier.
		if (System.getProperty("os.name").toLowerCase().contains("windows")) {
			// ONLY FOR WINDOWS
			mOwner = new NTSystem().getName();
		} else {
			mOwner = System.getProperty("user.name");
		}
		// A new object reads as last modified by its owner at its creation time.
		mModifiedBy = mOwner;
		mModifiedDate = mCreatedDate;
		mNames = new HashMap<String, String>();
		mDescriptions = new HashMap<String, String>();
		mParentObjects = new HashMap<RepositoryObjectType, RepositoryObject>();
		mType = iType;
		mSubType = iSubType;
	}

	public RepositoryObject(String iGUID, Timestamp iCreatedDate, String iOwner, RepositoryObjectType iType,
			RepositoryObjectSubType iSubType, Map<String, String> iNames,
			Map<String, String> iDescriptions, String iDefinitionXML, Timestamp iModifiedDate, String iModifiedBy,
			Map<RepositoryObjectType, RepositoryObject> iParentObjects) throws DiagnosticException {
		super();
		// Identity
		this.mGUID = iGUID;
		this.mCreatedDate = iCreatedDate;
		this.mOwner = iOwner;

		// ** Type and Subtype **
		this.mType = iType;
		this.mSubType = iSubType;

		// ** Names **
		mNames = new HashMap<String, String>();
		mDescriptions = new HashMap<String, String>();

		// Parent Objects
		mParentObjects = new HashMap<RepositoryObjectType, RepositoryObject>();

		// ** Copy Data **
		// Names
		mNames.putAll(iNames);

		// Descriptions
		mDescriptions.putAll(iDescriptions);

		// ** Shared Parameters **
		this.mModifiedDate = iModifiedDate;

		this.mModifiedBy = iModifiedBy;

		// The setDefinition call that follows runs subclass code from inside this constructor, so
		// it sees the fields set here but not yet the subclass's own field initializers.
		this.mParentObjects.putAll(iParentObjects);

		// Definition XML - set after all other fields
		setDefinition(iDefinitionXML);
	}

	/**
	 * The file repository calls this on each object right after restoring it.
	 */
	public void initialize() {
		// ** Empty - may be overridden **
	}

	public Timestamp getModifiedDate() {
		return mModifiedDate;
	}

	public void setModifiedDate(Timestamp modifiedDate) {
		mModifiedDate = modifiedDate;
	}

	public String getModifiedBy() {
		return mModifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		mModifiedBy = modifiedBy;
	}

	public Timestamp getCreatedDate() {
		return mCreatedDate;
	}

	public String getOwner() {
		return mOwner;
	}

	public String getID() {
		return mGUID;
	}

	public RepositoryObjectType getType() {
		return mType;
	}

	public RepositoryObjectSubType getSubType() {
		return mSubType;
	}

	/**
	 * Returns null when no name was added for that locale.
	 */
	public String getName(String iLocaleID) {
		return mNames.get(iLocaleID);
	}

	public String getDescription(String iLocaleID) {
		return mDescriptions.get(iLocaleID);
	}

	public abstract void setDefinition(String iDefinitionXML) throws DiagnosticException;

	public abstract String getDefinition() throws DiagnosticException;

	/**
	 * A second call with the same locale replaces the earlier name.
	 */
	public void addName(String iLocaleId, String iName) {
		mNames.put(iLocaleId, iName);

	}

	public void addDescription(String iLocaleId, String iDescription) {
		mDescriptions.put(iLocaleId, iDescription);

	}
}
