/*
 * Empty type that DeChunkTask uses as its task context.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.util.chunking;

public class DeChunkContext
{
}
