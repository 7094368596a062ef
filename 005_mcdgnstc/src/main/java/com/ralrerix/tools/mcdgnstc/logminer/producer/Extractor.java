/*
 * Annotation that tags an element with an ExtractorType, using default class-file retention.
 */
package com.ralrerix.tools.mcdgnstc.logminer.producer;

public @interface Extractor
{
	ExtractorType extractorType();
}
