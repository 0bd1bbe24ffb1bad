/*
 * Stand-in of the commerce platform's BaseStoreService: searches the kept base stores by example.
 */
package de.hybris.platform.store.services.impl;

import de.hybris.platform.store.services.BaseStoreService;
import de.hybris.platform.store.BaseStoreModel;
import de.hybris.platform.servicelayer.exceptions.AmbiguousIdentifierException;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.servicelayer.search.impl.DefaultFlexibleSearchService;

import java.util.List;

public class DefaultBaseStoreService implements BaseStoreService
{
	private FlexibleSearchService flexibleSearchService;

	@Override
	public BaseStoreModel getBaseStoreForUid(final String uid)
	{
		final BaseStoreModel example = new BaseStoreModel();
		example.setUid(uid);
		final List<BaseStoreModel> found = flexibleSearchService.getModelsByExample(example);
		return DefaultFlexibleSearchService.single(found,
				() -> new UnknownIdentifierException("base store with uid '" + uid + "' not found"),
				() -> new AmbiguousIdentifierException("base store uid '" + uid + "' is not unique, " + found.size() + " found"));
	}

	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}
}
