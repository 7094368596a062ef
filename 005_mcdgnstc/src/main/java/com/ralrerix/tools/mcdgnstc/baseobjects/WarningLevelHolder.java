/*
 * Holds one warning level per kind of check and combines them on request. SetWarningLevelEx stores
 * a level in the field picked by a KnowledgeItem.TYPE_* code. GetWarningLevel walks the codes of a
 * SystemCheckTypes and folds each matching field into a running result with
 * SystemWarningCalculator.CalculateTopWarningLevel. The deprecated SetWarningLevel selects fields
 * by enum instead and covers only five of the seven fields.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects;

import com.ralrerix.tools.mcdgnstc.pluginapi.KnowledgeItem;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.SystemCheckTypes;
import com.ralrerix.tools.mcdgnstc.pluginapi.System.WARNING_LEVEL;

import java.io.Serializable;

class WarningLevelHolder implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * All seven fields start at OK and keep that value until one of the setters changes them. They
	 * are public, so other code can also write them directly.
	 */
	public WARNING_LEVEL mCensusWarningLevel = WARNING_LEVEL.WARNING_LEVEL_OK;
	public WARNING_LEVEL mContractIDWarningLevel  = WARNING_LEVEL.WARNING_LEVEL_OK;
	public WARNING_LEVEL mCrawlerWarningLevel = WARNING_LEVEL.WARNING_LEVEL_OK;
	public WARNING_LEVEL mDataCollectorWarningLevel = WARNING_LEVEL.WARNING_LEVEL_OK;
	public WARNING_LEVEL mSystemCheckWarningLevel = WARNING_LEVEL.WARNING_LEVEL_OK;
	public WARNING_LEVEL mRTSystemCheckWarningLevel = WARNING_LEVEL.WARNING_LEVEL_OK;
	public WARNING_LEVEL mProductPropertiesWarningLevel = WARNING_LEVEL.WARNING_LEVEL_OK;

	
	public WarningLevelHolder()
	{
		/*********************
		 *  Nothing to do here!
		 **********************/
	}
	
	/**
	 * The result starts at OK and is folded once per code. For example, codes TYPE_CRAWLER then
	 * TYPE_CENSUS_COLLECTOR give CalculateTopWarningLevel(CalculateTopWarningLevel(OK, crawler),
	 * census). An empty set returns OK unchanged, unknown codes are skipped, and a repeated code
	 * folds the same field again.
	 */
	public WARNING_LEVEL GetWarningLevel(SystemCheckTypes iSystemCheckTypes)
	{
		WARNING_LEVEL lWarningLevel = WARNING_LEVEL.WARNING_LEVEL_OK;
		
		for(int lSystemCheckType : iSystemCheckTypes.GetSystemCheckTypesEx())
		{
			// The KnowledgeItem.TYPE_* codes must map to the same fields as in SetWarningLevelEx.
			switch(lSystemCheckType)
			{
				case KnowledgeItem.TYPE_SYSTEM_CHECK:
					lWarningLevel = SystemWarningCalculator.CalculateTopWarningLevel(lWarningLevel, mSystemCheckWarningLevel);
					break;
				case KnowledgeItem.TYPE_DATA_COLLECTOR:
					lWarningLevel = SystemWarningCalculator.CalculateTopWarningLevel(lWarningLevel, mDataCollectorWarningLevel);
					break;
				case KnowledgeItem.TYPE_CENSUS_COLLECTOR:
					lWarningLevel = SystemWarningCalculator.CalculateTopWarningLevel(lWarningLevel, mCensusWarningLevel);
					break;
				case KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR:
					lWarningLevel = SystemWarningCalculator.CalculateTopWarningLevel(lWarningLevel, mContractIDWarningLevel);
					break;
				case KnowledgeItem.TYPE_CRAWLER:
					lWarningLevel = SystemWarningCalculator.CalculateTopWarningLevel(lWarningLevel, mCrawlerWarningLevel);
					break;
				case KnowledgeItem.TYPE_RT_SYSTEM_CHECK:
					lWarningLevel = SystemWarningCalculator.CalculateTopWarningLevel(lWarningLevel, mRTSystemCheckWarningLevel);
					break;
				case KnowledgeItem.TYPE_PRODUCT_PROPERTIES:
					lWarningLevel = SystemWarningCalculator.CalculateTopWarningLevel(lWarningLevel, mProductPropertiesWarningLevel);
					break;

			}
		}


		return (lWarningLevel);
	}
	
	
	/**
	 * There are no cases for the RT system check or product properties fields, so this method
	 * leaves those two unchanged. A null type throws NullPointerException at the switch.
	 */
	@Deprecated
	public void SetWarningLevel(WARNING_LEVEL iWarningLevel, KnowledgeItem.SYSTEM_CHECK_TYPE iSystemCheckType)
	{
		switch(iSystemCheckType)
		{
			case CENSUS_COLLECTOR:
				mCensusWarningLevel = iWarningLevel;
				break;
			case CONTRACT_ID_COLLECTOR:
				mContractIDWarningLevel= iWarningLevel;
				break;
			case CRAWLER:
				mCrawlerWarningLevel = iWarningLevel;
				break;
			case DATA_COLLECTOR:
				mDataCollectorWarningLevel = iWarningLevel;
				break;
			case SYSTEM_CHECK:
				mSystemCheckWarningLevel = iWarningLevel;
				break;
		}
	}
	/**
	 * Passing null throws NullPointerException during unboxing; codes other than KnowledgeItem.TYPE_* change
	 * nothing.
	 */
	public void SetWarningLevelEx(WARNING_LEVEL iWarningLevel, Integer iSystemCheckType)
	{
		switch(iSystemCheckType)
		{
			case KnowledgeItem.TYPE_SYSTEM_CHECK:
				mSystemCheckWarningLevel = iWarningLevel;
				break;
			case KnowledgeItem.TYPE_DATA_COLLECTOR:
				mDataCollectorWarningLevel = iWarningLevel;
				break;
			case KnowledgeItem.TYPE_CENSUS_COLLECTOR:
				mCensusWarningLevel = iWarningLevel;
				break;
			case KnowledgeItem.TYPE_CONTRACT_ID_COLLECTOR:
				mContractIDWarningLevel= iWarningLevel;
				break;
			case KnowledgeItem.TYPE_CRAWLER:
				mCrawlerWarningLevel = iWarningLevel;
				break;
			case KnowledgeItem.TYPE_RT_SYSTEM_CHECK:
				mRTSystemCheckWarningLevel = iWarningLevel;
				break;
			case KnowledgeItem.TYPE_PRODUCT_PROPERTIES:
				mProductPropertiesWarningLevel = iWarningLevel;
				break;
		}
	}
}
