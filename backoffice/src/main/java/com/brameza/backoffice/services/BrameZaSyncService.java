/*
 * Declares one operation that synchronizes a list of items out of a given source catalog version.
 */
package com.brameza.backoffice.services;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.ItemModel;

import java.util.List;

public interface BrameZaSyncService {

    void syncVendorItemsToAML(List<ItemModel> itemsToSync, CatalogVersionModel sourceCatalog);

}
