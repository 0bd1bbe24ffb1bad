package com.brameza.backoffice.actions.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.enums.BillingCostType;
import com.brameza.core.enums.BillingInvoiceStatus;
import com.brameza.core.model.BankInfoModel;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.model.BillingInvoiceModel;
import com.brameza.core.service.BrameZaCurrencyService;

import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.media.MediaFolderModel;
import de.hybris.platform.core.model.order.OrderModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.media.MediaService;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class CreateInvoiceTest
{
	private BackofficeHost host;
	private ModelService modelService;
	private CurrencyModel usd;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
		usd = ((BrameZaCurrencyService) host.bean("brameZaCurrencyService")).getCurrencyForCode("USD");
		usd.setConversion(Double.valueOf(0.125));
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void confirmedSelectionBecomesAnInvoiceWithItsCsv() throws Exception
	{
		final VendorModel vendor = vendor("V1");
		final LinkedHashSet<BillingCostModel> costs = new LinkedHashSet<>(Arrays.asList(cost("C1", vendor, 100), cost("C2", vendor, 50)));
		costs.iterator().next().setPartnerRemark("=1, \"a\"\nb");
		costs.stream().skip(1).findFirst().get().setPartnerRemark("+2 parcels");

		host.runAction(host.create(CreateInvoice.class), costs, null);
		host.answer("Confirm");

		final BillingInvoiceModel example = new BillingInvoiceModel();
		example.setVendor(vendor);
		final BillingInvoiceModel invoice = ((FlexibleSearchService) host.bean("flexibleSearchService")).getModelByExample(example);
		assertTrue(invoice.getCode(), invoice.getCode().matches("IR\\d{8}"));
		assertEquals(BillingInvoiceStatus.CREATED, invoice.getStatus());
		assertEquals(Double.valueOf(150), invoice.getTotalAmount());
		assertEquals(Double.valueOf(1200), invoice.getConvertedTotalAmount());
		assertEquals(invoice.getCode() + "Origin.csv", invoice.getOriginalInfo().getRealFileName());
		final String[] csv = IOUtils.toString(((MediaService) host.bean("mediaService")).getStreamFromMedia(invoice.getOriginalInfo()),
				StandardCharsets.UTF_8).split("\n");
		assertEquals("Invoice Number," + invoice.getCode(), csv[0]);
		assertTrue(csv[7], csv[7].endsWith(",\"'=1, \"\"a\"\" b'\",,"));
		assertEquals(18, csv[8].split(",", -1).length);
		assertTrue(csv[8], csv[8].endsWith(",'+2 parcels',,"));
		assertEquals("Invoice Total,150.0", csv[csv.length - 1]);
		costs.forEach(cost -> assertEquals(BillingCostStatus.INVOICE_CREATED, cost.getCostStatus()));
	}

	@Test
	public void costsOfTwoVendorsAreRefused()
	{
		final BillingCostModel cost = cost("C1", vendor("V1"), 100);

		host.runAction(host.create(CreateInvoice.class), new LinkedHashSet<>(Arrays.asList(cost, cost("C2", vendor("V2"), 50))), null);

		assertEquals(Collections.singletonList("All the selected costs must belong to one partner."), host.getMessages());
		assertEquals(BillingCostStatus.BILLABLE, cost.getCostStatus());
	}

	@Test
	public void costsStayBillableWhenTheInvoiceFileCannotBeStored()
	{
		final FlexibleSearchService flexibleSearchService = host.bean("flexibleSearchService");
		final MediaFolderModel files = new MediaFolderModel();
		files.setQualifier("files");
		modelService.remove(flexibleSearchService.getModelByExample(files));
		final VendorModel vendor = vendor("V1");
		final BillingCostModel cost = cost("C1", vendor, 100);

		host.runAction(host.create(CreateInvoice.class), new LinkedHashSet<>(Collections.singletonList(cost)), null);
		host.answer("Confirm");

		final BillingInvoiceModel example = new BillingInvoiceModel();
		example.setVendor(vendor);
		assertTrue(flexibleSearchService.getModelsByExample(example).isEmpty());
		assertEquals(BillingCostStatus.BILLABLE, cost.getCostStatus());
	}

	/** A partner with a bank account in USD. */
	private VendorModel vendor(final String code)
	{
		final BankInfoModel bank = modelService.create(BankInfoModel.class);
		bank.setAccountNumber("123-456");
		bank.setCurrency(usd);
		final VendorModel vendor = modelService.create(VendorModel.class);
		vendor.setCode(code);
		vendor.setBankInfos(Collections.singletonList(bank));
		modelService.save(vendor);
		return vendor;
	}

	private BillingCostModel cost(final String code, final VendorModel vendor, final double actualCost)
	{
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		consignment.setOrder(modelService.create(OrderModel.class));
		final BillingCostModel cost = modelService.create(BillingCostModel.class);
		cost.setCode(code);
		cost.setVendor(vendor);
		cost.setProduct(modelService.create(ProductModel.class));
		cost.setConsignment(consignment);
		cost.setCostType(BillingCostType.valueOf("DELIVERY"));
		cost.setCostStatus(BillingCostStatus.BILLABLE);
		cost.setCurrency(usd);
		cost.setOriginalCost(Double.valueOf(actualCost));
		cost.setActualCost(Double.valueOf(actualCost));
		modelService.save(cost);
		return cost;
	}
}
