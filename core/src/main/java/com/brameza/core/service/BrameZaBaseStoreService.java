package com.brameza.core.service;

import de.hybris.platform.store.BaseStoreModel;


/**
 * Base store look-ups.
 */
public interface BrameZaBaseStoreService
{
	/**
	 * @return the base store with the uid
	 */
	BaseStoreModel getBaseStoreById(String uid);
}
