/*
 * Stand-in of the backoffice framework's type facade, on the platform stand-in's TypeService: the
 * type of an item is its item type; a code loads the composed type of that code, whose attributes
 * are the attribute descriptors the TypeService finds.
 */
package com.hybris.cockpitng.dataaccess.facades.type.impl;

import com.hybris.cockpitng.dataaccess.facades.type.DataAttribute;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.dataaccess.facades.type.TypeFacade;
import com.hybris.cockpitng.dataaccess.facades.type.exceptions.TypeNotFoundException;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.type.ComposedTypeModel;
import de.hybris.platform.servicelayer.type.TypeService;

public class DefaultTypeFacade implements TypeFacade
{
	private TypeService typeService;

	@Override
	public String getType(final Object object)
	{
		if (object == null)
		{
			return null;
		}
		return object instanceof ItemModel ? ((ItemModel) object).getItemtype() : object.getClass().getName();
	}

	@Override
	public DataType load(final String code) throws TypeNotFoundException
	{
		final ComposedTypeModel composedType;
		try
		{
			composedType = typeService.getComposedTypeForCode(code);
		}
		catch (final RuntimeException e)
		{
			throw new TypeNotFoundException("Unknown type " + code, e);
		}
		if (composedType == null)
		{
			throw new TypeNotFoundException("Unknown type " + code, null);
		}
		return new DataType(code, false, qualifier -> findAttribute(code, qualifier));
	}

	private DataAttribute findAttribute(final String code, final String qualifier)
	{
		try
		{
			return typeService.getAttributeDescriptor(code, qualifier) == null ? null
					: new DataAttribute(qualifier, null);
		}
		catch (final RuntimeException e)
		{
			return null;
		}
	}

	public void setTypeService(final TypeService typeService)
	{
		this.typeService = typeService;
	}
}
