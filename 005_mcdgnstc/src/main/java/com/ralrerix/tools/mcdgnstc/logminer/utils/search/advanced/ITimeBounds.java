/*
 * Time bounds expressed as an attribute condition, adding no members.
 */
package com.ralrerix.tools.mcdgnstc.logminer.utils.search.advanced;

public interface ITimeBounds extends IAttributeCondition
{
}
