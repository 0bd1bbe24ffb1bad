/*
 * Creates real invoices through the CreateInvoice action and renders them with the invoice list
 * renderers. setUp signs in as admin, sets the HKD conversion to 7.8 and saves a "clerk" user with
 * no groups. It also makes a USD 20000 invoice that both tests share. invoice goes from bank info
 * to vendor, consignment and a billable cost, runs the action on that single cost, confirms it,
 * and finds the new invoice by its vendor. flag and render each run one renderer inside host.run
 * and return the component it added.
 */
package com.brameza.backoffice.renders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brameza.backoffice.actions.billing.CreateInvoice;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.enums.BillingCostType;
import com.brameza.core.model.BankInfoModel;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.model.BillingInvoiceModel;
import com.brameza.core.service.BrameZaCurrencyService;

import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.order.OrderModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listcell;

import standin.host.BackofficeHost;


/** The invoice list's renderers: the approval flag and the original-info download, on an invoice made by CreateInvoice. */
public class AmlDownLoadInvoiceOriginInfoRendererTest
{
	private BackofficeHost host;
	/**
	 * Built once per test in setUp under the admin user; both tests render this same invoice.
	 */
	private BillingInvoiceModel invoice;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		final ModelService modelService = host.bean("modelService");
		((BrameZaCurrencyService) host.bean("brameZaCurrencyService")).getCurrencyForCode("HKD").setConversion(Double.valueOf(7.8));
		final UserModel clerk = modelService.create(UserModel.class);
		clerk.setUid("clerk");
		// Saved only so the second test can sign in as a user lacking the download right.
		modelService.save(clerk);
		invoice = invoice("USD", 20000);
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void bigInvoiceIsFlaggedAndItsButtonDownloadsTheOriginalCsv()
	{
		// at 7.8 HKD to the dollar USD 20000 is HKD 156000; an HKD invoice's amount is its HKD amount
		assertEquals("Y", flag(invoice));
		// An HKD invoice of 50000 gives "N" while HKD 156000 gives "Y", so the flag's threshold
		// lies between those two amounts.
		assertEquals("N", flag(invoice("HKD", 50000)));

		// For admin the button comes back enabled; the click then runs through the host's event
		// handling.
		final Button button = render();
		assertFalse(button.isDisabled());
		host.click(button);

		// The host keeps downloads by file name, which is the invoice code followed by
		// "Origin.csv"; the bytes are read as UTF-8.
		final String csv = new String(host.getDownloads().get(invoice.getCode() + "Origin.csv"), StandardCharsets.UTF_8);
		// The whole CSV is the failure message, so a wrong first row shows the full file.
		assertTrue(csv, csv.startsWith("Invoice Number," + invoice.getCode() + "\n"));
	}

	@Test
	public void buttonIsDisabledWithoutTheDownloadRight()
	{
		// Switching to the clerk after setUp keeps the invoice made under admin and only changes
		// who renders the button.
		host.signIn("clerk");
		assertTrue(render().isDisabled());
	}

	/**
	 * Renders into a new Listcell with a null column and reads the cell's first child as a Label.
	 */
	private String flag(final BillingInvoiceModel invoice)
	{
		final AmlApproveFlagRenderer renderer = host.bean("amlApproveFlagRenderer");
		return host.run(() -> {
			final Listcell cell = new Listcell();
			renderer.render(cell, null, invoice, null, null);
			return ((Label) cell.getFirstChild()).getValue();
		});
	}

	/**
	 * The renderer is expected to add exactly one Button as the parent's first child.
	 */
	private Button render()
	{
		final AmlDownLoadInvoiceOriginInfoRenderer renderer = host.bean("amlDownLoadInvoiceOriginInfoRenderer");
		return host.run(() -> {
			final Div parent = new Div();
			renderer.render(parent, null, invoice, null, null);
			return (Button) parent.getFirstChild();
		});
	}

	/** An invoice made by CreateInvoice of one cost in the currency. */
	private BillingInvoiceModel invoice(final String isocode, final double actualCost)
	{
		final ModelService modelService = host.bean("modelService");
		final CurrencyModel currency = ((BrameZaCurrencyService) host.bean("brameZaCurrencyService")).getCurrencyForCode(isocode);
		final BankInfoModel bank = modelService.create(BankInfoModel.class);
		bank.setAccountNumber("123-456");
		bank.setCurrency(currency);
		final VendorModel vendor = modelService.create(VendorModel.class);
		// The vendor code is the currency code, so the USD and HKD invoices belong to different
		// vendors and the lookup by vendor stays unique.
		vendor.setCode(isocode);
		vendor.setBankInfos(Collections.singletonList(bank));
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		consignment.setOrder(modelService.create(OrderModel.class));
		final BillingCostModel cost = modelService.create(BillingCostModel.class);
		cost.setCode("C" + isocode);
		cost.setVendor(vendor);
		cost.setProduct(modelService.create(ProductModel.class));
		cost.setConsignment(consignment);
		cost.setCostType(BillingCostType.valueOf("DELIVERY"));
		cost.setCostStatus(BillingCostStatus.BILLABLE);
		cost.setCurrency(currency);
		// Original and actual cost are the same amount, so either one gives the invoice the same
		// figure.
		cost.setOriginalCost(Double.valueOf(actualCost));
		cost.setActualCost(Double.valueOf(actualCost));
		modelService.save(cost);
		// The action receives a set holding just this cost, so the resulting invoice covers one
		// cost only.
		host.runAction(host.create(CreateInvoice.class), new LinkedHashSet<>(Collections.singleton(cost)), null);
		// Answers the action's confirmation prompt; without it no invoice would be created.
		host.answer("Confirm");
		final BillingInvoiceModel example = new BillingInvoiceModel();
		example.setVendor(vendor);
		// getModelByExample expects exactly one match, which holds because each vendor here has
		// one invoice.
		return ((FlexibleSearchService) host.bean("flexibleSearchService")).getModelByExample(example);
	}
}
