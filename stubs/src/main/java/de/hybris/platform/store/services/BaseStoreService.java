/*
 * Stand-in of the commerce platform's BaseStoreService: base stores by uid.
 */
package de.hybris.platform.store.services;

import de.hybris.platform.store.BaseStoreModel;

public interface BaseStoreService
{
	/** The base store with the uid; UnknownIdentifierException when there is none. */
	BaseStoreModel getBaseStoreForUid(String uid);
}
