/*
 * Checks the base-miles Excel import wizard handler. importRows fills the EARN_MILES_OFFER.xlsx
 * template from the classpath, and upload runs the handler with the file in a form under
 * "excelForm". Valid rows update the record named by the PK in column 0, or create a new one when
 * it is blank, and each change is logged as saved values. A bad row is reported in the wizard
 * model and copied alone into a downloaded errors workbook. More than 1,000 rows, or an unreadable
 * file, stop the import with a message. setUp saves the brameza store, the Online version of
 * bramezaProductCatalog and the "shoes" category that the rows refer to.
 */
package com.brameza.backoffice.csvhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brameza.backoffice.excel.ExcelImportWizardForm;
import com.brameza.core.model.CategoryBaseMilesModel;
import com.brameza.core.model.StoreBaseMilesModel;
import com.brameza.core.service.BrameZaCurrencyService;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;

import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.core.enums.SavedValueEntryType;
import de.hybris.platform.hmc.model.SavedValueEntryModel;
import de.hybris.platform.hmc.model.SavedValuesModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;
import de.hybris.platform.store.BaseStoreModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLBaseMilesImportHandlerTest
{
	private BackofficeHost host;
	private ModelService modelService;
	private CategoryModel shoes;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
		final BaseStoreModel store = modelService.create(BaseStoreModel.class);
		store.setUid("brameza");
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId("bramezaProductCatalog");
		final CatalogVersionModel online = modelService.create(CatalogVersionModel.class);
		online.setCatalog(catalog);
		online.setVersion("Online");
		shoes = modelService.create(CategoryModel.class);
		shoes.setCode("shoes");
		shoes.setCatalogVersion(online);
		modelService.saveAll(Arrays.asList(store, catalog, online, shoes));
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void rowsAreSavedWithHistoryAndABadIndicatorIsOfferedBack() throws Exception
	{
		// This existing record has rate 1 in HKD for "shoes". The second uploaded row names it by
		// PK and sets rate 2.5.
		final CategoryBaseMilesModel existing = modelService.create(CategoryBaseMilesModel.class);
		existing.setCategoryBaseMiles(shoes);
		existing.setCurrency(((BrameZaCurrencyService) host.bean("brameZaCurrencyService")).getCurrencyForCode("HKD"));
		existing.setRate(Double.valueOf(1));
		existing.setPartnerCode("P1");
		existing.setPartnerEstablishmentCode("E1");
		modelService.save(existing);

		// Three rows go in. The first has the unknown indicator Base_Nothing. The second updates
		// the existing record, with the category code in column 7. The third creates a store-level
		// entry for store "brameza" in column 6.
		final String outcome = importRows(new String[] { "", "HKD", "2", "P1", "E1", "Base_Nothing" },
				new String[] { existing.getPk().toString(), "HKD", "2.5", "P1", "E1", "Base_Category/Brand", "", "shoes" },
				new String[] { "", "USD", "1.5", "P2", "E2", "Base_Site", "brameza" });

		assertEquals("next", outcome);
		// The record loaded in the test already shows the new rate after the import.
		assertEquals(Double.valueOf(2.5), existing.getRate());
		final FlexibleSearchService search = host.bean("flexibleSearchService");
		// getModelByExample with an empty example expects exactly one StoreBaseMiles, the one
		// created from the third row.
		final StoreBaseMilesModel created = search.getModelByExample(new StoreBaseMilesModel());
		assertEquals("P2", created.getPartnerCode());
		final List<SavedValuesModel> history = search.getModelsByExample(new SavedValuesModel());
		// There are two history records: CHANGED for the updated record first, then CREATED for
		// the new one. The invalid first row left none.
		assertEquals(2, history.size());
		assertEquals(existing, history.get(0).getModifiedItem());
		assertEquals(SavedValueEntryType.CHANGED, history.get(0).getModificationType());
		assertEquals(SavedValueEntryType.CREATED, history.get(1).getModificationType());
		// Only one entry exists, so the rate was the only attribute logged as changed, with its
		// old value 1.
		final SavedValueEntryModel change = search.getModelByExample(new SavedValueEntryModel());
		assertEquals("rate", change.getModifiedAttribute());
		assertEquals(Double.valueOf(1), change.getOldValue());
		final List<ExcelValidationResult> result = host.getWizardModel().getValue("excelImportValidationResult", List.class);
		// The bad row sits at sheet index 3, the first data row, and the message counts rows from
		// 1, which gives row[4].
		assertEquals("row[4]: Invalid Indicator, please double check.",
				result.get(0).getValidationErrors().get(0).getMessageKey());
		try (Workbook errors = new XSSFWorkbook(new ByteArrayInputStream(host.getDownloads().get("EARN_MILES_OFFER_errors.xlsx"))))
		{
			// The errors workbook keeps the template layout. The bad row is back at index 3, with
			// its indicator in column 5, and index 4 is empty, so the valid rows were not copied.
			assertEquals("Base_Nothing", errors.getSheetAt(0).getRow(3).getCell(5).getStringCellValue());
			assertNull(errors.getSheetAt(0).getRow(4));
		}
	}

	@Test
	public void moreThanAThousandRowsAreRejected() throws Exception
	{
		final String[][] rows = new String[1001][];
		// The array is filled with 1001 references to the same row, one more than the 1,000-row
		// limit.
		Collections.nCopies(1001, new String[] { "", "USD", "1.5", "P2", "E2", "Base_Site", "brameza" }).toArray(rows);

		importRows(rows);

		assertEquals(Collections.singletonList("Only max 1,000 records can be uploaded at once."), host.getMessages());
		// No StoreBaseMiles exists at all, so the limit stops the import before any row is saved.
		assertEquals(Collections.emptyList(), ((FlexibleSearchService) host.bean("flexibleSearchService"))
				.getModelsByExample(new StoreBaseMilesModel()));
	}

	@Test
	public void aRateThatIsNotANumberIsOfferedBackAndTheRowsAfterItAreSaved() throws Exception
	{
		// The first row's rate "abc" is not a number, but the second row is still imported and the
		// outcome is still "next".
		assertEquals("next", importRows(new String[] { "", "HKD", "abc", "P1", "E1", "Base_Site", "brameza" },
				new String[] { "", "USD", "1.5", "P2", "E2", "Base_Site", "brameza" }));

		final FlexibleSearchService search = host.bean("flexibleSearchService");
		assertEquals("P2", search.getModelByExample(new StoreBaseMilesModel()).getPartnerCode());
		final List<ExcelValidationResult> result = host.getWizardModel().getValue("excelImportValidationResult", List.class);
		// The expected message key ends with a space, and the comparison is exact.
		assertEquals("row[4]: Invalid Rate, please double check. ", result.get(0).getValidationErrors().get(0).getMessageKey());
		try (Workbook errors = new XSSFWorkbook(new ByteArrayInputStream(host.getDownloads().get("EARN_MILES_OFFER_errors.xlsx"))))
		{
			// Column 2 holds the rate, and the errors file keeps the original text.
			assertEquals("abc", errors.getSheetAt(0).getRow(3).getCell(2).getStringCellValue());
			assertNull(errors.getSheetAt(0).getRow(4));
		}
	}

	@Test
	public void anUnreadableWorkbookIsReportedAndNoResultIsShown() throws Exception
	{
		final byte[] template = IOUtils.toByteArray(getClass().getResourceAsStream("/excel/EARN_MILES_OFFER.xlsx"));

		// Half of the template's bytes do not form a complete workbook, and the handler's outcome
		// is then null.
		assertNull(upload(Arrays.copyOf(template, template.length / 2)));

		assertEquals(Collections.singletonList("The uploaded file cannot be read as an Excel (.xlsx) workbook."), host.getMessages());
		// No validation result is put in the wizard model when the file cannot be read.
		assertNull(host.getWizardModel().getValue("excelImportValidationResult", List.class));
	}

	/** Fills the shipped template from its first data row (index 3) and runs the import wizard on it. */
	private String importRows(final String[]... rows) throws Exception
	{
		try (Workbook book = new XSSFWorkbook(getClass().getResourceAsStream("/excel/EARN_MILES_OFFER.xlsx"));
				ByteArrayOutputStream out = new ByteArrayOutputStream())
		{
			final Sheet sheet = book.getSheetAt(0);
			for (int i = 0; i < rows.length; i++)
			{
				final Row row = sheet.createRow(3 + i);
				for (int c = 0; c < rows[i].length; c++)
				{
					// Every value, including the PK and the rates, is written as a text cell, so
					// the handler has to parse numbers from text.
					row.createCell(c).setCellValue(rows[i][c]);
				}
			}
			book.write(out);
			// The bytes are taken and uploaded inside the try block, before the workbook and the
			// stream are closed.
			return upload(out.toByteArray());
		}
	}

	/** Runs the import wizard on the uploaded bytes. */
	private String upload(final byte[] data)
	{
		final FileUploadResult upload = new FileUploadResult();
		upload.setData(data);
		final ExcelImportWizardForm form = new ExcelImportWizardForm();
		form.setExcelFile(upload);
		return host.runWizard(host.bean("aMLBaseMilesImportHandler"), Collections.singletonMap("excelForm", form), null);
	}
}
