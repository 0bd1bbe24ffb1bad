/*
 * Stand-in of the backoffice framework's object facade, on the platform stand-in's ModelService:
 * an id is an item's PK; an item counts as modified while it has never been saved (no PK).
 */
package com.hybris.cockpitng.dataaccess.facades.object.impl;

import com.hybris.cockpitng.dataaccess.facades.object.ObjectFacade;
import com.hybris.cockpitng.dataaccess.facades.object.exceptions.ObjectNotFoundException;
import com.hybris.cockpitng.dataaccess.facades.object.exceptions.ObjectSavingException;

import de.hybris.platform.core.PK;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.model.ModelService;

public class DefaultObjectFacade implements ObjectFacade
{
	private ModelService modelService;

	@Override
	public <T> T load(final String id) throws ObjectNotFoundException
	{
		final Object object;
		try
		{
			object = modelService.get(PK.parse(id));
		}
		catch (final RuntimeException e)
		{
			throw new ObjectNotFoundException("No object for id " + id, e);
		}
		if (object == null)
		{
			throw new ObjectNotFoundException("No object for id " + id);
		}
		return (T) object;
	}

	@Override
	public <T> T save(final T object) throws ObjectSavingException
	{
		try
		{
			modelService.save(object);
			return object;
		}
		catch (final RuntimeException e)
		{
			throw new ObjectSavingException("Could not save " + object, e);
		}
	}

	@Override
	public boolean isModified(final Object object)
	{
		return object instanceof ItemModel && ((ItemModel) object).getPk() == null;
	}

	public void setModelService(final ModelService modelService)
	{
		this.modelService = modelService;
	}
}
