package com.ralrerix.tools.mcdgnstc.logminer.knowledge;

import com.ralrerix.tools.mcdgnstc.logminer.knowledge.actionhistory.IActionHistoryKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.web.IActionAwareWebKnowledge;
import com.ralrerix.tools.mcdgnstc.logminer.knowledge.web.IWebKnowledge;

/**
 * The parent interface for all the logminer module facades.<br/>
 * It has the factory method for the main interfaces on the logminer module.<br/>
 * 
 *
 */
public interface ILogKnowledge {

	/**
	 * web knowledge factory method
	 * @return a new web knowledge facade.
	 */
	public abstract IWebKnowledge newWebKnowledge();

	/**
	 * action history knowledge factory method
	 * @return a new action history knowledge facade.
	 */
	public abstract IActionHistoryKnowledge newActionHistoryKnowledge();

	/**
	 * action aware web knowledge factory method
	 * @return a new action aware web knowledge facade.
	 */
	public abstract IActionAwareWebKnowledge newActionAwareWebKnowledge();

}
