/*
 * Orders schedule definitions by name without regard to case, so "Daily" and "daily" compare as
 * equal.
 */
package com.ralrerix.tools.mcdgnstc.gui.components.shoppingcart;

import com.ralrerix.tools.mcdgnstc.baseobjects.ScheduleDef;

import java.io.Serializable;
import java.util.Comparator;

public class ScheduleComparator implements Comparator<ScheduleDef>, Serializable
{
	private final static long serialVersionUID = 1L;

    @Override
    public int compare(ScheduleDef iScheduleDef1, ScheduleDef iScheduleDef2)
	{
	   // A null name on either side throws NullPointerException.
	   return iScheduleDef1.getName().compareToIgnoreCase(iScheduleDef2.getName());
    }

}
