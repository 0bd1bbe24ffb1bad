/*
 * Checks the product export handler. For a search whose query id is "Product" it downloads
 * ProductImportTemplate.xlsx. For any other query id it exports the products to a workbook named
 * with a timestamp, with base products on sheet 0 and variants on sheet 1, and columns the
 * signed-in role may not read are written blank. setUp saves a Staged catalog version holding base
 * product P1, its variant P1_1, and a stock level of 10 for code P1. exportedRow reads the rows
 * back through ExcelImportMapUtil.rowToMap with the import field lists, and SearchResult supplies
 * the query id.
 */
package com.brameza.backoffice.csvhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.backoffice.utils.ExcelImportMapUtil;
import com.brameza.core.model.AMLColorVariantProductModel;
import com.hybris.cockpitng.search.data.IdentifiableSearchQuery;
import com.hybris.cockpitng.search.data.pageable.PageableList;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.ordersplitting.model.StockLevelModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLProductExportHandlerTest
{
	private BackofficeHost host;
	private ModelService modelService;
	private ProductModel base;
	private AMLColorVariantProductModel variant;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId("bramezaProductCatalog");
		final CatalogVersionModel staged = modelService.create(CatalogVersionModel.class);
		staged.setVersion("Staged");
		staged.setCatalog(catalog);
		base = modelService.create(ProductModel.class);
		base.setCode("P1");
		base.setName("Phone", Locale.ENGLISH);
		base.setDescription("A phone", Locale.ENGLISH);
		// The business point of 5 is expected back as "5.0" under "evergreen bp rate".
		base.setBusinessPoint(Double.valueOf(5));
		variant = modelService.create(AMLColorVariantProductModel.class);
		variant.setCode("P1_1");
		variant.setBaseProduct(base);
		variant.setColor("Red", Locale.ENGLISH);
		for (final ProductModel product : Arrays.asList(base, variant))
		{
			product.setCatalogVersion(staged);
			product.setApprovalStatus(ArticleApprovalStatus.APPROVED);
		}
		final StockLevelModel stock = modelService.create(StockLevelModel.class);
		// The stock is linked to P1 by product code only, and the export shows it as "10" in the
		// base row.
		stock.setProductCode("P1");
		stock.setAvailable(10);
		modelService.saveAll(Arrays.asList(catalog, staged, base, variant, stock));
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void productSearchDownloadsTheImportTemplateAndOtherSearchesExportTheProducts() throws Exception
	{
		// The pageable's query id "Product" selects the template download rather than a data
		// export.
		host.runAction(host.create(AMLProductExportHandler.class), "Product",
				Collections.singletonMap("pageable", new SearchResult("Product", base)));
		try (XSSFWorkbook template = new XSSFWorkbook(new ByteArrayInputStream(host.getDownloads().get("ProductImportTemplate.xlsx"))))
		{
			// getLastCellNum is one past the last cell index, so it equals the number of header
			// cells when they start at column 0. Here it must match the count of base-product
			// fields.
			assertEquals(ExcelImportMapUtil.BASEPRODUCT_FIELDS.length, template.getSheet("Base Products").getRow(0).getLastCellNum());
			assertEquals("BaseProductRefID", template.getSheet("Variants Products").getRow(0).getCell(2).getStringCellValue());
		}

		host.runAction(host.create(AMLProductExportHandler.class), "Product",
				Collections.singletonMap("pageable", new SearchResult("advancedSearch", base, variant)));

		// The template from the first run is still among the downloads, so the export is picked
		// out by its "Product_" prefix, which "ProductImportTemplate.xlsx" does not have.
		final String name = host.getDownloads().keySet().stream().filter(n -> n.startsWith("Product_")).findFirst().get();
		// The name is Product_, then a date, an underscore, four digits and .xlsx.
		assertTrue(name, name.matches("Product_\\d{4}-\\d\\d-\\d\\d_\\d{4}\\.xlsx"));
		final Map<String, String> baseRow = exportedRow(name, 0);
		// The catalog is exported as catalogId:version.
		assertEquals("bramezaProductCatalog:Staged", baseRow.get("Catalog"));
		assertEquals("APPROVED", baseRow.get("Status"));
		assertEquals("P1", baseRow.get("PackageCode"));
		assertEquals("Phone", baseRow.get("ProductNameEN"));
		assertEquals("5.0", baseRow.get("evergreen bp rate"));
		assertEquals("10", baseRow.get("Stock"));
		final Map<String, String> variantRow = exportedRow(name, 1);
		// The variant row names its base product in BasePackageCode and its own code in
		// PackageCode.
		assertEquals("P1", variantRow.get("BasePackageCode"));
		assertEquals("P1_1", variantRow.get("PackageCode"));
		assertEquals("Red", variantRow.get("ColourNameEN"));
	}

	@Test
	public void columnsTheRoleMayNotReadAreExportedBlank() throws Exception
	{
		final UserGroupModel role = modelService.create(UserGroupModel.class);
		role.setUid("deliveryproductmanagerrole");
		final UserModel user = modelService.create(UserModel.class);
		user.setUid("delivery-user");
		user.setGroups(Collections.singleton(role));
		modelService.saveAll(Arrays.asList(role, user));
		// The export runs as a user whose only group is deliveryproductmanagerrole.
		host.signIn("delivery-user");

		host.runAction(host.create(AMLProductExportHandler.class), "Product",
				Collections.singletonMap("pageable", new SearchResult("advancedSearch", base)));

		final Map<String, String> baseRow = exportedRow(host.getDownloads().keySet().iterator().next(), 0);
		assertEquals("Phone", baseRow.get("ProductNameEN"));
		assertEquals("10", baseRow.get("Stock"));
		// Description and business-point rate come out as empty strings, while name and stock are
		// still filled for this role.
		assertEquals("", baseRow.get("ProductDescriptionEN"));
		assertEquals("", baseRow.get("evergreen bp rate"));
	}

	/** The first product row of the downloaded workbook's sheet (0 base, 1 variants), read as the import reads it. */
	private Map<String, String> exportedRow(final String name, final int sheetIndex) throws Exception
	{
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(host.getDownloads().get(name))))
		{
			final Sheet sheet = workbook.getSheetAt(sheetIndex);
			// Row 0 gives the header and row 2 the first product. Row 1 is skipped, and the field
			// list is chosen by sheet index.
			return ExcelImportMapUtil.rowToMap(sheet.getRow(0), sheet.getRow(2),
					sheetIndex == 0 ? ExcelImportMapUtil.BASEPRODUCT_FIELDS : ExcelImportMapUtil.VARIANTPRODUCT_FIELDS, null);
		}
	}

	/** A list view's search result, as the backoffice hands it to the action with its query id. */
	private static class SearchResult extends PageableList<ItemModel> implements IdentifiableSearchQuery
	{
		private final String queryId;

		SearchResult(final String queryId, final ItemModel... items)
		{
			// The type code is always "Product"; only the query id varies between calls.
			super(Arrays.asList(items), "Product");
			this.queryId = queryId;
		}

		@Override
		public String getQueryId()
		{
			return queryId;
		}
	}
}
