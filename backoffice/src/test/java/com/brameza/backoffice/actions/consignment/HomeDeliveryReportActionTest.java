package com.brameza.backoffice.actions.consignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brameza.core.enums.ProductType;

import de.hybris.platform.core.model.c2l.CountryModel;
import de.hybris.platform.core.model.order.OrderModel;
import de.hybris.platform.core.model.user.AddressModel;
import de.hybris.platform.core.model.user.CustomerModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class HomeDeliveryReportActionTest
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
	public void adminDownloadsTheHomeDeliveriesWithTheirShippingAddresses() throws IOException
	{
		final ModelService modelService = host.bean("modelService");
		final CustomerModel member = modelService.create(CustomerModel.class);
		member.setUid("member1234");
		// The email is set on the customer here, with no address email, so column 30 has to come
		// from the order's user.
		member.setEmailAddress("chan@example.com");
		final CountryModel country = modelService.create(CountryModel.class);
		country.setIsocode("HK");
		final AddressModel address = modelService.create(AddressModel.class);
		address.setLine1("1 Harbour Road");
		address.setCountry(country);
		final OrderModel order = modelService.create(OrderModel.class);
		order.setUser(member);
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		consignment.setCode("c1");
		consignment.setCollectionMethod(ProductType.HOME_DELIVERY);
		// The address is set as the consignment's shipping address; the order has no delivery
		// address here.
		consignment.setShippingAddress(address);
		consignment.setOrder(order);
		modelService.saveAll(Arrays.asList(member, country, address, order, consignment));

		assertEquals("success",
				host.runAction(host.create(HomeDeliveryReportAction.class), Collections.emptyMap(), null).getResultCode());
		final Map.Entry<String, byte[]> file = host.getDownloads().entrySet().iterator().next();
		assertTrue(file.getKey(), file.getKey().matches("homedelivery_\\d{14}\\.xlsx"));
		try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(file.getValue())))
		{
			// getLastCellNum is one past the last index, so the header has 32 columns.
			assertEquals(32, book.getSheetAt(0).getRow(0).getLastCellNum());
			// Row 0 is the header and row 1 is the only consignment.
			final Row row = book.getSheetAt(0).getRow(1);
			assertEquals("c1", row.getCell(6).getStringCellValue());
			assertEquals("1 Harbour Road", row.getCell(15).getStringCellValue());
			// Column 21 holds the country's isocode, not a name.
			assertEquals("HK", row.getCell(21).getStringCellValue());
			assertEquals("chan@example.com", row.getCell(30).getStringCellValue());
		}
	}
}
