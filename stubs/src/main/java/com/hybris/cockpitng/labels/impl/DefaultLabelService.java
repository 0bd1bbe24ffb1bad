/*
 * Stand-in of the backoffice framework's label service: an enumeration value shows its code, an
 * item its name, code or uid (the first that is set), anything else its string form.
 */
package com.hybris.cockpitng.labels.impl;

import com.hybris.cockpitng.labels.LabelService;

import de.hybris.platform.core.HybrisEnumValue;
import de.hybris.platform.core.model.ItemModel;

public class DefaultLabelService implements LabelService
{
	private static final String[] ITEM_LABEL_ATTRIBUTES = { "name", "code", "uid" };

	@Override
	public String getObjectLabel(final Object object)
	{
		if (object == null)
		{
			return "";
		}
		if (object instanceof HybrisEnumValue)
		{
			return ((HybrisEnumValue) object).getCode();
		}
		if (object instanceof ItemModel)
		{
			final ItemModel item = (ItemModel) object;
			for (final String attribute : ITEM_LABEL_ATTRIBUTES)
			{
				Object value = item.getProperty(attribute);
				if (value == null)
				{
					value = item.getProperty(attribute, ItemModel.DEFAULT_LOCALE);
				}
				if (value != null && !value.toString().isEmpty())
				{
					return value.toString();
				}
			}
		}
		return object.toString();
	}

	@Override
	public String getAccessDeniedLabel(final Object object)
	{
		return "[no read access]";
	}
}
