package com.ralrerix.tools.mainstj;

import java.util.HashMap;

/**
 * This class keeps information on remaining days for a certain product
 * after performing a checkout on that product.
 */
public class CheckOutProduct {

	//one of the return values from jniCheckOut
	private int mStatus;

	// Number of days left in evaluation period, or
	//     number of days left in grace period, or
	//     -1 if no evaluation or grace period
	private int mDaysLeft;

	//if it is in evaluation period or grace period, the initial number of
	//		days, else -1
	private int mInitialPeriodLength;

	//should product messages be displayed to Admin users only
	private boolean mShowToAdminOnly;

	//should product activation messages be displayed to Admin users only
	private boolean mShowActivationToAdminOnly;

	//should product evaluation messages be displayed to Admin users only
	private boolean mShowEvaluationToAdminOnly;

	 /**
	  * Does a check-out on web components RalreRix Web and Reporter
	  * 
	  * @return a HashMap, containing products and respective CheckOutProduct objects
	  */
	public static HashMap<String, CheckOutProduct>  checkOutWebComponents(){
		 
		 // Products whose status is RETURN_NOT_LICENSED are left out, so the map may be empty.
		 HashMap<String, CheckOutProduct> map = new HashMap<String, CheckOutProduct>();

		 String name = "RalreRix Web";
		 // The map key is a fixed display name, not the product code.
		 CheckOutProduct web = new CheckOutProduct( Definitions.MAD_WEB );
		 if( web.getStatus() != Definitions.RETURN_NOT_LICENSED)
			 map.put( name, web );

		 name = "Reporter";
		 CheckOutProduct reporter = new CheckOutProduct( Definitions.MAD_REPORTER_WEB );
		 if( reporter.getStatus() != Definitions.RETURN_NOT_LICENSED )
			 map.put( name, reporter );

		 return map;
	 }

	/**
	 * The first character of the native response picks the status. For 'b' to 'e', the rest of the
	 * response is "daysleft[;initialdays]".
	 */
	public CheckOutProduct( int product )
	{
		//Discontinued products are never licensed
		if (product == 101)
		{	mStatus = Definitions.RETURN_NOT_LICENSED;
			// This check uses the same value as Definitions.MAD_DISCONTINUED. The early return
			// leaves mDaysLeft and mInitialPeriodLength at 0, not -1, and makes no native call.
			return;
		}

		String response = MAInstJniBase.jniCheckOutProduct( product );

		// These defaults apply when the response is empty or its code character is not recognised.
		mStatus = Definitions.RETURN_NOT_LICENSED;
		mDaysLeft = -1;
		mInitialPeriodLength = -1;
		mShowToAdminOnly = false;
		mShowActivationToAdminOnly = false;
		mShowEvaluationToAdminOnly = false;

		int length = response.length();
		if( length <= 0 ){
			return;
		}

		char responseCode = response.charAt(0);
		if( responseCode == 'a' )
		{
			// A fully active product keeps days left and initial period at -1.
			mStatus = Definitions.RETURN_FULLY_ACTIVE;
		}
		else if( responseCode == 'b' )
		{
			mStatus = Definitions.RETURN_NOT_ACTIVE_NOT_EXPIRED;
			parseNumbers( response.substring(1) );
			// The admin-only flags depend on the days just parsed, so parseNumbers must run first.
			mShowToAdminOnly = MAInstJniBase.jniShowMessagesToAdminOnly( mDaysLeft );
			mShowActivationToAdminOnly = MAInstJniBase.jniShowActivationMessagesToAdminOnly( mDaysLeft );
		}
		else if( responseCode == 'c' )
		{
			mStatus = Definitions.RETURN_NOT_ACTIVE_EXPIRED;
			parseNumbers( response.substring(1) );
			// For an expired product, messages always go to all users.
			mShowToAdminOnly = false;
			mShowActivationToAdminOnly = false;
		}
		else if( responseCode == 'd' )
		{
			mStatus = Definitions.RETURN_EVALUATION_NOT_EXPIRED;
			// Only the evaluation flag is set here. The general and activation flags stay false.
			parseNumbers( response.substring(1) );
			//Notice: this is different from the default:
			mShowEvaluationToAdminOnly = MAInstJniBase.jniShowEvaluationMessagesToAdminOnly( mDaysLeft );
		}
		else if( responseCode == 'e' )
		{
			mStatus = Definitions.RETURN_EVALUATION_EXPIRED;
			// For an expired evaluation, all three admin-only flags stay false.
			parseNumbers( response.substring(1) );
		}
	}

	//Parses "daysleft;days"; days defaults to -1 when absent
	private void  parseNumbers( String numbers)
	{
		String left;
		String days;

		// For example "12;30" gives daysLeft=12 and initialPeriodLength=30, while "12" alone gives
		// 12 and -1.
		int offset = numbers.indexOf(";");
		if( offset < 0 )
		{
			left = numbers;
			days = "-1";
		}
		else
		{
			left = numbers.substring( 0, offset);
			days = numbers.substring(offset + 1);
		}
		// A non-numeric or empty part throws NumberFormatException out of the constructor.
		mDaysLeft = Integer.parseInt( left );
		mInitialPeriodLength = Integer.parseInt( days );
	}

	/**
	 * 
	 * @return the status of a product 
	 */
	public int getStatus(){
		return mStatus;
	}

	/**
	 * 
	 * @return the value of mDaysLeft
	 */
	public int getDaysLeft(){
		return mDaysLeft;
	}

	/**
	 * 
	 * @return the value of mInitialPeriodLength
	 */
	public int getInitialPeriodLength(){
		return mInitialPeriodLength;
	}

	/**
	 * 
	 * @return a boolean indicating if the message is for admin users only
	 */
	public boolean showToAdminOnly(){
		return mShowToAdminOnly;
	}

	/**
	 * 
	 * @return a boolean indicating if activation messages are for admin users only
	 */
	public boolean showActivationToAdminOnly(){
		return mShowActivationToAdminOnly;
	}

	/**
	 * 
	 * @return a boolean indicating if evaluation messages are for admin users only
	 */
	public boolean showEvaluationToAdminOnly(){
		return mShowEvaluationToAdminOnly;
	}
 }
