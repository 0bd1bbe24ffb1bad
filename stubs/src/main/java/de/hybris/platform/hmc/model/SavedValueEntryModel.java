/*
 * Stand-in of the commerce platform's generated model of the SavedValueEntry type: only the
 * attributes this project uses.
 */
package de.hybris.platform.hmc.model;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.type.AttributeDescriptorModel;

public class SavedValueEntryModel extends ItemModel
{
	public static final String _TYPECODE = "SavedValueEntry";
	public static final String NEWVALUE = "newValue";
	public static final String MODIFIEDATTRIBUTE = "modifiedAttribute";
	public static final String OLDVALUE = "oldValue";
	public static final String OLDVALUEATTRIBUTEDESCRIPTOR = "oldValueAttributeDescriptor";
	public static final String PARENT = "parent";

	public Object getNewValue()
	{
		return getProperty(NEWVALUE);
	}

	public void setNewValue(final Object value)
	{
		setProperty(NEWVALUE, value);
	}

	public String getModifiedAttribute()
	{
		return getProperty(MODIFIEDATTRIBUTE);
	}

	public void setModifiedAttribute(final String value)
	{
		setProperty(MODIFIEDATTRIBUTE, value);
	}

	public Object getOldValue()
	{
		return getProperty(OLDVALUE);
	}

	public void setOldValue(final Object value)
	{
		setProperty(OLDVALUE, value);
	}

	public AttributeDescriptorModel getOldValueAttributeDescriptor()
	{
		return getProperty(OLDVALUEATTRIBUTEDESCRIPTOR);
	}

	public void setOldValueAttributeDescriptor(final AttributeDescriptorModel value)
	{
		setProperty(OLDVALUEATTRIBUTEDESCRIPTOR, value);
	}

	public SavedValuesModel getParent()
	{
		return getProperty(PARENT);
	}

	public void setParent(final SavedValuesModel value)
	{
		setProperty(PARENT, value);
	}
}
