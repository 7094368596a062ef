package com.ralrerix.tools.mcdgnstc.logminer.producer;

/**
 *	Dummy For use with enums
 */

public final class NullExtractor
{
}
