/*
 * Tests the media content update handler. A saved media with no catalog version and the uploaded
 * bytes are passed to runWizard under the keys media and content. After the done outcome, the
 * media belongs to the Staged version of the Default catalog and its code has a numeric suffix.
 * The media service then streams back the uploaded bytes.
 */
package com.brameza.backoffice.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;

import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.media.MediaModel;
import de.hybris.platform.servicelayer.media.MediaService;
import de.hybris.platform.servicelayer.model.ModelService;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLMediaContentUpdateHandlerTest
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
	public void uploadedMediaWithoutCatalogVersionMovesToDefaultStaged() throws Exception
	{
		final ModelService modelService = host.bean("modelService");
		// The catalog and its version are only created and saved. The media gets no catalog
		// version, so the handler has to choose Default/Staged itself.
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId("Default");
		final CatalogVersionModel staged = modelService.create(CatalogVersionModel.class);
		staged.setCatalog(catalog);
		staged.setVersion("Staged");
		final MediaModel media = modelService.create(MediaModel.class);
		media.setCode("logo");
		modelService.saveAll(Arrays.asList(catalog, staged, media));
		final FileUploadResult upload = new FileUploadResult();
		upload.setData("png".getBytes(StandardCharsets.UTF_8));
		final Map<String, Object> model = new HashMap<>();
		model.put("media", media);
		model.put("content", upload);

		final String outcome = host.runWizard(host.bean("aMLMediaContentUpdateHandler"), model, null);

		assertEquals("done", outcome);
		assertSame(staged, media.getCatalogVersion());
		// The code must be logo followed by an underscore and one to three digits. The assertion
		// message shows the actual code if it fails.
		assertTrue(media.getCode(), media.getCode().matches("logo_\\d{1,3}"));
		final MediaService mediaService = host.bean("mediaService");
		// Reads the stored content back through the media service and compares it with the upload
		// byte for byte.
		assertArrayEquals(upload.getData(), IOUtils.toByteArray(mediaService.getStreamFromMedia(media)));
	}
}
