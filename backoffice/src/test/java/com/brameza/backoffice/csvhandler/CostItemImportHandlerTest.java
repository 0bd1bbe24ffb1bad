/*
 * Checks the cost-item CSV import. Three billing costs start BILLABLE, with original and actual
 * cost both 100, and the upload sets each one's actual cost from its row. A matching cost stays
 * BILLABLE, and a different cost with a partner remark becomes PENDING_BILLABLE and keeps the
 * remark. A different cost with no remark fails: its cost stays at 100 and the row lands in the
 * failed-file download.
 */
package com.brameza.backoffice.csvhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.backoffice.excel.CsvImportWizardForm;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.model.BillingCostModel;
import com.hybris.cockpitng.editor.defaultfileupload.FileUploadResult;

import de.hybris.platform.servicelayer.model.ModelService;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class CostItemImportHandlerTest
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
	public void actualCostsAreSetAndADifferenceWithoutRemarkFails()
	{
		final BillingCostModel same = cost("C1");
		final BillingCostModel explained = cost("C2");
		final BillingCostModel unexplained = cost("C3");
		final FileUploadResult upload = new FileUploadResult();
		// The header uses the same 19-column layout, so the data columns line up; "100.00" counts
		// as equal to the original 100, which keeps C1 BILLABLE.
		upload.setData((line("Cost Item ID", "Actual Cost", "Partner Remark") + line("C1", "100.00", "") + line("C2", "120", "toll")
				+ line("C3", "90", "")).getBytes(StandardCharsets.UTF_8));
		final CsvImportWizardForm form = new CsvImportWizardForm();
		form.setExcelFile(upload);

		assertEquals("done", host.runWizard(host.bean("costItemImportHandler"), Collections.singletonMap("csvForm", form), null));

		assertEquals(BillingCostStatus.BILLABLE, same.getCostStatus());
		assertEquals(Double.valueOf(100), same.getActualCost());
		assertEquals(BillingCostStatus.PENDING_BILLABLE, explained.getCostStatus());
		assertEquals(Double.valueOf(120), explained.getActualCost());
		assertEquals("toll", explained.getPartnerRemark());
		assertEquals(Double.valueOf(100), unexplained.getActualCost());
		assertEquals(Collections.singletonList("1 out of 3 cost records failed to update."), host.getMessages());
		final String failed = new String(host.getDownloads().get("Failed Actual Cost Upload.csv"), StandardCharsets.UTF_8);
		// The failed line is the 19 input values with the error appended after them: C3 at index
		// 10, four empty columns, 90 at index 15, then three empty columns before the reason.
		assertTrue(failed, failed.endsWith(",C3,,,,,90,,,,Partner remark required.\n"));
	}

	private BillingCostModel cost(final String code)
	{
		final BillingCostModel cost = modelService.create(BillingCostModel.class);
		cost.setCode(code);
		cost.setCostStatus(BillingCostStatus.BILLABLE);
		cost.setOriginalCost(Double.valueOf(100));
		cost.setActualCost(Double.valueOf(100));
		modelService.save(cost);
		return cost;
	}

	/** A row of the 19-column cost sheet with the code at [10], the cost at [15], the remark at [16]. */
	private static String line(final String code, final String actualCost, final String remark)
	{
		final String[] values = new String[19];
		java.util.Arrays.fill(values, "");
		values[10] = code;
		values[15] = actualCost;
		values[16] = remark;
		// Values are joined with commas and no quoting, so a value may not contain a comma.
		return String.join(",", values) + "\n";
	}
}
