/*
 * Base earn-miles rate tied to one category item, adding categoryBaseMiles to the activity flag
 * inherited from BaseMilesModel.
 */
package com.brameza.core.model;

import de.hybris.platform.category.model.CategoryModel;

/**
 * Base earn-miles rate of a category or brand.
 */
public class CategoryBaseMilesModel extends BaseMilesModel
{
	public static final String _TYPECODE = "CategoryBaseMiles";
	public static final String CATEGORYBASEMILES = "categoryBaseMiles";

	public CategoryModel getCategoryBaseMiles()
	{
		return getProperty(CATEGORYBASEMILES);
	}

	public void setCategoryBaseMiles(final CategoryModel value)
	{
		setProperty(CATEGORYBASEMILES, value);
	}
}
