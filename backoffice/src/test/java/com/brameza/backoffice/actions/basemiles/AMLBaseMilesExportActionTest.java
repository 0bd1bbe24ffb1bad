package com.brameza.backoffice.actions.basemiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brameza.backoffice.excel.ExcelImportWizardForm;
import com.brameza.core.model.BonusCategoryBaseMilesModel;
import com.brameza.core.model.StoreBaseMilesModel;
import com.brameza.core.model.basemiles.AbstractBaseMilesModel;
import com.brameza.core.service.BrameZaCurrencyService;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;
import com.hybris.cockpitng.search.data.pageable.PageableList;

import de.hybris.platform.catalog.model.CatalogModel;
import de.hybris.platform.catalog.model.CatalogVersionModel;
import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.commerceservices.model.CustomerListModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.store.BaseStoreModel;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLBaseMilesExportActionTest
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
	public void offersAreWrittenBelowTheTemplateHeaderAndImportBackUnchanged() throws Exception
	{
		final ModelService modelService = host.bean("modelService");
		final BaseStoreModel store = modelService.create(BaseStoreModel.class);
		store.setUid("brameza");
		final CatalogModel catalog = modelService.create(CatalogModel.class);
		catalog.setId("bramezaProductCatalog");
		final CatalogVersionModel online = modelService.create(CatalogVersionModel.class);
		online.setCatalog(catalog);
		online.setVersion("Online");
		final CategoryModel shoes = modelService.create(CategoryModel.class);
		shoes.setCode("shoes");
		shoes.setCatalogVersion(online);
		final CustomerListModel vip = modelService.create(CustomerListModel.class);
		vip.setUid("vip");
		final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		final BonusCategoryBaseMilesModel bonus = modelService.create(BonusCategoryBaseMilesModel.class);
		bonus.setCategoryBonusMiles(shoes);
		bonus.setSegment(vip);
		bonus.setStartDate(format.parse("01/02/2030 08:00:00"));
		bonus.setEndDate(format.parse("28/02/2030 20:00:00"));
		final StoreBaseMilesModel base = modelService.create(StoreBaseMilesModel.class);
		base.setStoreBaseMiles(store);
		final StoreBaseMilesModel noCurrency = modelService.create(StoreBaseMilesModel.class);
		for (final AbstractBaseMilesModel offer : Arrays.asList(bonus, base))
		{
			offer.setCurrency(((BrameZaCurrencyService) host.bean("brameZaCurrencyService")).getCurrencyForCode("HKD"));
			offer.setRate(Double.valueOf(1.5));
			offer.setPartnerCode("P1");
			offer.setPartnerEstablishmentCode("E1");
		}
		modelService.saveAll(Arrays.asList(store, catalog, online, shoes, vip, bonus, base, noCurrency));

		final Map<String, Object> ctx = Collections.singletonMap("pageable",
				new PageableList<>(Arrays.asList(bonus, noCurrency, base), "AbstractBaseMiles"));
		host.runAction(host.create(AMLBaseMilesExportAction.class), ctx, null);

		final byte[] file = host.getDownloads().get("EARN_MILES_OFFER.xlsx");
		try (Workbook book = new XSSFWorkbook(new ByteArrayInputStream(file)))
		{
			final Sheet sheet = book.getSheetAt(0);
			assertEquals("PK", sheet.getRow(2).getCell(0).getStringCellValue());
			assertEquals(bonus.getPk().toString(), sheet.getRow(3).getCell(0).getStringCellValue());
			assertEquals("Bonus_Category/Brand", sheet.getRow(3).getCell(5).getStringCellValue());
			assertEquals("01/02/2030 08:00:00", sheet.getRow(3).getCell(26).getStringCellValue());
			assertEquals("Base_Site", sheet.getRow(4).getCell(5).getStringCellValue());
			assertNull(sheet.getRow(5));
		}

		final FileUploadResult upload = new FileUploadResult();
		upload.setData(file);
		final ExcelImportWizardForm form = new ExcelImportWizardForm();
		form.setExcelFile(upload);
		host.runWizard(host.bean("aMLBaseMilesImportHandler"), Collections.singletonMap("excelForm", form), null);
		final List<ExcelValidationResult> result = host.getWizardModel().getValue("excelImportValidationResult", List.class);
		assertEquals("No error.", result.get(0).getValidationErrors().get(0).getMessageKey());
		assertEquals(vip, bonus.getSegment());
		assertEquals(format.parse("28/02/2030 20:00:00"), bonus.getEndDate());
		assertEquals(Double.valueOf(1.5), base.getRate());
	}
}
