package com.brameza.core.service;

/**
 * Helpers on the current user.
 */
public interface UtilService
{
	/**
	 * @return true when the current user is a member of one of the user groups
	 */
	boolean hasPermission(String... groupUids);
}
