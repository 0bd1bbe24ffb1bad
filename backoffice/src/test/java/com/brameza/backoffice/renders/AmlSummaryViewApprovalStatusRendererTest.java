/*
 * Checks that the summary view renderer shows a product's approval status as a Label holding the
 * status code. The product is saved with CHECK, and rendering runs inside host.run with only the
 * parent and the product given.
 */
package com.brameza.backoffice.renders;

import static org.junit.Assert.assertEquals;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.model.ModelService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

import standin.host.BackofficeHost;


public class AmlSummaryViewApprovalStatusRendererTest
{
	/**
	 * Recreated for each test and signed in as admin.
	 */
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
	public void summaryViewShowsTheLabelOfTheStatus()
	{
		final AmlSummaryViewApprovalStatusRenderer renderer = host.bean("amlSummaryViewApprovalStatusRenderer");
		final Div parent = new Div();

		host.run(() -> {
			renderer.render(parent, null, product(ArticleApprovalStatus.CHECK), null, null);
			return null;
		});

		// The label shows the enum's code as written, "CHECK", not a localized name.
		assertEquals("CHECK", ((Label) parent.getFirstChild()).getValue());
	}

	/**
	 * Saves the product so the renderer sees a persisted status.
	 */
	private ProductModel product(final ArticleApprovalStatus status)
	{
		final ModelService modelService = host.bean("modelService");
		final ProductModel product = modelService.create(ProductModel.class);
		product.setApprovalStatus(status);
		modelService.save(product);
		return product;
	}
}
