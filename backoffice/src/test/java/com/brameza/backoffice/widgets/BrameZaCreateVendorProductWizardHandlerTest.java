/*
 * Tests the wizards a vendor user runs to create products and variants. setUp builds a catalog
 * whose active version is Staged, vendor ABCD owning that catalog, and a user of that vendor. It
 * also creates an existing redemption-letter product ABC_7 in unit pieces, with the vendor as
 * delivery partner, then signs in as that user. Each test passes an unsaved product or variant
 * under the key newProduct and checks what the handler filled in before saving it.
 */
package com.brameza.backoffice.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.brameza.core.enums.ProductType;
import com.brameza.core.enums.SubCollectionMethod;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.product.UnitModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.variants.model.VariantProductModel;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class BrameZaCreateVendorProductWizardHandlerTest
{
	private BackofficeHost host;
	private ModelService modelService;
	private VendorModel vendor;
	private CatalogVersionModel staged;
	private ProductModel existing;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		modelService = host.bean("modelService");
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId("abcdProductCatalog");
		staged = modelService.create(CatalogVersionModel.class);
		staged.setVersion("Staged");
		staged.setCatalog(catalog);
		// Staged is made the catalog's active version, and new products are expected to land in
		// it.
		catalog.setActiveCatalogVersion(staged);
		vendor = modelService.create(VendorModel.class);
		vendor.setCode("ABCD");
		vendor.setCatalog(catalog);
		final VendorUserModel user = modelService.create(VendorUserModel.class);
		user.setUid("abcd-user");
		user.setVendor(vendor);
		final UnitModel pieces = modelService.create(UnitModel.class);
		pieces.setCode("pieces");
		existing = modelService.create(ProductModel.class);
		// ABC_7 is the only existing product: a new product gets ABC_8, and the first variant of
		// ABC_7 gets ABC_7_1.
		existing.setCode("ABC_7");
		existing.setProductType(ProductType.REDEMPTION_LETTER);
		existing.setUnit(pieces);
		existing.setDeliveryPartner(vendor);
		existing.setVendors(Collections.singleton(vendor));
		modelService.saveAll(Arrays.asList(catalog, staged, vendor, user, pieces, existing));
		// Sign-in is the last step, after saveAll has stored the user it names.
		host.signIn("abcd-user");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void newVendorProductIsADraftOfTheVendorsCatalogWithTheNextCode()
	{
		final ProductModel product = modelService.create(ProductModel.class);
		// Only the product type is set before the wizard runs. Code, approval status, catalog
		// version, unit, sub-collection method and vendors all come from the handler.
		product.setProductType(ProductType.REDEMPTION_LETTER);

		final String outcome = host.runWizard(host.bean("brameZaCreateVendorProductWizardHandler"),
				Collections.singletonMap("newProduct", product), null);

		assertEquals("done", outcome);
		// ABC_8 is one past the existing ABC_7.
		assertEquals("ABC_8", product.getCode());
		assertEquals(ArticleApprovalStatus.DRAFT, product.getApprovalStatus());
		assertSame(staged, product.getCatalogVersion());
		assertEquals("pieces", product.getUnit().getCode());
		assertEquals(SubCollectionMethod.MAPPING, product.getSubCollectionMethod());
		assertEquals(Collections.singleton(vendor), product.getVendors());
		assertEquals(product, modelService.get(product.getPk()));
	}

	@Test
	public void newVariantTakesItsCodeAndSettingsFromTheBaseProduct()
	{
		final VariantProductModel variant = modelService.create(VariantProductModel.class);
		variant.setBaseProduct(existing);
		// Starting from APPROVED shows that the handler replaces a given status with DRAFT.
		variant.setApprovalStatus(ArticleApprovalStatus.APPROVED);

		final String outcome = host.runWizard(host.bean("brameZaCreateVendorVariantProductWizardHandler"),
				Collections.singletonMap("newProduct", variant), null);

		assertEquals("done", outcome);
		// The variant's code is the base product's code with _1 appended.
		assertEquals("ABC_7_1", variant.getCode());
		assertEquals(ArticleApprovalStatus.DRAFT, variant.getApprovalStatus());
		assertSame(staged, variant.getCatalogVersion());
		// Type, delivery partner and vendors are taken from the base product, and the unit is the
		// very same instance.
		assertEquals(ProductType.REDEMPTION_LETTER, variant.getProductType());
		assertSame(existing.getUnit(), variant.getUnit());
		assertSame(vendor, variant.getDeliveryPartner());
		assertEquals(Collections.singleton(vendor), variant.getVendors());
		assertEquals(variant, modelService.get(variant.getPk()));
	}
}
