/*
 * Checks the billing report download for a vendor user in the finance manager group. Only BILLABLE
 * and PENDING_BILLABLE costs of the user's own vendor appear, in an xlsx with 19 columns. No admin
 * sign-in happens; fixtures are saved first and then partner1 signs in. The vendor and cost
 * helpers build the data.
 */
package com.brameza.backoffice.actions.downLoadfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.enums.BillingCostType;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.service.BrameZaCurrencyService;

import de.hybris.platform.core.model.order.OrderModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class BillingReportActionTest
{
	/**
	 * The suffix after permission. equals the uid of the group created in the test.
	 */
	private static final String GRANT = "permission.iRedeem-partnerfinancemanagergroup";

	private BackofficeHost host;
	private ModelService modelService;

	@Before
	public void setUp()
	{
		// Set before the host is built and cleared after it closes, so the grant covers the host's
		// whole life.
		System.setProperty(GRANT, "ActionRight.downLoadBillingReport");
		host = new BackofficeHost();
		modelService = host.bean("modelService");
	}

	@After
	public void tearDown()
	{
		host.close();
		System.clearProperty(GRANT);
	}

	@Test
	public void vendorUserDownloadsItsBillableAndPendingCosts() throws Exception
	{
		// Of four costs only C1 and C2 should show: C3 is excluded by its INVOICE_CREATED status,
		// and C4 belongs to vendor V2.
		final VendorModel own = vendor("V1");
		cost("C1", own, BillingCostStatus.BILLABLE);
		cost("C2", own, BillingCostStatus.PENDING_BILLABLE);
		cost("C3", own, BillingCostStatus.INVOICE_CREATED);
		cost("C4", vendor("V2"), BillingCostStatus.BILLABLE);
		final UserGroupModel group = modelService.create(UserGroupModel.class);
		group.setUid("iRedeem-partnerfinancemanagergroup");
		final VendorUserModel user = modelService.create(VendorUserModel.class);
		user.setUid("partner1");
		user.setVendor(own);
		user.setGroups(Collections.singleton(group));
		modelService.saveAll(Arrays.asList(group, user));
		host.signIn("partner1");

		// Runs with null context and does not check the result; the download is what is asserted.
		host.runAction(host.create(BillingReportAction.class), null, null);

		final String name = host.getDownloads().keySet().iterator().next();
		// Billing Report is followed directly by 14 digits, with no separator, then .xlsx.
		assertTrue(name, name.matches("Billing Report\\d{14}\\.xlsx"));
		try (Workbook book = new XSSFWorkbook(new ByteArrayInputStream(host.getDownloads().get(name))))
		{
			final Sheet sheet = book.getSheetAt(0);
			assertEquals(19, sheet.getRow(0).getLastCellNum());
			// getLastRowNum is zero-based, so 2 means a header plus two data rows.
			assertEquals(2, sheet.getLastRowNum());
			// Row 1 is C1 and row 2 is the PENDING_BILLABLE C2, so the rows follow creation order
			// here.
			assertEquals("C1", sheet.getRow(1).getCell(10).getStringCellValue());
			assertEquals("PENDING_BILLABLE", sheet.getRow(2).getCell(12).getStringCellValue());
			// Column 3 shows the vendor name that the vendor helper builds from its code.
			assertEquals("Partner V1", sheet.getRow(2).getCell(3).getStringCellValue());
		}
	}

	/**
	 * Saves a vendor whose name is Partner plus the code, so V1 becomes Partner V1.
	 */
	private VendorModel vendor(final String code)
	{
		final VendorModel vendor = modelService.create(VendorModel.class);
		vendor.setCode(code);
		vendor.setName("Partner " + code);
		modelService.save(vendor);
		return vendor;
	}

	/**
	 * Each cost gets its own consignment, order and product, a DELIVERY type, HKD currency from
	 * the currency service, and an original and actual cost of 100. Only code, vendor and status
	 * vary.
	 */
	private void cost(final String code, final VendorModel vendor, final BillingCostStatus status)
	{
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		consignment.setOrder(modelService.create(OrderModel.class));
		final BillingCostModel cost = modelService.create(BillingCostModel.class);
		cost.setCode(code);
		cost.setVendor(vendor);
		cost.setProduct(modelService.create(ProductModel.class));
		cost.setConsignment(consignment);
		cost.setCostType(BillingCostType.valueOf("DELIVERY"));
		cost.setCostStatus(status);
		cost.setCurrency(((BrameZaCurrencyService) host.bean("brameZaCurrencyService")).getCurrencyForCode("HKD"));
		cost.setOriginalCost(Double.valueOf(100));
		cost.setActualCost(Double.valueOf(100));
		modelService.save(cost);
	}
}
