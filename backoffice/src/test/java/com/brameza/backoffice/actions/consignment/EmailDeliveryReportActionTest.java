/*
 * Checks the email-delivery report as a vendor user. The action returns null until the user is in
 * the group that a system property grants the download right. It then produces an xlsx file
 * holding only consignments whose product partner is the user's vendor. Fixtures are saved as
 * admin and the property is cleared in tearDown.
 */
package com.brameza.backoffice.actions.consignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brameza.core.enums.ProductType;

import de.hybris.platform.core.model.order.OrderModel;
import de.hybris.platform.core.model.user.AddressModel;
import de.hybris.platform.core.model.user.CustomerModel;
import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class EmailDeliveryReportActionTest
{
	private BackofficeHost host;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		// The key's suffix matches the group uid created in the test; tearDown clears this
		// JVM-wide property.
		System.setProperty("permission.iRedeem-partneradmingroup", "ActionRight.consignmentDownLoadEmailDelivery");
	}

	@After
	public void tearDown()
	{
		System.clearProperty("permission.iRedeem-partneradmingroup");
		host.close();
	}

	@Test
	public void partnerDownloadsItsEmailDeliveries() throws IOException
	{
		final ModelService modelService = host.bean("modelService");
		final VendorModel vendor = modelService.create(VendorModel.class);
		// The group exists, but the user is not placed in it until after the first run.
		final UserGroupModel group = modelService.create(UserGroupModel.class);
		group.setUid("iRedeem-partneradmingroup");
		final VendorUserModel user = modelService.create(VendorUserModel.class);
		user.setUid("partner1");
		user.setVendor(vendor);
		final CustomerModel member = modelService.create(CustomerModel.class);
		member.setUid("member1234");
		final AddressModel address = modelService.create(AddressModel.class);
		// The email sits on the order's delivery address and the customer has none, so column 12
		// can only come from the address.
		address.setEmail("chan@example.com");
		final OrderModel order = modelService.create(OrderModel.class);
		order.setUser(member);
		order.setDeliveryAddress(address);
		final ConsignmentModel mine = modelService.create(ConsignmentModel.class);
		mine.setCode("c1");
		mine.setCollectionMethod(ProductType.EMAIL_DELIVERY);
		mine.setProductPartner(vendor);
		mine.setOrder(order);
		// This consignment has a different vendor, so the report should leave it out even though
		// it shares the order.
		final ConsignmentModel other = modelService.create(ConsignmentModel.class);
		other.setCode("c2");
		other.setCollectionMethod(ProductType.EMAIL_DELIVERY);
		other.setProductPartner(modelService.create(VendorModel.class));
		other.setOrder(order);
		modelService.saveAll(Arrays.asList(vendor, group, user, member, address, order, mine, other));
		// Signs in as the partner after the admin has saved everything.
		host.signIn("partner1");
		final EmailDeliveryReportAction action = host.create(EmailDeliveryReportAction.class);
		// Returns null because partner1 is not yet in the granted group.
		assertNull(host.runAction(action, Collections.emptyMap(), null));

		// The group is added to the in-memory user only, and the next run succeeds with it.
		user.setGroups(Collections.singleton(group));
		assertEquals("success", host.runAction(action, Collections.emptyMap(), null).getResultCode());
		final Map.Entry<String, byte[]> file = host.getDownloads().entrySet().iterator().next();
		// The file name is emaildelivery_ followed by exactly 14 digits and .xlsx.
		assertTrue(file.getKey(), file.getKey().matches("emaildelivery_\\d{14}\\.xlsx"));
		try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(file.getValue())))
		{
			final Sheet sheet = book.getSheetAt(0);
			// getLastRowNum is zero-based, so 1 means a header row plus exactly one data row, the
			// c1 consignment.
			assertEquals(1, sheet.getLastRowNum());
			// getLastCellNum is one past the last cell index, so the header has 14 columns.
			assertEquals(14, sheet.getRow(0).getLastCellNum());
			final Row row = sheet.getRow(1);
			assertEquals("c1", row.getCell(6).getStringCellValue());
			// Expects 1234 from uid member1234, not the whole uid.
			assertEquals("1234", row.getCell(7).getStringCellValue());
			assertEquals("chan@example.com", row.getCell(12).getStringCellValue());
		}
	}
}
