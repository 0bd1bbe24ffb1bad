/*
 * Stand-in of the backoffice framework's catalog tree populator: the catalogs shown in the
 * catalog tree, every catalog kept in the model store.
 */
package com.hybris.backoffice.tree.model;

import com.hybris.cockpitng.core.context.CockpitContext;

import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Resource;

public class CatalogTreeModelPopulator
{
	@Resource(name = "userService")
	private UserService userService;

	@Resource(name = "flexibleSearchService")
	private FlexibleSearchService flexibleSearchService;

	public Collection<CatalogModel> getAllReadableCatalogs(final CockpitContext context)
	{
		// Ignores the context and read rights and returns every catalog, whereas the framework
		// returns only catalogs the user may read.
		return new ArrayList<>(flexibleSearchService.getModelsByExample(new CatalogModel()));
	}

	public UserService getUserService()
	{
		return userService;
	}

	public void setUserService(final UserService userService)
	{
		this.userService = userService;
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
