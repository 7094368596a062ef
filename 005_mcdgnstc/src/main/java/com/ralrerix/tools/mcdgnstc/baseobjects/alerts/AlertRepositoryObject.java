/*
 * Holds one alert so it can be stored as a repository object and read through the RTAlert
 * interface. It keeps the alert time, alerting value, product and system check names, email
 * addresses, an optional DiagnosticException, a sequence number, and read and acted flags.
 * getDefinition writes these as named states in a StateContainer string, joining lists with ":::"
 * and formatting the time in GMT. setDefinition reads such a string back and puts defaults in
 * place of missing or unparsable values. Both methods share one static SimpleDateFormat and set
 * its zone to GMT before each use. The alert ID is the GUID held by the RepositoryObject base, and
 * two comparators order alerts by the date inside the alerting value.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.alerts;

import com.ralrerix.tools.mcdgnstc.baseobjects.repository.IRepositoryObjectFactory;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObject;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectFactoryAbstract;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectSubType;
import com.ralrerix.tools.mcdgnstc.baseobjects.repository.RepositoryObjectType;
import com.ralrerix.tools.mcdgnstc.pluginapi.DiagnosticException;
import com.ralrerix.tools.mcdgnstc.pluginapi.RTObjects;
import com.ralrerix.tools.mcdgnstc.pluginapi.StateContainer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public	class	AlertRepositoryObject extends RepositoryObject implements RTObjects.RTAlert {
	private	static final	long		serialVersionUID = 1L;
	//---------------------------------------------------------------------------------------
	private	static final	String		SEQUENCE = "Sequence";
	/**
	 * Neither constructor sets this, so a newly built alert writes 0. It takes a different value
	 * only from setDefinition, which defaults to 1 when the key is missing.
	 */
	private					long		mSequence;
	//---------------------------------------------------------------------------------------	
	private	static final	String		ALERT_TIME = "AlertTime";
	private					Date		mAlertTime;
	//---------------------------------------------------------------------------------------	
	private	static final	String	ALERTING_VALUE = "AlertingValue";
	private					RTObjects.RTAlertingValue mRTAlertingValue;
	//---------------------------------------------------------------------------------------
	private	static final	String		PRODUCT_NAME = "ProductName";
	private					String		mProductName;
	//---------------------------------------------------------------------------------------
	private	static final	String		SYSTEM_CHECK_NAME = "SystemCheckName";
	private					String		mSystemCheckName;
	//---------------------------------------------------------------------------------------	
	private	static final	String		EMAIL_ADDRESSES = "EmailAddressess";
	/**
	 * getDefinition loops over this collection, so it must be non-null whenever a definition is
	 * written.
	 */
	private					Collection<String> mEmailAddresses;
	//---------------------------------------------------------------------------------------	
	private	static final	String		DIAGNOSTIC_EXCEPTION = "DiagnosticException";
	/**
	 * May be null. getDefinition then leaves its key out, and setDefinition turns the missing key
	 * back into null.
	 */
	private					DiagnosticException mDiagnosticException;
	//---------------------------------------------------------------------------------------
	private	static final	String		READ_FLAG = "ReadFlag";
	private					boolean		mReadFlag;
	//---------------------------------------------------------------------------------------
	private	static final	String		ACTED_FLAG = "ActedFlag";
	private					boolean		mActedFlag;
	//---------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------	
	public	AlertRepositoryObject(Date iAlertTime, RTObjects.RTAlertingValue	iRTAlertingValue,
								  String iProductName, String iSystemCheckName,
								  Collection<String> iEmailAddresses,
								  DiagnosticException iDiagnosticException) {
		// Passes no GUID to the base, unlike the second constructor, so the ID comes from
		// RepositoryObject. A new alert starts unread and not acted on.
		super(sFactory.getObjectType(), sFactory.getObjectSubType());
		mAlertTime = iAlertTime;
		mRTAlertingValue = iRTAlertingValue;
		// Null names become "" so that getDefinition always has a string to store for them.
		mProductName = (iProductName != null ? iProductName : "");
		mSystemCheckName = (iSystemCheckName != null ? iSystemCheckName : "");
		mEmailAddresses = iEmailAddresses;
		mDiagnosticException = iDiagnosticException;
		mReadFlag = false;
		mActedFlag = false;
	}
	//---------------------------------------------------------------------------------------
	public	AlertRepositoryObject(Date iAlertTime, RTObjects.RTAlertingValue	iRTAlertingValue,
								  String iProductName, String iSystemCheckName,
								  String iGUID, boolean iReadFlag, boolean iActedFlag,
								  Collection<String> iEmailAddresses,
								  DiagnosticException iDiagnosticException) {
		// Rebuilds an alert whose GUID and flags are already known, keeping them rather than
		// starting fresh.
		super(sFactory.getObjectType(), sFactory.getObjectSubType(), iGUID);
		mAlertTime = iAlertTime;
		mRTAlertingValue = iRTAlertingValue;
		mProductName = (iProductName != null ? iProductName : "");
		mSystemCheckName = (iSystemCheckName != null ? iSystemCheckName : "");
		mEmailAddresses = iEmailAddresses;
		mDiagnosticException = iDiagnosticException;
		mReadFlag = iReadFlag;
		mActedFlag = iActedFlag;
	}
	//---------------------------------------------------------------------------------------	
	@Override
	public	String	getDefinition() throws DiagnosticException {
        StateContainer	lSC = new StateContainer();
        
        lSC.AddState(SEQUENCE, Long.toString(mSequence));
        
        // The zone is set right before formatting because the static format is shared with
        // setDefinition. Using GMT on both sides keeps written and parsed times equal. The pattern
        // mixes 24-hour HH with the marker a, so 13:05 is written as "13:05:00 PM".
        sDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String	lDateString = sDateFormat.format(mAlertTime);
        lSC.AddState(ALERT_TIME, lDateString);
        
        // The alerting value must be non-null here. Its Stringize text is what setDefinition later
        // hands to the RTAlertingValue string constructor.
        lSC.AddState(ALERTING_VALUE, mRTAlertingValue.Stringize());
        
        lSC.AddState(PRODUCT_NAME, mProductName);
        lSC.AddState(SYSTEM_CHECK_NAME, mSystemCheckName);
        
        // Joins with ":::" only between items, so ["a","b"] gives "a:::b", one item gives just
        // that item, and an empty collection gives "".
        StringBuffer	lEmailAddressesString = new StringBuffer();
        boolean			lFirstTime = true;
        for (String lEmailAddress : mEmailAddresses) {
            if (lFirstTime == false) {
            	lEmailAddressesString.append(sStringDelimiter);            	
            }
            lEmailAddressesString.append(lEmailAddress);
            lFirstTime = false;
        }        
        lSC.AddState(EMAIL_ADDRESSES, lEmailAddressesString.toString());
            
        StringBuffer	lMessagesString = new StringBuffer();
        boolean			lFirstMessage = true;
        // The messages are joined the same way, and the key is written only when an exception
        // exists.
        if (mDiagnosticException != null) {
            for (String lMessage : mDiagnosticException.GetMessages()) {
                if (lFirstMessage == false) {
                	lMessagesString.append(sStringDelimiter);            	
                }
                lMessagesString.append(lMessage);
                lFirstMessage = false;
            }
            lSC.AddState(DIAGNOSTIC_EXCEPTION, lMessagesString.toString());
        }

        // The flags are stored as "true" or "false", which Boolean.parseBoolean reads back in
        // setDefinition.
        lSC.AddState(READ_FLAG, Boolean.toString(mReadFlag));
        
        lSC.AddState(ACTED_FLAG, Boolean.toString(mActedFlag));
        
        return lSC.toString();
	}
	//---------------------------------------------------------------------------------------	
	@Override
	public	void	setDefinition(String iDefinitionXML) throws DiagnosticException {
		StateContainer	lSC = new StateContainer();
		// All later reads take their values from this container, each with a default for a missing
		// key.
		lSC.Fill(iDefinitionXML);			
		
        // A missing sequence becomes "1". Text that is not a number makes Long.parseLong throw
        // NumberFormatException, which is not caught here.
        String	lSequenceString = lSC.GetState(SEQUENCE, "1");
        mSequence = Long.parseLong(lSequenceString);
        
        String	lDateString = lSC.GetState(ALERT_TIME, "");
        try {
        	// A missing time arrives as "" and fails to parse. Any parse failure sets the time to
        	// 0 milliseconds since the epoch instead of failing the whole load.
        	sDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
  	        mAlertTime = sDateFormat.parse(lDateString);
        }
        catch (ParseException e) {
        	mAlertTime = new Date();
        	mAlertTime.setTime(0);
        }
        
        String	lAlertingValueString = lSC.GetState(ALERTING_VALUE, "");
        mRTAlertingValue = new RTObjects.RTAlertingValue(lAlertingValueString);

        mProductName = lSC.GetState(PRODUCT_NAME, "");
        
        mSystemCheckName = lSC.GetState(SYSTEM_CHECK_NAME, "");
        
        String	lEmailAddressesString = lSC.GetState(EMAIL_ADDRESSES, "");
        // Splitting an empty string gives one empty element, so an empty string is not split and
        // a definition with no addresses comes back as an empty list.
        String[]	lEmailAddresses = (lEmailAddressesString.length() == 0 ? new String[0] : lEmailAddressesString.split(sStringDelimiter));
        // A fresh ArrayList replaces whatever collection the object held, so the loaded addresses
        // are never added to older ones.
        mEmailAddresses = new ArrayList<String>();
        mDiagnosticException = null;
        for (int i = 0; i < lEmailAddresses.length; i++) {
            mEmailAddresses.add(lEmailAddresses[i]);
        }

        String	lExceptionString = lSC.GetState(DIAGNOSTIC_EXCEPTION, "");
        // For the same reason, a missing exception key gives null, not a DiagnosticException
        // holding one empty message.
        String[]	lExceptions = (lExceptionString.length() == 0 ? new String[0] : lExceptionString.split(sStringDelimiter));
        mDiagnosticException = null;
        // The first piece creates the exception and later pieces are appended as messages. For
        // example, "x:::y" yields one exception holding the messages x and y.
        for (int i = 0; i < lExceptions.length; i++) {
        	if (mDiagnosticException == null)
        		mDiagnosticException = new DiagnosticException(lExceptions[i]);
        	else
        		mDiagnosticException.AddMessage(lExceptions[i]);
        }
        
        String	lReadString = lSC.GetState(READ_FLAG, "");
        // parseBoolean gives true only for "true" in any letter case. A missing flag arrives as ""
        // and becomes false.
        mReadFlag = Boolean.parseBoolean(lReadString);

        String	lActedString = lSC.GetState(ACTED_FLAG, "");
        mActedFlag = Boolean.parseBoolean(lActedString);
	}
	//---------------------------------------------------------------------------------------
    // From Interface RTAlert.
	//---------------------------------------------------------------------------------------	
	@Override
	public	long	GetSequence() {
		return mSequence;		
	}
	//---------------------------------------------------------------------------------------
	@Override
	public	Date	GetAlertTime() {
		return mAlertTime;
	}
	//---------------------------------------------------------------------------------------
	@Override
	public	String	GetAlertID() {
		// There is no separate ID field: the alert ID is the repository GUID from the base class.
		return mGUID;
	}
	//---------------------------------------------------------------------------------------
	@Override
	public	RTObjects.RTCounterKey	GetRTCounterKey() {
		// The counter key is read from the alerting value rather than stored on its own.
		return mRTAlertingValue.mRTCounterKey;
	}
	//---------------------------------------------------------------------------------------
	@Override
	public	RTObjects.RTAlertingValue	GetRTAlertingValue() {
		return mRTAlertingValue;
	}
	//---------------------------------------------------------------------------------------
	@Override
	public	String	GetProductName() {
		return mProductName;
	}
	//---------------------------------------------------------------------------------------
	@Override
	public	String	GetSystemCheckName() {
		return mSystemCheckName;
	}
	//---------------------------------------------------------------------------------------
	@Override
	public	Collection<String>	GetEmailAddresses() {
		return mEmailAddresses;
	}
	//---------------------------------------------------------------------------------------
	@Override
	public	DiagnosticException	GetDiagnosticException() {
		return mDiagnosticException;
	}
	//---------------------------------------------------------------------------------------
	@Override
	public	boolean	GetReadFlag() {
		return mReadFlag;
	}
	//---------------------------------------------------------------------------------------
	public	void	SetReadFlag(boolean iReadFlag) {
		// Only the in-memory flag changes. A stored definition reflects it only after
		// getDefinition is called again and the result is saved.
		mReadFlag = iReadFlag;
	}
	//---------------------------------------------------------------------------------------
	@Override
	public	boolean	GetActedFlag() {
		return mActedFlag;
	}
	//---------------------------------------------------------------------------------------
	public	void	SetActedFlag(boolean iActedFlag) {
		mActedFlag = iActedFlag;
	}
	//---------------------------------------------------------------------------------------
    public	static	class	DateComparator implements Comparator<AlertRepositoryObject> {
	    public int compare(AlertRepositoryObject o1, AlertRepositoryObject o2) {
	    	// Orders by the date inside the alerting value, not by mAlertTime, with earliest
	    	// first.
	    	return o1.mRTAlertingValue.mDate.compareTo(o2.mRTAlertingValue.mDate);
	    }
    }
    //---------------------------------------------------------------------------------------
    public	static	class	DateReverseComparator implements Comparator<AlertRepositoryObject> {
	    public int compare(AlertRepositoryObject o1, AlertRepositoryObject o2) {
	    	// Swapping the operands reverses the order, so the latest alerting-value date comes
	    	// first.
	    	return o2.mRTAlertingValue.mDate.compareTo(o1.mRTAlertingValue.mDate);
	    }
    }    
	//---------------------------------------------------------------------------------------
	private	static	String		sStringDelimiter = ":::";
    //---------------------------------------------------------------------------------------
    private	static	DateFormat	sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a");
    //---------------------------------------------------------------------------------------
	public	static final transient	IRepositoryObjectFactory<AlertRepositoryObject>	sFactory = new RepositoryObjectFactoryAbstract<AlertRepositoryObject>(RepositoryObjectType.RTAlert, RepositoryObjectSubType.RTAlert) {};
	//---------------------------------------------------------------------------------------

}
