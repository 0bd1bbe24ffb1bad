/*
 * Bonus rate tied to one category item through categoryBonusMiles. It inherits the segment and
 * date window from BonusBaseMilesModel.
 */
package com.brameza.core.model;

import de.hybris.platform.category.model.CategoryModel;

/**
 * Bonus earn-miles rate of a category or brand.
 */
public class BonusCategoryBaseMilesModel extends BonusBaseMilesModel
{
	public static final String _TYPECODE = "BonusCategoryBaseMiles";
	public static final String CATEGORYBONUSMILES = "categoryBonusMiles";

	/**
	 * Returns the CategoryModel reference itself, not a category code.
	 */
	public CategoryModel getCategoryBonusMiles()
	{
		return getProperty(CATEGORYBONUSMILES);
	}

	public void setCategoryBonusMiles(final CategoryModel value)
	{
		setProperty(CATEGORYBONUSMILES, value);
	}
}
