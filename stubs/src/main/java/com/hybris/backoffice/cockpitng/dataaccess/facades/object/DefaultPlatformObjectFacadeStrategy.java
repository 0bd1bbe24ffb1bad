/*
 * Stand-in of the backoffice framework's object facade strategy for platform items: saves a model
 * through the model service.
 */
package com.hybris.backoffice.cockpitng.dataaccess.facades.object;

import com.hybris.cockpitng.dataaccess.context.Context;
import com.hybris.cockpitng.dataaccess.facades.object.exceptions.ObjectSavingException;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.servicelayer.model.ModelService;

import javax.annotation.Resource;

public class DefaultPlatformObjectFacadeStrategy
{
	@Resource(name = "modelService")
	private ModelService modelService;

	public boolean canHandle(final Object object)
	{
		return object instanceof ItemModel;
	}

	public <T> T save(final T objectToSave, final Context ctx) throws ObjectSavingException
	{
		try
		{
			modelService.save(objectToSave);
			return objectToSave;
		}
		catch (final RuntimeException e)
		{
			throw new ObjectSavingException(String.valueOf(objectToSave), e);
		}
	}

	public void setModelService(final ModelService modelService)
	{
		this.modelService = modelService;
	}
}
