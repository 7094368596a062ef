package com.ralrerix.tools.mcdgnstc.baseobjects.util.linecount;

/**
 * In order to use in execute method instead of just two parameters many different Context implementations designed.
 * This example show how can do that
 */
public class LineCountContext
{

}
