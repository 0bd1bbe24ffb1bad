/*
 * Tests the bulk-approve action, run by an admin through a BackofficeHost against a mixed
 * selection of products. It checks that only a product in a Staged catalog version whose status is
 * CHECK becomes APPROVED and gets a price row. The other products keep their status and are listed
 * in a downloaded error log. setUp builds and signs in a fresh host before the test and tearDown
 * closes it, so no fixture outlives one test.
 */
package com.brameza.backoffice.actions.bulkapprove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.core.model.ProductCostModel;
import com.hybris.cockpitng.actions.ActionResult;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.europe1.model.PriceRowModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AisaMilesBulkApproveActionTest
{
	/**
	 * Rebuilt in setUp for every test; the product helper reads the model service taken from it.
	 */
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
	public void approvesTheValidProductsAndDownloadsTheErrorLogOfTheOthers()
	{
		// Each fixture fails at most one rule: valid passes both, draft fails the status rule,
		// online fails the catalog version rule.
		final ProductModel valid = product("P1", "Staged", ArticleApprovalStatus.CHECK);
		final ProductModel draft = product("P2", "Staged", ArticleApprovalStatus.DRAFT);
		final ProductModel online = product("P3", "Online", ArticleApprovalStatus.CHECK);
		final List<Object> selection = Arrays.asList(valid, draft, online);

		// Runs the action once on the whole three-item selection, so approvals and rejections come
		// from a single call.
		final ActionResult<Object> result = host.runAction(host.create(AisaMilesBulkApproveAction.class), selection, null);

		assertEquals(ActionResult.SUCCESS, result.getResultCode());
		assertEquals(ArticleApprovalStatus.APPROVED, valid.getApprovalStatus());
		assertEquals(ArticleApprovalStatus.DRAFT, draft.getApprovalStatus());
		assertEquals(ArticleApprovalStatus.CHECK, online.getApprovalStatus());
		// An example PriceRowModel with only the product set finds the price rows that the action
		// created for the approved product; get(0) needs at least one to exist.
		final PriceRowModel example = new PriceRowModel();
		example.setProduct(valid);
		// The 300 follows from the helper's fixed cost of 100 and business point of 3, so changing
		// either fixture value changes this figure.
		assertEquals(Double.valueOf(300),
				host.<FlexibleSearchService> bean("flexibleSearchService").<PriceRowModel> getModelsByExample(example).get(0).getPrice());
		// The message counts approved items against the selection size: 1 of 3 here.
		assertEquals(Collections.singletonList("1 of 3 products you've chosen have been approved, please check the error log"),
				host.getMessages());
		// Takes the first download; the test expects exactly one file, the error log.
		final Map.Entry<String, byte[]> download = host.getDownloads().entrySet().iterator().next();
		assertTrue(download.getKey(), download.getKey().startsWith("Error Message["));
		final String log = new String(download.getValue(), StandardCharsets.UTF_8);
		// The draft row ends in a comma before the newline and the online row does not, so both
		// lines are matched in their exact formats.
		assertTrue(log, log.contains("P2,Please check the product's approval status for it is not 'Check' as required,\n"));
		assertTrue(log, log.contains("P3,Please check the product's catalog version for it is not 'Staged' as required\n"));
		// The action hands the unchanged selection back as the currentObjects output.
		assertEquals(selection, host.getOutputs().get("currentObjects"));
	}

	/**
	 * Every call makes its own catalog, with id bramezaProductCatalog, and its own catalog
	 * version, so products share only the catalog id and version name. All products get the same
	 * cost and business point.
	 */
	private ProductModel product(final String code, final String version, final ArticleApprovalStatus status)
	{
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId("bramezaProductCatalog");
		final CatalogVersionModel catalogVersion = modelService.create(CatalogVersionModel.class);
		catalogVersion.setCatalog(catalog);
		catalogVersion.setVersion(version);
		final ProductCostModel cost = modelService.create(ProductCostModel.class);
		cost.setValue(Double.valueOf(100));
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode(code);
		product.setCatalogVersion(catalogVersion);
		product.setApprovalStatus(status);
		product.setProductCosts(Collections.singletonList(cost));
		product.setBusinessPoint(Double.valueOf(3));
		modelService.save(product);
		return product;
	}
}
