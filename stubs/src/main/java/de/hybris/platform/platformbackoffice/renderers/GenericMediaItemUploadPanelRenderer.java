/*
 * Stand-in of the backoffice framework's editor-area panel renderer of a media's content: an
 * upload control that puts the uploaded file into the media, and a button that clears it.
 */
package de.hybris.platform.platformbackoffice.renderers;

import com.hybris.cockpitng.core.config.impl.jaxb.editorarea.AbstractPanel;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.widgets.common.AbstractWidgetComponentRenderer;

import de.hybris.platform.core.model.media.MediaModel;
import de.hybris.platform.servicelayer.media.MediaService;

import javax.annotation.Resource;

import org.zkoss.util.media.Media;
import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.UploadEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Fileupload;

public class GenericMediaItemUploadPanelRenderer extends AbstractWidgetComponentRenderer<Component, AbstractPanel, Object>
{
	@Resource(name = "mediaService")
	private MediaService mediaService;

	@Override
	public void render(final Component parent, final AbstractPanel panel, final Object data, final DataType dataType,
			final WidgetInstanceManager widgetInstanceManager)
	{
		if (!(data instanceof MediaModel))
		{
			return;
		}
		final MediaModel media = (MediaModel) data;
		final Div container = new Div();
		final Fileupload upload = new Fileupload(Labels.getLabel("media.upload.content.command", "Upload"));
		upload.addEventListener(Events.ON_UPLOAD, event -> {
			final Media uploaded = ((UploadEvent) event).getMedia();
			if (uploaded != null)
			{
				mediaService.setDataForMedia(media, uploaded.isBinary() ? uploaded.getByteData() : uploaded.getStringData().getBytes());
			}
		});
		final Button clear = new Button(Labels.getLabel("media.clear.content.command", "Clear"));
		clear.addEventListener(Events.ON_CLICK, event -> mediaService.setDataForMedia(media, new byte[0]));
		container.appendChild(upload);
		container.appendChild(clear);
		parent.appendChild(container);
	}

	public void setMediaService(final MediaService mediaService)
	{
		this.mediaService = mediaService;
	}
}
