/*
 * Types whose names form the part of a stored object's file extension before the underscore.
 */
package com.ralrerix.tools.mcdgnstc.baseobjects.repository;

public enum RepositoryObjectType {
	Destination, History, TSPackage, Schedule, Subscription, SystemPassword, Census, NotificationEmailFromAddr, RepositorySettings, RTAlert, NodeDownEmailToAddr
	}
