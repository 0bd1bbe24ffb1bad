/*
 * Checks the cross-sell banner rules of AMLCategoryValidation on unsaved categories. Every
 * container must hold two images, formatted only as desktop and mobile, with no empty URL, and a
 * category may have no more than two containers. container builds one media per format qualifier
 * with URL "/medias/<name>-<qualifier>.jpg". messages collects the message texts in the order the
 * validation returns them.
 */
package com.brameza.backoffice.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hybris.cockpitng.validation.model.ValidationInfo;

import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.core.model.media.MediaContainerModel;
import de.hybris.platform.core.model.media.MediaFormatModel;
import de.hybris.platform.core.model.media.MediaModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLCategoryValidationTest
{
	private BackofficeHost host;
	/**
	 * Created per test so model creation uses the current host.
	 */
	private ModelService modelService;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void crossSellBannerNeedsADesktopAndAMobileImageInEachContainer()
	{
		final CategoryModel category = modelService.create(CategoryModel.class);
		// One container with a desktop and a mobile image passes without messages.
		category.setMediasForCrossSale(new ArrayList<>(Arrays.asList(container("banner1", "desktop", "mobile"))));
		assertTrue(messages(category).isEmpty());

		// Blanking the URL of the first media gives one message naming container banner1.
		category.getMediasForCrossSale().get(0).getMedias().iterator().next().setURL("");
		assertEquals(Arrays.asList("You cannot leave an empty image in container 'banner1', please upload one"),
				messages(category));

		// Three containers trigger the count message first, then one format message per bad
		// container in list order. banner2 fails with desktop twice, banner4 with tablet, and
		// banner3 passes.
		category.setMediasForCrossSale(new ArrayList<>(Arrays.asList(container("banner2", "desktop", "desktop"),
				container("banner3", "desktop", "mobile"), container("banner4", "mobile", "tablet"))));
		assertEquals(Arrays.asList("You can not apply more than two medias for cross sell banner!",
				"We dont accept any format expect 'desktop' and 'mobile' in container 'banner2'",
				"We dont accept any format expect 'desktop' and 'mobile' in container 'banner4'"), messages(category));

		// A container with a single image yields only the two-images message.
		category.setMediasForCrossSale(Arrays.asList(container("banner5", "desktop")));
		assertEquals(Arrays.asList("You must apply two images for each container"), messages(category));
	}

	private List<String> messages(final CategoryModel category)
	{
		final AMLCategoryValidation validation = host.bean("aMLCategoryValidation");
		return host.run(() -> validation.performValidation(null, category, null)).stream()
				.map(ValidationInfo::getValidationMessage).collect(Collectors.toList());
	}

	/**
	 * The media and formats are created but not saved; the validation reads them straight from the
	 * models.
	 */
	private MediaContainerModel container(final String name, final String... formats)
	{
		final List<MediaModel> medias = new ArrayList<>();
		for (final String qualifier : formats)
		{
			final MediaFormatModel format = modelService.create(MediaFormatModel.class);
			format.setQualifier(qualifier);
			final MediaModel media = modelService.create(MediaModel.class);
			media.setMediaFormat(format);
			media.setURL("/medias/" + name + "-" + qualifier + ".jpg");
			medias.add(media);
		}
		final MediaContainerModel container = modelService.create(MediaContainerModel.class);
		container.setName(name);
		container.setMedias(medias);
		return container;
	}
}
