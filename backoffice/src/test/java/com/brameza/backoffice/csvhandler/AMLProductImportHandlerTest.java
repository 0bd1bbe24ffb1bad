/*
 * Drives the product import wizard end to end against a BackofficeHost. Each test signs in a user
 * of a given role and builds an Excel workbook with a base-product sheet, a variant sheet and a
 * zip holding one image. It then runs the aMLProductImportHandler bean and reads back the log
 * lines the wizard stores under excelImportValidationResult. setUp seeds the catalog, staged
 * version, vendor, warehouse, category, variant types, unit and media format that BASE_ROW names,
 * so rows can resolve them. The tests then look up the saved models by example to check creation,
 * update by package code, role and approval-status rules, rollback of a failed row, and date and
 * stock cases.
 */
package com.brameza.backoffice.csvhandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brameza.backoffice.excel.ExcelImportWizardForm;
import com.brameza.backoffice.utils.ExcelImportMapUtil;
import com.brameza.core.model.AMLColorAndSizeVariantProductModel;
import com.brameza.core.model.AMLColorBaseVariantProductModel;
import com.brameza.core.model.AMLColorVariantProductModel;
import com.brameza.core.model.ProductCostModel;
import com.brameza.core.model.PurchasedOrderModel;
import com.brameza.core.model.SeasonalBusinessPointModel;
import com.brameza.core.model.TimesRestrictionModel;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.backoffice.excel.validators.data.ValidationMessage;
import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.core.model.media.MediaFormatModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.product.UnitModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.StockLevelModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.ordersplitting.model.WarehouseModel;
import de.hybris.platform.servicelayer.media.MediaService;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.variants.model.VariantTypeModel;

