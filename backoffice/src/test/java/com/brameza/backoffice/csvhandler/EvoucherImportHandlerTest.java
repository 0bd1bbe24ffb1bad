/*
 * Exercises the e-voucher spreadsheet import for a product that is first selected through the
 * UploadExcelFile action. runAction with the product must precede the uploads, and the imported
 * vouchers then appear in that product's evoucher list. upload writes one voucher row, code E100
 * with status AVAILABLE, into an in-memory workbook and runs the evoucherImportHandler wizard.
 * "done" means the voucher was saved; "next" means validation messages were left in the wizard
 * model under excelImportValidationResult. The tests cover a clean import, a repeated code, and a
 * missing value or type.
 */
package com.brameza.backoffice.csvhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.backoffice.actions.uploadfile.UploadExcelFile;
import com.brameza.backoffice.excel.ExcelImportWizardForm;
import com.brameza.core.enums.EVoucherStatus;
import com.brameza.core.enums.EvoucherType;
import com.brameza.core.model.EVoucherModel;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class EvoucherImportHandlerTest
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
	public void codesAreAddedToTheSelectedProductOnce() throws IOException
	{
		final ModelService modelService = host.bean("modelService");
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode("P1");
		modelService.save(product);
		// Selecting the product through the upload action comes before any upload; later imports
		// attach their vouchers to this product.
		host.runAction(host.create(UploadExcelFile.class), product, null);

		// The first upload creates E100 with the sheet's type, status and value, and records the
		// owning product's code on it.
		assertEquals("done", upload("QR", "50"));
		final EVoucherModel voucher = product.getEvoucher().get(0);
		assertEquals("E100", voucher.getCode());
		assertEquals(EvoucherType.QR, voucher.getType());
		assertEquals(EVoucherStatus.AVAILABLE, voucher.getStatus());
		assertEquals("50", voucher.getValue());
		assertEquals("P1", voucher.getProductCode());

		// Uploading the same code again fails validation with the code in the message, and the
		// product still holds one voucher.
		assertEquals("next", upload("QR", "50"));
		final List<ExcelValidationResult> results = host.getWizardModel().getValue("excelImportValidationResult", List.class);
		assertEquals("There is already one EVoucher with code:E100", results.get(0).getHeader().getMessageKey());
		assertEquals(1, product.getEvoucher().size());
	}

	@Test
	public void aRowWithoutValueOrTypeIsReportedAndNothingIsSaved() throws IOException
	{
		final ModelService modelService = host.bean("modelService");
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode("P1");
		modelService.save(product);
		host.runAction(host.create(UploadExcelFile.class), product, null);

		// Without a value cell, the row fails the mandatory-field check.
		assertEquals("next", upload("QR", null));
		List<ExcelValidationResult> results = host.getWizardModel().getValue("excelImportValidationResult", List.class);
		assertEquals("A mandatory field is blank.", results.get(0).getHeader().getMessageKey());
		// Without a type cell, the message comes from the type lookup and has nothing after the
		// colon.
		assertEquals("next", upload(null, "50"));
		results = host.getWizardModel().getValue("excelImportValidationResult", List.class);
		assertEquals("There is no EVoucher Type with code:", results.get(0).getHeader().getMessageKey());
		// Neither failing upload attached a voucher.
		assertTrue(product.getEvoucher().isEmpty());
	}

	/** Uploads one voucher row; a null type or value leaves its cell out. */
	private String upload(final String type, final String value) throws IOException
	{
		try (XSSFWorkbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream())
		{
			book.createSheet().createRow(0).createCell(0).setCellValue("code");
			final Row row = book.getSheetAt(0).createRow(1);
			// Columns are 0 code, 1 type, 2 status, 3 value. All cells are text, so value "50" is
			// read back as the string "50".
			row.createCell(0).setCellValue("E100");
			if (type != null)
			{
				row.createCell(1).setCellValue(type);
			}
			row.createCell(2).setCellValue("AVAILABLE");
			if (value != null)
			{
				row.createCell(3).setCellValue(value);
			}
			book.write(out);
			final FileUploadResult file = new FileUploadResult();
			file.setData(out.toByteArray());
			final ExcelImportWizardForm form = new ExcelImportWizardForm();
			form.setExcelFile(file);
			final Map<String, Object> model = new HashMap<>();
			model.put("excelForm", form);
			return host.runWizard(host.bean("evoucherImportHandler"), model, null);
		}
	}
}
