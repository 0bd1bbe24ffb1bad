/*
 * Exercises the discount-row spreadsheet import end to end. Each test builds a one-row workbook in
 * memory through runImport, hands it to the import wizard as an uploaded file, and then checks
 * either the saved discount and discount row or the validation messages left in the wizard model.
 * setUp seeds a staged catalog version holding product P1 and the two user groups the sheet names,
 * so a row without a suffix resolves every reference. The wizard returns "done" when the row was
 * imported and "next" when validation stopped it; in the "next" case the tests also check that no
 * discount exists.
 */
package com.brameza.backoffice.csvhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.backoffice.excel.ExcelImportWizardForm;
import com.brameza.core.enums.MemberGroupType;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;

import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.core.model.order.price.DiscountModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.europe1.model.DiscountRowModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class DiscountRowImportHandlerTest
{
	/**
	 * Runs the backoffice in-process for one test; each test gets a fresh host, and tearDown
	 * closes it.
	 */
	private BackofficeHost host;
	private ModelService modelService;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId("bramezaProductCatalog");
		final CatalogVersionModel staged = modelService.create(CatalogVersionModel.class);
		staged.setCatalog(catalog);
		staged.setVersion("Staged");
		final ProductModel product = modelService.create(ProductModel.class);
		// P1 is the product that suffix-free rows resolve to; the failing test adds the suffix X
		// and expects "P1X" to be reported as missing.
		product.setCode("P1");
		product.setCatalogVersion(staged);
		modelService.save(product);
		// Both groups are named in one comma-separated cell, and the first test expects the row to
		// carry exactly two user groups, so both must exist here.
		for (final String uid : new String[] { "iRedeem-A", "iRedeem-B" })
		{
			final UserGroupModel group = modelService.create(UserGroupModel.class);
			group.setUid(uid);
			modelService.save(group);
		}
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void eachRowBecomesADiscountAndADiscountRow() throws IOException
	{
		// Value 10 with an empty suffix gives a row whose currency, groups and product all
		// resolve, so the wizard finishes with "done".
		assertEquals("done", runImport("10", ""));

		final FlexibleSearchService search = host.bean("flexibleSearchService");
		// An empty example matches any discount row; getModelByExample expects a single match,
		// which holds because only one row was imported.
		final DiscountRowModel row = search.getModelByExample(new DiscountRowModel());
		// The discount is created with a generated code, and the row points at that same discount.
		assertEquals("AMLDISCOUNT00000001", search.getModelByExample(new DiscountModel()).getCode());
		assertEquals("AMLDISCOUNT00000001", row.getDiscount().getCode());
		// Start and end times come back exactly as the dates written into cells 0 and 1.
		assertEquals(new Date(86_400_000L), row.getStartTime());
		assertEquals(new Date(10 * 86_400_000L), row.getEndTime());
		assertEquals("HKD", row.getCurrency().getIsocode());
		// Value and priority are read as numbers from cells 3 and 4.
		assertEquals(Double.valueOf(10), row.getValue());
		assertEquals(Integer.valueOf(2), row.getPriority());
		assertEquals(2, row.getUserGroups().size());
		// The localized texts from cells 6, 11 and 17 are stored under the English locale.
		assertEquals("Title", row.getDescription(Locale.ENGLISH));
		assertEquals("Text", row.getDescriptionAML(Locale.ENGLISH));
		assertEquals("Terms", row.getTermsAndCondition(Locale.ENGLISH));
		assertEquals(MemberGroupType.TIER, row.getDiscountType());
		assertEquals("P1", row.getProductId());
	}

	@Test
	public void rowWithoutValueOrWithUnknownNamesIsReportedAndNothingIsSaved() throws IOException
	{
		// A null value leaves cell 3 out, and suffix X breaks the currency, the last user group
		// and the product, so one run collects four problems.
		assertEquals("next", runImport(null, "X"));

		final List<?> results = host.getWizardModel().getValue("excelImportValidationResult", List.class);
		// All problems of a row are joined into one header message with CRLF separators, in the
		// order currency, value, user group, product. Only the second group gets the suffix, so
		// iRedeem-A still resolves and is not reported.
		assertEquals("Row 2 failed to import:\r\nCurrency HKDX does not exist.\r\nValue is mandatory.\r\n"
				+ "User group iRedeem-BX does not exist.\r\nProduct P1X does not exist.",
				((ExcelValidationResult) results.get(0)).getHeader().getMessageKey());
		final FlexibleSearchService search = host.bean("flexibleSearchService");
		// A failed row saves nothing, not even the discount.
		assertTrue(search.getModelsByExample(new DiscountModel()).isEmpty());
	}

	@Test
	public void aProductCodeTypedAsANumberIsImported() throws IOException
	{
		final FlexibleSearchService search = host.bean("flexibleSearchService");
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode("12345");
		// The empty example finds the single catalog version that setUp created, so the new
		// product sits beside P1.
		product.setCatalogVersion(search.getModelByExample(new CatalogVersionModel()));
		modelService.save(product);

		// Cell 22 is replaced with a numeric cell whose stored value is the plain text 12345. The
		// import has to turn it back into exactly the code "12345" in order to match the product.
		assertEquals("done", runImport("10", "", row -> {
			// a number, kept the way Excel keeps 12345
			final XSSFCell cell = (XSSFCell) row.createCell(22);
			cell.setCellValue(12345);
			cell.getCTCell().setV("12345");
		}));

		assertEquals("12345", search.getModelByExample(new DiscountRowModel()).getProductId());
	}

	@Test
	public void aValueOrPriorityThatIsTextIsReportedAndNothingIsSaved() throws IOException
	{
		// Cell 4 is overwritten with text after the defaults, replacing the numeric priority 2.
		assertEquals("next", runImport("10", "", row -> row.createCell(4).setCellValue("high")));

		final List<?> results = host.getWizardModel().getValue("excelImportValidationResult", List.class);
		// A text priority yields one format message shared by value and priority, and the row is
		// not imported.
		assertEquals("Row 2 failed to import:\r\nWrong value or priority format, please enter a number.",
				((ExcelValidationResult) results.get(0)).getHeader().getMessageKey());
		final FlexibleSearchService search = host.bean("flexibleSearchService");
		assertTrue(search.getModelsByExample(new DiscountModel()).isEmpty());
	}

	private String runImport(final String value, final String suffix) throws IOException
	{
		// No-op change, so the row keeps exactly the default cells.
		return runImport(value, suffix, row -> {
		});
	}

	/**
	 * Imports one row; the suffix is added to its currency, last user group and product, and the change is made to the
	 * row last.
	 */
	private String runImport(final String value, final String suffix, final Consumer<Row> change) throws IOException
	{
		try (XSSFWorkbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream())
		{
			// Row 0 is a header line; the data sits in row index 1, which the validation messages
			// call "Row 2".
			book.createSheet().createRow(0).createCell(0).setCellValue("header");
			final Row row = book.getSheetAt(0).createRow(1);
			// The column layout the handler reads is fixed: 0 start, 1 end, 2 currency, 3 value, 4
			// priority, 5 user groups, 6 title, 11 text, 16 discount type, 17 terms, 22 product.
			// All other columns stay empty.
			row.createCell(0).setCellValue(new Date(86_400_000L));
			row.createCell(1).setCellValue(new Date(10 * 86_400_000L));
			row.createCell(2).setCellValue("HKD" + suffix);
			if (value != null)
			{
				row.createCell(3).setCellValue(Double.parseDouble(value));
			}
			row.createCell(4).setCellValue(2);
			row.createCell(5).setCellValue("iRedeem-A,iRedeem-B" + suffix);
			row.createCell(6).setCellValue("Title");
			row.createCell(11).setCellValue("Text");
			row.createCell(16).setCellValue("TIER");
			row.createCell(17).setCellValue("Terms");
			row.createCell(22).setCellValue("P1" + suffix);
			// The change runs after every default cell is written, so it can replace any of them.
			change.accept(row);
			book.write(out);
			final FileUploadResult upload = new FileUploadResult();
			upload.setData(out.toByteArray());
			final ExcelImportWizardForm form = new ExcelImportWizardForm();
			form.setExcelFile(upload);
			// The form reaches the wizard under the key excelForm; the returned string is where
			// the wizard ended, "done" or "next".
			return host.runWizard(host.bean("discountRowImportHandler"), Collections.singletonMap("excelForm", form), null);
		}
	}
}
