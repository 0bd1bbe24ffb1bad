/*
 * Stand-in of the commerce platform's generated model of the Category type: only the
 * attributes this project uses.
 */
package de.hybris.platform.category.model;

import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.media.MediaContainerModel;

import java.util.List;
import java.util.Locale;

public class CategoryModel extends ItemModel
{
	public static final String _TYPECODE = "Category";
	public static final String CATALOGVERSION = "catalogVersion";
	public static final String CODE = "code";
	public static final String NAME = "name";
	public static final String SUPERCATEGORIES = "supercategories";
	public static final String MEDIASFORCROSSSALE = "mediasForCrossSale";

	public CatalogVersionModel getCatalogVersion()
	{
		return getProperty(CATALOGVERSION);
	}

	public void setCatalogVersion(final CatalogVersionModel value)
	{
		setProperty(CATALOGVERSION, value);
	}

	public String getCode()
	{
		return getProperty(CODE);
	}

	public void setCode(final String value)
	{
		setProperty(CODE, value);
	}

	/**
	 * Without a Locale, getName and setName use Locale.ENGLISH, because this stub's ItemModel maps
	 * a null Locale to it; the platform's models use the session's current locale instead.
	 */
	public String getName()
	{
		return getName(null);
	}

	public String getName(final Locale loc)
	{
		return getProperty(NAME, loc);
	}

	public void setName(final String value)
	{
		setName(value, null);
	}

	public void setName(final String value, final Locale loc)
	{
		setProperty(NAME, loc, value);
	}

	public List<CategoryModel> getSupercategories()
	{
		return getListProperty(SUPERCATEGORIES);
	}

	public void setSupercategories(final List<CategoryModel> value)
	{
		setProperty(SUPERCATEGORIES, value);
	}

	public List<MediaContainerModel> getMediasForCrossSale()
	{
		return getListProperty(MEDIASFORCROSSSALE);
	}

	public void setMediasForCrossSale(final List<MediaContainerModel> value)
	{
		setProperty(MEDIASFORCROSSSALE, value);
	}
}
