package com.ralrerix.tools.mautils.web;

import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectSource;
import com.ralrerix.web.objects.admin.serverconfig.ServerConfigException;
import com.ralrerix.web.objects.admin.serverconfig.ServerControlSource;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class WebObjectsUtilities
{
	/**
	 * Get the names of the servers available on the local network.
	 * 
	 * @return list of server names.
	 * 
	 * @throws ServerConfigException
	 */
	public static SimpleList getAvailableServerNames() throws ServerConfigException {

		// The argument 1 is passed as-is to the local network lookup.
		ServerControlSource serverSource = ServerControlSource.getInstance();
		return serverSource.getLocalNetworkServers(1);

	}

	/**
	 * Retrieve the projects loaded on a particular server.
	 * 
	 * @param iServerName the server to query
	 * @param iServerPort the port to connect on the server.
	 * @param iLogin the login name.
	 * @param iPassword the password.
	 * @return a list of String representing project names.
	 * @throws WebObjectsException
	 */
	public static List<String> getAvailableProjects(String iServerName, int iServerPort, String iLogin, String iPassword) throws WebObjectsException {
		// Sets the session through the shared factory singleton, so these connection settings
		// replace any set earlier on that session.
		WebObjectsFactory objectsFactory = WebObjectsFactory.getInstance();
		WebIServerSession webIServerSession = objectsFactory.getIServerSession();
		webIServerSession.setServerName(iServerName);
		webIServerSession.setServerPort(iServerPort);
		webIServerSession.setLogin(iLogin);
		webIServerSession.setPassword(iPassword);
		List<String> projects;
		try {
			projects = getAvailableProjects(objectsFactory.getProjectSource());
		} finally {
			// Disconnects only after the project names are read, because listing them needs the open
			// connection.
			objectsFactory.getClusterAdmin().disconnect(iServerName);
		}
		return projects;
	}

	/**
	 * Get a list of the available projects of a project source.<br/>
	 * The proper IServerSession information must have already been configured.
	 *
	 * @param iProjectSource a source of WebProjectInstance objects.
	 * @return a list of String representing project names.
	 * @throws WebObjectsException
	 */
	public static List<String> getAvailableProjects(WebProjectSource iProjectSource) throws WebObjectsException {
		if (iProjectSource == null) {
			throw new IllegalArgumentException("iProjectSource can't be null");
		}

		List<String> toReturn = new ArrayList<>();
		// Only instances whose status is 0 are returned; any other status is skipped.
		Enumeration projects = iProjectSource.getProjects(true).elements();

		while (projects.hasMoreElements()) {
			WebProjectInstance project = (WebProjectInstance)projects.nextElement();
			if (project.getStatus() == 0) {
				toReturn.add(project.getProjectName());
			}
		}
		return toReturn;
	}

	/**
	 * Matches case-insensitively. A status-0 instance is compared by its display name, and any
	 * other by its plain project name. Returns the first match, or null when none matches.
	 */
	public static WebProjectInstance getProjectInstanceFromName(String iName, WebIServerSession iSession)
			throws WebObjectsException {
		if ((iName == null) || (iSession == null)) {
			throw new IllegalArgumentException("iName nor iSession can be null");
		}

		WebProjectSource projectSource = iSession.getFactory().getProjectSource();
		Enumeration projectsList = projectSource.getProjects(true).elements();
		while (projectsList.hasMoreElements()) {
			WebProjectInstance project = (WebProjectInstance)projectsList.nextElement();
			if (project.getStatus() == 0) {
				if (getProjectNameForInstance(project).equalsIgnoreCase(iName)) {
					return project;
				}
			}
			else if (project.getProjectName().equalsIgnoreCase(iName)) {
				return project;
			}

		}

		return null;
	}

	public static String getProjectNameForInstance(WebProjectInstance iProjectInstance)
			throws WebObjectsException {
		if (iProjectInstance == null) {
			throw new IllegalArgumentException("iProjectInstance can't be null");
		}

		String projectName;
		if (iProjectInstance.getStatus() == 0) {
			WebProject projectInfo = iProjectInstance.getProjectInfo();

			// OR sets bit 1 of the flags, so repeated calls on the same WebProject keep it set.
			projectInfo.setFlags(projectInfo.getFlags() | 1);

			// Status-0 instances are populated so the display name is filled in; this makes a
			// server round-trip for each call.
			projectInfo.populate();
			projectName = projectInfo.getDisplayName();
		} else {
			projectName = iProjectInstance.getProjectName();
		}

		return projectName;
	}

	/**
	 * Joins ancestor names with backslashes. The first ancestor only starts the string, and each
	 * later one adds a backslash and its name, so root, A, B gives \A\B. No ancestors, or the root
	 * alone, gives "\".
	 */
	public static String getPath(WebObjectInfo iObjectInfo) {
		Enumeration ancestors = iObjectInfo.getAncestors().elements();

		// the first ancestor (the root) is not part of the path
		String path = null;
		while (ancestors.hasMoreElements()) {
			WebObjectInfo ancestorInfo = (WebObjectInfo)ancestors.nextElement();
			if (path == null)
				path = "";
			else {
				path = new StringBuilder().append(path).append("\\").append(ancestorInfo.getName()).toString();
			}
		}

		if ((path == null) || (path.length() <= 0)) {
			path = "\\";
		}
		return path;
	}
}
