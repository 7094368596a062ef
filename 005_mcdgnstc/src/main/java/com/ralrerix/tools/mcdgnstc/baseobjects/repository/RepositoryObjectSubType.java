/*
 * Subtypes whose names form the part of a stored file's extension after the underscore.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.repository;

public enum RepositoryObjectSubType {


	Generic, DestinationFtps, DestinationFtp, DestinationHttp, DestinationEmail, DestinationFile, LiveUpdate, CollectCensus, RTAlert

}