import java.io.ByteArrayOutputStream;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLProductImportHandlerTest
{
	/**
	 * Bytes placed in the zip as lamp.jpg; the first test reads the saved gallery media back and
	 * compares it to these exact bytes.
	 */
	private static final byte[] IMAGE = { 1, 2, 3 };
	/**
	 * One base-product row in the column=value form that fillSheet parses. It names the catalog,
	 * category and variant type seeded in setUp, and Image1 points at the only zip entry. Tests
	 * derive other rows with String.replace or by appending ",column=value"; for example,
	 * replace("100", "120") changes only EvergreenProductCost, since no other value holds 100.
	 */
	private static final String BASE_ROW = "Catalog=vendor1Catalog:Staged,ID=B1,VariantType=AMLColorVariantProduct,"
			+ "ProductNameEN=Lamp,Supercategory1=lamps,EvergreenProductCost=100,currency=HKD,FulfillmentType=HOME_DELIVERY,"
			+ "Stock=5,evergreen bp rate=7,ImageOperationIndicator=replace,Image1=lamp.jpg";

	/**
	 * Created in setUp and closed in tearDown; modelService and search are beans fetched from it,
	 * used both to seed data and to check results.
	 */
	private BackofficeHost host;
	private ModelService modelService;
	private FlexibleSearchService search;

	@Before
	public void setUp() throws Exception
	{
		// Seeding runs as admin; each test then signs in its own role through signIn before
		// importing.
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
		search = host.bean("flexibleSearchService");
		// The catalog id and version match the Catalog=vendor1Catalog:Staged cell, and the vendor
		// is tied to this catalog, which is how a row finds VENDOR1 by its catalog code.
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId("vendor1Catalog");
		final CatalogVersionModel staged = modelService.create(CatalogVersionModel.class);
		staged.setCatalog(catalog);
		staged.setVersion("Staged");
		catalog.setActiveCatalogVersion(staged);
		final WarehouseModel warehouse = modelService.create(WarehouseModel.class);
		final VendorModel vendor = modelService.create(VendorModel.class);
		vendor.setCode("VENDOR1");
		vendor.setCatalog(catalog);
		vendor.setWarehouses(Collections.singleton(warehouse));
		final CategoryModel category = modelService.create(CategoryModel.class);
		category.setCode("lamps");
		category.setCatalogVersion(staged);
		// Each variant-type code is saved on its own; a row's VariantType cell names one of them,
		// and the colour-and-size test also needs the colour-base type.
		for (final String code : new String[] { "AMLColorVariantProduct", "AMLColorAndSizeVariantProduct",
				"AMLColorBaseVariantProduct", "AMLPatternBaseVariantProduct", "AMLDateAndTimeBaseVariantProduct" })
		{
			final VariantTypeModel type = modelService.create(VariantTypeModel.class);
			type.setCode(code);
			modelService.save(type);
		}
		final UnitModel pieces = modelService.create(UnitModel.class);
		pieces.setCode("pieces");
		final MediaFormatModel format = modelService.create(MediaFormatModel.class);
		format.setQualifier("834Wx554H");
		// The remaining models are saved in one call at the end, after all their references are
		// set.
		modelService.saveAll(Arrays.asList(catalog, staged, warehouse, vendor, category, pieces, format));
	}

	@After
	public void tearDown() throws Exception
	{
		// the images unzipped into the extension's resources, on the class path
		FileUtils.deleteDirectory(Paths.get(AMLProductImportHandler.class.getProtectionDomain().getCodeSource().getLocation()
				.toURI()).resolve("imageunziptmp").toFile());
		// The host is closed only after the unzipped files are gone, and setUp builds a new host,
		// so each test starts without images from an earlier one.
		host.close();
	}

	@Test
	public void partnerCreatesThenUpdatesBaseAndVariantProducts() throws Exception
	{
		// A vendor user in the partner role: signIn links it to VENDOR1, and the base product it
		// creates gets DRAFT status and no business point.
		signIn(modelService.create(VendorUserModel.class), "vendorproductmanagerrole");

		// The first import creates base product B1 and one variant that refers to it by
		// BaseProductRefID. Both log lines carry Excel row 3 because each sheet's first data row
		// is at index 2.
		List<String> log = runImport(BASE_ROW, "BaseProductRefID=B1,ColourNameEN=Red,Stock=3");

		assertEquals(Arrays.asList("***Import Base Product: Lamp successfully ! Excel row number: 3 ***",
				"***Import Variant Product: Lamp successfully ! Excel row number: 3 ***"), log);
		// The handler assigns the codes itself: the base becomes VEN_1 and its first variant
		// VEN_1_1, which the update below names as PackageCode and BasePackageCode.
		final ProductModel base = search.getModelByExample(product("VEN_1"));
		final AMLColorVariantProductModel variant = search.getModelByExample(new AMLColorVariantProductModel());
		assertEquals("vendor1Catalog", base.getCatalogVersion().getCatalog().getId());
		assertEquals(ArticleApprovalStatus.DRAFT, base.getApprovalStatus());
		assertEquals("VENDOR1", base.getVendors().iterator().next().getCode());
		assertEquals("lamps", base.getSupercategories().iterator().next().getCode());
		assertNull("a partner may not write the earn rate", base.getBusinessPoint());
		assertEquals(Double.valueOf(100), base.getProductCosts().iterator().next().getValue());
		assertEquals(5, stock(base));
		final MediaService mediaService = host.bean("mediaService");
		assertArrayEquals(IMAGE, IOUtils.toByteArray(mediaService.getStreamFromMedia(base.getEasyMediaGallery().get(0))));
		assertEquals("VEN_1_1", variant.getCode());
		assertEquals(base, variant.getBaseProduct());
		assertEquals("Red", variant.getColor(Locale.ENGLISH));
		assertEquals(Double.valueOf(100), variant.getProductCosts().iterator().next().getValue());
		assertEquals(3, stock(variant));

		// The cost's pk is passed back as EvergreenProductCostID so that the update edits that
		// cost; the count check below shows no second ProductCostModel is made for VEN_1.
		final String costId = base.getProductCosts().iterator().next().getPk().toString();
		log = runImport(BASE_ROW.replace("Lamp", "Desk lamp").replace("100", "120") + ",PackageCode=VEN_1,EvergreenProductCostID="
				+ costId, "BasePackageCode=VEN_1,PackageCode=VEN_1_1,ColourNameEN=Blue");

		assertEquals(Arrays.asList("***Import Base Product: Desk lamp successfully ! Excel row number: 3 ***",
				"***Import Variant Product: Desk lamp successfully ! Excel row number: 3 ***"), log);
		assertEquals("Desk lamp", base.getName(Locale.ENGLISH));
		assertEquals(1, search.getModelsByExample(new ProductCostModel()).stream()
				.filter(cost -> "VEN_1".equals(cost.getProductId())).count());
		assertEquals(Double.valueOf(120), base.getProductCosts().iterator().next().getValue());
		assertEquals("Blue", variant.getColor(Locale.ENGLISH));
		assertEquals(ArticleApprovalStatus.DRAFT, variant.getApprovalStatus());
	}

	@Test
	public void partnerCannotUpdateAProductInApproval() throws Exception
	{
		signIn(modelService.create(VendorUserModel.class), "vendorproductmanagerrole");
		// An empty variant string still writes one blank variant row, which produces no log line,
		// as the single-entry log below shows.
		runImport(BASE_ROW, "");
		final ProductModel base = search.getModelByExample(product("VEN_1"));
		// Moving the base to CHECK makes the next update fail, and the name check shows the failed
		// row changed nothing.
		base.setApprovalStatus(ArticleApprovalStatus.CHECK);
		modelService.save(base);

		final List<String> log = runImport(BASE_ROW.replace("Lamp", "Desk lamp") + ",PackageCode=VEN_1", "");

		assertEquals(Collections.singletonList("***Import Base Product failed ! Excel row number: 3 Error reason : "
				+ "Status in check,approved,de-listed could not update product"), log);
		assertEquals("Lamp", base.getName(Locale.ENGLISH));
	}

	@Test
	public void updateWithoutImageOperationLeavesTheImagesInUse() throws Exception
	{
		signIn(modelService.create(VendorUserModel.class), "vendorproductmanagerrole");
		runImport(BASE_ROW, "");
		final ProductModel base = search.getModelByExample(product("VEN_1"));

		// Dropping both the indicator and the Image1 cells leaves those columns blank; the gallery
		// keeps its one media and that media's delete flag stays unset.
		runImport(BASE_ROW.replace(",ImageOperationIndicator=replace,Image1=lamp.jpg", "") + ",PackageCode=VEN_1", "");

		assertEquals(1, base.getEasyMediaGallery().size());
		assertNull(base.getEasyMediaGallery().get(0).getIsDelete());
	}

	@Test
	public void unknownCostIdFailsTheRow() throws Exception
	{
		signIn(modelService.create(VendorUserModel.class), "vendorproductmanagerrole");
		runImport(BASE_ROW, "");

		// Pk 1 matches no saved cost, so the whole row fails and the cost count stays at the one
		// made by the first import.
		final List<String> log = runImport(BASE_ROW + ",PackageCode=VEN_1,EvergreenProductCostID=1", "");

		assertEquals(Collections.singletonList("***Import Base Product failed ! Excel row number: 3 Error reason : "
				+ "cannot found product cost for pk :1"), log);
		assertEquals(1, search.getModelsByExample(new ProductCostModel()).size());
	}

	@Test
	public void variantRowsWithoutColourOrVendorFail() throws Exception
	{
		// A backoffice product manager rather than a vendor user, so the vendor is looked up from
		// the row's catalog; otherCatalog has a staged version but no vendor.
		signIn(modelService.create(UserModel.class), "backofficeproductmanagergroup");
		final CatalogModel other = modelService.create(CatalogModel.class);
		other.setId("otherCatalog");
		final CatalogVersionModel otherStaged = modelService.create(CatalogVersionModel.class);
		otherStaged.setCatalog(other);
		otherStaged.setVersion("Staged");
		modelService.saveAll(Arrays.asList(other, otherStaged));

		// Two variant rows: the first has no colour and the second names otherCatalog. They sit at
		// Excel rows 3 and 4, as the log shows, and neither leaves a variant behind.
		final List<String> log = runImport(BASE_ROW, "Catalog=vendor1Catalog:Staged,BaseProductRefID=B1|"
				+ "Catalog=otherCatalog:Staged,BaseProductRefID=B1,ColourNameEN=Red");

		assertEquals(Arrays.asList("***Import Base Product: Lamp successfully ! Excel row number: 3 ***",
				"***Import Variant Product failed ! Excel row number: 3 Error reason : "
						+ "AMLColorVariantProduct color value is empty, row:  2",
				"***Import Variant Product failed ! Excel row number: 4 Error reason : BU to create product and the catalog "
						+ "error in row: {}3,could not find the vendor by catalogCode:otherCatalog"), log);
		assertTrue(search.getModelsByExample(new AMLColorVariantProductModel()).isEmpty());
	}

	@Test
	public void variantsOfOneColourShareTheirColourLevel() throws Exception
	{
		signIn(modelService.create(VendorUserModel.class), "vendorproductmanagerrole");

		// The colour-and-size type builds two levels under the base: one colour-base product per
		// distinct colour and one leaf per row. Red S, Blue S and Blue M therefore give 3 leaves
		// and 2 colour levels.
		runImport(BASE_ROW.replace("AMLColorVariantProduct", "AMLColorAndSizeVariantProduct"),
				"BaseProductRefID=B1,ColourNameEN=Red,SizeEN=S|BaseProductRefID=B1,ColourNameEN=Blue,SizeEN=S|"
						+ "BaseProductRefID=B1,ColourNameEN=Blue,SizeEN=M");

		final List<AMLColorAndSizeVariantProductModel> leaves = search
				.getModelsByExample(new AMLColorAndSizeVariantProductModel());
		assertEquals(3, leaves.size());
		assertEquals(2, search.getModelsByExample(new AMLColorBaseVariantProductModel()).size());
		// List order is taken as row order here, so indexes 1 and 2 are the two Blue rows, which
		// share one colour-base parent.
		assertEquals("Blue", leaves.get(2).getColor(Locale.ENGLISH));
		assertEquals(leaves.get(1).getBaseProduct(), leaves.get(2).getBaseProduct());
	}

	@Test
	public void programmeManagerWritesEarnRateRestrictionAndSeasonalPoints() throws Exception
	{
		// Unlike the partner, this role has the row's evergreen bp rate of 7 saved as the business
		// point.
		signIn(modelService.create(UserModel.class), "backofficeproductmanagergroup");

		// Dates use dd/MM/yyyy HH:mm:ss; the order restriction and the seasonal rate are saved as
		// separate models keyed by product code VEN_1.
		final List<String> log = runImport(BASE_ROW + ",OrderRestrictionTimes=2,ClearOrderRestrictionHistory=N,"
				+ "OrderRestrictionStartDate=01/01/2030 00:00:00,OrderRestrictionEndDate=31/01/2030 00:00:00,SeasonalBPRate=3,"
				+ "SeasonalBPStartDate=01/02/2030 00:00:00,SeasonalBPEndDate=28/02/2030 00:00:00", "");

		final ProductModel base = search.getModelByExample(product("VEN_1"));
		assertEquals(Collections.singletonList("***Import Base Product: Lamp successfully ! Excel row number: 3 ***"), log);
		assertEquals(Double.valueOf(7), base.getBusinessPoint());
		final TimesRestrictionModel restriction = search.getModelByExample(new TimesRestrictionModel());
		assertEquals("VEN_1", restriction.getProductCode());
		assertEquals(Integer.valueOf(2), restriction.getRestrictionTimes());
		final SeasonalBusinessPointModel seasonal = search.getModelByExample(new SeasonalBusinessPointModel());
		assertEquals("VEN_1", seasonal.getProductId());
		assertEquals(Double.valueOf(3), seasonal.getSeasonalBPRate());
	}

	@Test
	public void failedRowLeavesNothingSaved() throws Exception
	{
		signIn(modelService.create(UserModel.class), "backofficeproductmanagergroup");

		// A negative seasonal rate fails the row, and the three empty lookups below show that no
		// product, cost or stock level was kept from it.
		final List<String> log = runImport(BASE_ROW + ",SeasonalBPRate=-1,SeasonalBPStartDate=01/02/2030 00:00:00,"
				+ "SeasonalBPEndDate=28/02/2030 00:00:00", "");

		assertEquals(Collections.singletonList("***Import Base Product failed ! Excel row number: 3 Error reason : "
				+ "seasonal BP rate cannot be negative in row: 2"), log);
		assertTrue(search.getModelsByExample(new ProductModel()).isEmpty());
		assertTrue(search.getModelsByExample(new ProductCostModel()).isEmpty());
		assertTrue(search.getModelsByExample(new StockLevelModel()).isEmpty());
	}

	@Test
	public void wrongOnlineDateStopsTheImport() throws Exception
	{
		signIn(modelService.create(UserModel.class), "backofficeproductmanagergroup");

		// An OnlineDate in yyyy-MM-dd form is rejected with a message in a format of its own
		// rather than the per-row pattern, and no product is created.
		final List<String> log = runImport(BASE_ROW + ",OnlineDate=2030-01-01", "");

		assertEquals(Collections.singletonList("[excel base product row 3] upload failure, wrong Online date format."), log);
		assertTrue(search.getModelsByExample(new ProductModel()).isEmpty());
	}

	@Test
	public void purchaseOrderWithoutQuantityLeavesItsStockUnset() throws Exception
	{
		signIn(modelService.create(UserModel.class), "backofficeproductmanagergroup");

		// A PO number with no quantity still imports the row; the purchased order gets the number
		// but null original and remaining stock.
		final List<String> log = runImport(BASE_ROW + ",PONumber=PO1", "");

		assertEquals(Collections.singletonList("***Import Base Product: Lamp successfully ! Excel row number: 3 ***"), log);
		final PurchasedOrderModel order = search.getModelByExample(new PurchasedOrderModel());
		assertEquals("PO1", order.getOrdernumber());
		assertNull(order.getOriginalStock());
		assertNull(order.getRemainStock());
	}

	/**
	 * Gives user uid user1 a new group whose uid is the role name and, for a vendor user, the
	 * vendor seeded in setUp; it then signs in as user1. Each test calls it once.
	 */
	private void signIn(final UserModel user, final String role)
	{
		final UserGroupModel group = modelService.create(UserGroupModel.class);
		group.setUid(role);
		user.setUid("user1");
		user.setGroups(Collections.singleton(group));
		// Only a vendor user gets a vendor; searching by an empty VendorModel example finds
		// VENDOR1 from setUp.
		if (user instanceof VendorUserModel)
		{
			((VendorUserModel) user).setVendor(search.getModelByExample(new VendorModel()));
		}
		modelService.saveAll(Arrays.asList(group, user));
		host.signIn("user1");
	}

	/**
	 * Runs the import wizard on the template (columns as the template download writes them; data from the third row)
	 * with base and variant rows, given as "column=value,..." separated by "|", and the images' zip; returns the log
	 * shown.
	 */
	private List<String> runImport(final String baseRow, final String variantRow) throws Exception
	{
		final ExcelImportWizardForm form = new ExcelImportWizardForm();
		try (Workbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream())
		{
			// Sheet names and header rows come from the template field arrays, so a key in a row
			// string must match one of those headers exactly to be written.
			fillSheet(book.createSheet("Base Products"), ExcelImportMapUtil.BASEPRODUCT_FIELDS, baseRow);
			fillSheet(book.createSheet("Variants Products"), ExcelImportMapUtil.VARIANTPRODUCT_FIELDS, variantRow);
			book.write(out);
			form.setExcelFile(upload(out.toByteArray()));
		}
		// The zip always holds lamp.jpg with IMAGE, whatever the rows say.
		final ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream entries = new ZipOutputStream(zip))
		{
			entries.putNextEntry(new ZipEntry("lamp.jpg"));
			entries.write(IMAGE);
		}
		form.setZipFile(upload(zip.toByteArray()));
		// Every call expects the wizard to return next, even when rows fail; failures show only in
		// the log read below.
		assertEquals("next",
				host.runWizard(host.bean("aMLProductImportHandler"), Collections.singletonMap("excelForm", form), null));
		final List<ExcelValidationResult> result = host.getWizardModel().getValue("excelImportValidationResult", List.class);
		// Returns the message keys of the first validation result only, one per log line, in the
		// order the handler wrote them.
		return result.get(0).getValidationErrors().stream().map(ValidationMessage::getMessageKey).collect(Collectors.toList());
	}

	/**
	 * Writes the field names as headers in row 0, then each "|" part of rows as a data row from
	 * index 2 on, so the first data row is Excel row 3 and row 1 stays empty. Each cell is split
	 * at its first "=", so "SeasonalBPStartDate=01/02/2030 00:00:00" keeps the space and colons in
	 * its value, but a value cannot hold "," or "|". Headers with no given cell get an empty
	 * string, and keys that match no header are dropped.
	 */
	private static void fillSheet(final Sheet sheet, final String[] fields, final String rows)
	{
		final Row titles = sheet.createRow(0);
		for (int i = 0; i < fields.length; i++)
		{
			titles.createCell(i).setCellValue(fields[i]);
		}
		// An empty rows string splits into one empty part, so it still yields one data row with
		// every cell blank.
		final String[] values = rows.split("\\|");
		for (int r = 0; r < values.length; r++)
		{
			final Map<String, String> cells = new HashMap<>();
			for (final String cell : values[r].isEmpty() ? new String[0] : values[r].split(","))
			{
				cells.put(cell.substring(0, cell.indexOf('=')), cell.substring(cell.indexOf('=') + 1));
			}
			final Row row = sheet.createRow(2 + r);
			for (int i = 0; i < fields.length; i++)
			{
				row.createCell(i).setCellValue(cells.getOrDefault(fields[i], ""));
			}
		}
	}

	private static FileUploadResult upload(final byte[] data)
	{
		final FileUploadResult upload = new FileUploadResult();
		upload.setData(data);
		return upload;
	}

	private static ProductModel product(final String code)
	{
		final ProductModel example = new ProductModel();
		example.setCode(code);
		return example;
	}

	/**
	 * Returns the available quantity of the one stock level whose product code matches, such as 5
	 * for the base and 3 for the variant in the first test.
	 */
	private int stock(final ProductModel product)
	{
		final StockLevelModel example = new StockLevelModel();
		example.setProductCode(product.getCode());
		return ((StockLevelModel) search.getModelByExample(example)).getAvailable();
	}
}
