package com.brameza.core.service;

import de.hybris.platform.core.model.user.UserGroupModel;


/**
 * User group look-ups.
 */
public interface BrameZaUserGroupService
{
	/**
	 * @return the user group with the uid, or null when there is none
	 */
	UserGroupModel getUserGroupModelByUid(String uid);
}
