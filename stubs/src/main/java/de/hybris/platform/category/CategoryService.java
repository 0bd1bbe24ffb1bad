/*
 * Stand-in of the commerce platform's category service: categories by code.
 */
package de.hybris.platform.category;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.category.model.CategoryModel;

import java.util.Collection;

public interface CategoryService
{
	/** The category with the code in the catalog version; UnknownIdentifierException when there is none. */
	CategoryModel getCategoryForCode(CatalogVersionModel catalogVersion, String code);

	/** The categories with the code in any catalog version; empty when there are none. */
	Collection<CategoryModel> getCategoriesForCode(String code);
}
