/*
 * Stand-in of the commerce platform's generated model of the SavedValues type: only the
 * attributes this project uses.
 */
package de.hybris.platform.hmc.model;

import de.hybris.platform.core.enums.SavedValueEntryType;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.type.ComposedTypeModel;
import de.hybris.platform.core.model.user.UserModel;

import java.util.Date;

public class SavedValuesModel extends ItemModel
{
	public static final String _TYPECODE = "SavedValues";
	public static final String MODIFICATIONTYPE = "modificationType";
	public static final String MODIFIEDITEM = "modifiedItem";
	public static final String MODIFIEDITEMDISPLAYSTRING = "modifiedItemDisplayString";
	public static final String MODIFIEDITEMTYPE = "modifiedItemType";
	public static final String TIMESTAMP = "timestamp";
	public static final String USER = "user";

	public SavedValueEntryType getModificationType()
	{
		return getProperty(MODIFICATIONTYPE);
	}

	public void setModificationType(final SavedValueEntryType value)
	{
		setProperty(MODIFICATIONTYPE, value);
	}

	public ItemModel getModifiedItem()
	{
		return getProperty(MODIFIEDITEM);
	}

	public void setModifiedItem(final ItemModel value)
	{
		setProperty(MODIFIEDITEM, value);
	}

	public String getModifiedItemDisplayString()
	{
		return getProperty(MODIFIEDITEMDISPLAYSTRING);
	}

	public void setModifiedItemDisplayString(final String value)
	{
		setProperty(MODIFIEDITEMDISPLAYSTRING, value);
	}

	public ComposedTypeModel getModifiedItemType()
	{
		return getProperty(MODIFIEDITEMTYPE);
	}

	public void setModifiedItemType(final ComposedTypeModel value)
	{
		setProperty(MODIFIEDITEMTYPE, value);
	}

	public Date getTimestamp()
	{
		return getProperty(TIMESTAMP);
	}

	public void setTimestamp(final Date value)
	{
		setProperty(TIMESTAMP, value);
	}

	public UserModel getUser()
	{
		return getProperty(USER);
	}

	public void setUser(final UserModel value)
	{
		setProperty(USER, value);
	}
}
