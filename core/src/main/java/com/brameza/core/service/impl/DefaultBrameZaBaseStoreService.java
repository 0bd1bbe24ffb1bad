package com.brameza.core.service.impl;

import com.brameza.core.service.BrameZaBaseStoreService;

import de.hybris.platform.store.BaseStoreModel;
import de.hybris.platform.store.services.BaseStoreService;


/**
 * Base stores by uid, from the platform's base store service: an unknown uid throws its
 * UnknownIdentifierException.
 */
public class DefaultBrameZaBaseStoreService implements BrameZaBaseStoreService
{
	private BaseStoreService baseStoreService;

	@Override
	public BaseStoreModel getBaseStoreById(final String uid)
	{
		return baseStoreService.getBaseStoreForUid(uid);
	}

	public void setBaseStoreService(final BaseStoreService baseStoreService)
	{
		this.baseStoreService = baseStoreService;
	}
}
