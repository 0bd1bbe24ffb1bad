package com.brameza.backoffice.actions.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brameza.core.model.ProductCostModel;
import com.hybris.cockpitng.actions.ActionResult;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.product.UnitModel;
import de.hybris.platform.europe1.model.PriceRowModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class BrameZaApproveActionTest
{
	private BackofficeHost host;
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
	public void approvesTheProductAndItsPartnerCopyAndMakesItsPriceRows()
	{
		final ProductModel product = product("bramezaProductCatalog", "P1");
		final CurrencyModel hkd = host.<FlexibleSearchService> bean("flexibleSearchService").getModelByExample(currency("HKD"));
		final ProductCostModel cost = modelService.create(ProductCostModel.class);
		cost.setValue(Double.valueOf(100));
		cost.setCurrency(hkd);
		product.setProductCosts(Collections.singletonList(cost));
		product.setBusinessPoint(Double.valueOf(2.5));
		product.setUnit(modelService.create(UnitModel.class));
		modelService.save(product);
		final ProductModel partnerCopy = product("partnerCatalog", "P1");

		final ActionResult<ProductModel> result = host.runAction(host.create(BrameZaApproveAction.class), product, null);

		assertEquals(ActionResult.SUCCESS, result.getResultCode());
		assertTrue(result.getStatusFlags().contains(ActionResult.StatusFlag.OBJECT_PERSISTED));
		assertEquals(ArticleApprovalStatus.APPROVED, product.getApprovalStatus());
		assertEquals(ArticleApprovalStatus.APPROVED, partnerCopy.getApprovalStatus());
		final PriceRowModel example = new PriceRowModel();
		example.setProduct(product);
		final List<PriceRowModel> rows = host.<FlexibleSearchService> bean("flexibleSearchService").getModelsByExample(example);
		assertEquals(1, rows.size());
		assertEquals(Double.valueOf(250), rows.get(0).getPrice());
		assertEquals("Approved.", host.getNotifications().get(0).getReferenceObjects()[0]);
	}

	@Test
	public void unsavedProductCannotBeApproved()
	{
		final ProductModel product = product("bramezaProductCatalog", "P2");
		final ProductModel unsaved = modelService.create(ProductModel.class);
		unsaved.setCatalogVersion(product.getCatalogVersion());
		unsaved.setApprovalStatus(ArticleApprovalStatus.CHECK);

		assertNull(host.runAction(host.create(BrameZaApproveAction.class), unsaved, null));
	}

	private CurrencyModel currency(final String isocode)
	{
		final CurrencyModel example = new CurrencyModel();
		example.setIsocode(isocode);
		return example;
	}

	private ProductModel product(final String catalogId, final String code)
	{
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId(catalogId);
		final CatalogVersionModel staged = modelService.create(CatalogVersionModel.class);
		staged.setCatalog(catalog);
		staged.setVersion("Staged");
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode(code);
		product.setCatalogVersion(staged);
		product.setApprovalStatus(ArticleApprovalStatus.CHECK);
		modelService.save(product);
		return product;
	}
}
