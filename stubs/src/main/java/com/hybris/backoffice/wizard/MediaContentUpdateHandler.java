/*
 * Stand-in of the backoffice framework's wizard handler that puts uploaded content into a media:
 * the wizard's form holds the media (under the key named by the "media" parameter, default
 * "media") and the upload (key named by "content", default "content"); the media is saved
 * through the object facade and the wizard ends.
 */
package com.hybris.backoffice.wizard;

import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.dataaccess.facades.object.ObjectFacade;
import com.hybris.cockpitng.dataaccess.facades.object.exceptions.ObjectSavingException;
import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.core.model.media.MediaModel;
import de.hybris.platform.servicelayer.media.MediaService;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaContentUpdateHandler implements FlowActionHandler
{
	private static final Logger LOG = LoggerFactory.getLogger(MediaContentUpdateHandler.class);

	@Resource(name = "objectFacade")
	private ObjectFacade objectFacade;

	@Resource(name = "mediaService")
	private MediaService mediaService;

	@Override
	public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter, final Map<String, String> parameters)
	{
		final Map<String, String> params = parameters == null ? Collections.emptyMap() : parameters;
		final MediaModel media = getMediaToUpdate(adapter, params);
		if (media == null)
		{
			adapter.cancel();
			return;
		}
		final FileUploadResult content = adapter.getWidgetInstanceManager().getModel()
				.getValue(params.getOrDefault("content", "content"), FileUploadResult.class);
		if (content != null && content.getData() != null)
		{
			mediaService.setDataForMedia(media, content.getData());
		}
		try
		{
			getObjectFacade().save(media);
		}
		catch (final ObjectSavingException e)
		{
			LOG.error("Cannot save media {}", media.getCode(), e);
		}
		adapter.done();
	}

	protected MediaModel getMediaToUpdate(final FlowActionHandlerAdapter adapter, final Map<String, String> params)
	{
		return adapter.getWidgetInstanceManager().getModel().getValue(params.getOrDefault("media", "media"), MediaModel.class);
	}

	public ObjectFacade getObjectFacade()
	{
		return objectFacade;
	}

	public void setObjectFacade(final ObjectFacade objectFacade)
	{
		this.objectFacade = objectFacade;
	}

	public void setMediaService(final MediaService mediaService)
	{
		this.mediaService = mediaService;
	}
}
