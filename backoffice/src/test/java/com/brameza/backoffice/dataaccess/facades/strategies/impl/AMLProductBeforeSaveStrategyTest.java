/*
 * Checks the product save strategy when a vendor user saves. setUp creates partnerCatalog with a
 * staged version, a vendor that owns the catalog, and that vendor's user vendor1, then signs in as
 * vendor1. product() builds an unsaved product in that version with a given approval status.
 * save() hands the product to the strategy inside host.run. The tests then read the persisted key,
 * the status and texts, or the messages the strategy showed.
 */
package com.brameza.backoffice.dataaccess.facades.strategies.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.hybris.cockpitng.dataaccess.context.impl.DefaultContext;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLProductBeforeSaveStrategyTest
{
	private BackofficeHost host;
	private ModelService modelService;
	/**
	 * The staged version of the vendor's catalog; every test product is placed in it.
	 */
	private CatalogVersionModel partnerStaged;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId("partnerCatalog");
		partnerStaged = modelService.create(CatalogVersionModel.class);
		partnerStaged.setCatalog(catalog);
		partnerStaged.setVersion("Staged");
		final VendorModel vendor = modelService.create(VendorModel.class);
		vendor.setCatalog(catalog);
		final VendorUserModel vendorUser = modelService.create(VendorUserModel.class);
		vendorUser.setUid("vendor1");
		vendorUser.setVendor(vendor);
		modelService.saveAll(Arrays.asList(partnerStaged, vendorUser));
		// The sign-in happens after the data is saved, so every save in the tests runs as the
		// vendor user.
		host.signIn("vendor1");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void publishedPartnerProductIsSavedAsDraftWithItsTexts()
	{
		final ProductModel product = product(ArticleApprovalStatus.PUBLISHED);
		product.setHowToRedeem1("Show the voucher", Locale.ENGLISH);

		// A PUBLISHED product saved by the vendor is persisted but reset to DRAFT, and its English
		// how-to-redeem text can also be read under Locale.JAPAN.
		save(product);

		assertNotNull(product.getPk());
		assertEquals(ArticleApprovalStatus.DRAFT, product.getApprovalStatus());
		assertEquals("Show the voucher", product.getHowToRedeem1(Locale.JAPAN));
	}

	@Test
	public void vendorCannotSaveAProductUnderCheck()
	{
		final ProductModel product = product(ArticleApprovalStatus.CHECK);

		// CHECK status blocks the save: the product gets no primary key, and the user sees exactly
		// one message.
		save(product);

		assertNull(product.getPk());
		assertEquals(Collections.singletonList("Cannot save the product for your current approve status"), host.getMessages());
	}

	private ProductModel product(final ArticleApprovalStatus status)
	{
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode("P1");
		product.setCatalogVersion(partnerStaged);
		product.setApprovalStatus(status);
		return product;
	}

	private void save(final ProductModel product)
	{
		final AMLProductBeforeSaveStrategy strategy = host.bean("aMLProductBeforeSaveStrategy");
		// The save runs through host.run; messages shown during that run are the ones
		// host.getMessages returns afterwards.
		host.run(() -> strategy.save(product, new DefaultContext()));
	}
}
