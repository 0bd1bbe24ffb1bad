/*
 * Looks up one user group by uid with an example-model query on the search service.
 */
package com.brameza.core.service.impl;

import com.brameza.core.service.BrameZaUserGroupService;

import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;


/**
 * Finds user groups by uid among the kept models.
 */
public class DefaultBrameZaUserGroupService implements BrameZaUserGroupService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public UserGroupModel getUserGroupModelByUid(final String uid)
	{
		// A null uid returns null without running any query.
		if (uid == null)
		{
			return null;
		}
		final UserGroupModel example = new UserGroupModel();
		example.setUid(uid);
		final List<UserGroupModel> found = flexibleSearchService.getModelsByExample(example);
		// Several matches yield the first one the search returns; none yields null, not an
		// exception.
		return found.isEmpty() ? null : found.get(0);
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
