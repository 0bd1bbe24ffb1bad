/*
 * Checks that the media upload panel renderer disables its upload and clear buttons only when the
 * panel carries a "readonly" render parameter set to "true". render saves a new media item, builds
 * a CustomPanel with or without that parameter, and renders into a Div inside host.run. It then
 * lists each button and file-upload component as label/disabled, so a test compares one whole
 * string.
 */
package com.brameza.backoffice.renders;

import static org.junit.Assert.assertEquals;

import com.hybris.cockpitng.core.config.impl.jaxb.editorarea.CustomPanel;
import com.hybris.cockpitng.core.config.impl.jaxb.editorarea.Parameter;
import com.hybris.cockpitng.core.impl.DefaultWidgetModel;
import com.hybris.cockpitng.engine.impl.DefaultWidgetInstanceManager;

import de.hybris.platform.core.model.media.MediaModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;

import standin.host.BackofficeHost;


public class AMLMediaItemUploadPanelRendererTest
{
	private BackofficeHost host;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void readonlyPanelDisablesUploadAndClearButOthersDoNot()
	{
		assertEquals("[Upload/true, Clear content/true]", render(true));
		assertEquals("[Upload/false, Clear content/false]", render(false));
	}

	/** Renders a media's content panel (with or without the "readonly" render parameter); each button and its disabled state. */
	private String render(final boolean readonly)
	{
		final ModelService modelService = host.bean("modelService");
		final MediaModel media = modelService.create(MediaModel.class);
		media.setCode("logo");
		modelService.save(media);
		final CustomPanel panel = new CustomPanel();
		// Without the parameter the panel has no render parameters at all, rather than readonly
		// set to false.
		if (readonly)
		{
			final Parameter parameter = new Parameter();
			parameter.setName("readonly");
			parameter.setValue("true");
			panel.getRenderParameter().add(parameter);
		}
		final AMLMediaItemUploadPanelRenderer renderer = host.bean("aMLMediaItemUploadPanelRenderer");
		final Div parent = new Div();
		host.run(() -> {
			renderer.render(parent, panel, media, null, new DefaultWidgetInstanceManager(new DefaultWidgetModel()));
			return null;
		});
		final List<String> buttons = new ArrayList<>();
		// Fileupload components are ZK buttons, so both kinds cast to Button. The expected strings
		// depend on the order queryAll returns them: Upload first, then Clear content.
		for (final Component button : parent.queryAll("button, fileupload"))
		{
			buttons.add(((Button) button).getLabel() + "/" + ((Button) button).isDisabled());
		}
		return buttons.toString();
	}
}
