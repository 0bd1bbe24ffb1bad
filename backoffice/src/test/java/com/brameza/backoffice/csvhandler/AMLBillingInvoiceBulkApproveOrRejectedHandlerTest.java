/*
 * Checks the bulk invoice approve/reject handler as approver2, a member of
 * iRedeem-amlfinanceapprovergroup2. The uploaded sheet lists invoice numbers with a decision and a
 * remark. Approved and rejected decisions are applied whatever their letter case, and so are the
 * matching cost statuses. An unknown decision leaves its invoice unchanged, is named in the
 * validation header, and is the only data row in an Upload_Result_ workbook. setUp saves the
 * group, the user and a store with approveBoundary 5000 and invoiceApproveThreshold 10000, and
 * then signs in.
 */
package com.brameza.backoffice.csvhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.backoffice.excel.ExcelImportWizardForm;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.enums.BillingInvoiceStatus;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.model.BillingInvoiceModel;
import com.hybris.backoffice.excel.validators.data.ExcelValidationResult;
import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;

import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.store.BaseStoreModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class AMLBillingInvoiceBulkApproveOrRejectedHandlerTest
{
	private BackofficeHost host;
	private ModelService modelService;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		modelService = host.bean("modelService");
		final UserGroupModel group = modelService.create(UserGroupModel.class);
		group.setUid("iRedeem-amlfinanceapprovergroup2");
		final UserModel approver = modelService.create(UserModel.class);
		approver.setUid("approver2");
		approver.setGroups(Collections.singleton(group));
		final BaseStoreModel store = modelService.create(BaseStoreModel.class);
		store.setUid("brameza");
		store.setApproveBoundary(Double.valueOf(5000));
		store.setInvoiceApproveThreshold(Double.valueOf(10000));
		modelService.saveAll(Arrays.asList(group, approver, store));
		// Sign-in happens only after the user and its group have been saved.
		host.signIn("approver2");
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void decisionsOfAnyCaseAreSetAndABadRowGoesToTheResultFile() throws Exception
	{
		final BillingInvoiceModel approved = invoice("IR1");
		final BillingInvoiceModel rejected = invoice("IR2");
		final BillingInvoiceModel undecided = invoice("IR3");

		// "approved" is lower case, "Rejected" is capitalised, and "Maybe" is unknown. The unknown
		// row sits between the other two, so the row after it is processed as well.
		final String outcome = host.runWizard(host.bean("aMLBillingInvoiceBulkApproveOrRejectedHandler"),
				Collections.singletonMap("excelForm", form(new String[][] { { "IR1", "approved", "ok" }, { "IR3", "Maybe", "hm" },
						{ "IR2", "Rejected", "no" } })), null);

		assertEquals("next", outcome);
		assertEquals(BillingInvoiceStatus.APPROVED, approved.getStatus());
		// The invoice's single cost moves from INVOICE_CREATED to INVOICE_APPROVED.
		assertEquals(BillingCostStatus.INVOICE_APPROVED, approved.getCosts().iterator().next().getCostStatus());
		assertEquals(BillingInvoiceStatus.REJECTED, rejected.getStatus());
		// On rejection the cost goes back to BILLABLE, and the remark from column 10 becomes the
		// invoice's approval remark.
		assertEquals(BillingCostStatus.BILLABLE, rejected.getCosts().iterator().next().getCostStatus());
		assertEquals("no", rejected.getApprovalRemark());
		// The unknown decision leaves IR3 in CREATED.
		assertEquals(BillingInvoiceStatus.CREATED, undecided.getStatus());
		final List<?> results = host.getWizardModel().getValue("excelImportValidationResult", List.class);
		assertEquals("There are some unexpected error in below invoice no. : no. IR3 for details please refer to the result file",
				((ExcelValidationResult) results.get(0)).getHeader().getMessageKey());
		// The result file's name has the Upload_Result_ prefix plus a part that varies. It is read
		// as the first download key, since this test produces a single download.
		final String name = host.getDownloads().keySet().iterator().next();
		assertTrue(name, name.startsWith("Upload_Result_"));
		try (Workbook result = new XSSFWorkbook(new ByteArrayInputStream(host.getDownloads().get(name))))
		{
			// A last row number of 1 means the header plus IR3 only.
			assertEquals(1, result.getSheetAt(0).getLastRowNum());
			assertEquals("IR3", result.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
		}
	}

	private BillingInvoiceModel invoice(final String code)
	{
		final BillingCostModel cost = modelService.create(BillingCostModel.class);
		cost.setCostStatus(BillingCostStatus.INVOICE_CREATED);
		final BillingInvoiceModel invoice = modelService.create(BillingInvoiceModel.class);
		invoice.setCode(code);
		invoice.setStatus(BillingInvoiceStatus.CREATED);
		// The amount 8000 lies between the store's approveBoundary of 5000 and its
		// invoiceApproveThreshold of 10000.
		invoice.setConvertedTotalAmount(Double.valueOf(8000));
		invoice.setCosts(Collections.singleton(cost));
		modelService.saveAll(Arrays.asList(cost, invoice));
		return invoice;
	}

	/**
	 * Builds a new workbook with the "Invoice No." header in row 0 and one data row per entry from
	 * row 1. The invoice number goes in column 0, the decision in column 9 and the remark in
	 * column 10, and all other columns are left empty.
	 */
	private static ExcelImportWizardForm form(final String[][] rows) throws Exception
	{
		try (Workbook book = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream())
		{
			final Sheet sheet = book.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("Invoice No.");
			for (int i = 0; i < rows.length; i++)
			{
				final Row row = sheet.createRow(i + 1);
				row.createCell(0).setCellValue(rows[i][0]);
				row.createCell(9).setCellValue(rows[i][1]);
				row.createCell(10).setCellValue(rows[i][2]);
			}
			book.write(out);
			final FileUploadResult upload = new FileUploadResult();
			upload.setData(out.toByteArray());
			final ExcelImportWizardForm form = new ExcelImportWizardForm();
			form.setExcelFile(upload);
			return form;
		}
	}
}
