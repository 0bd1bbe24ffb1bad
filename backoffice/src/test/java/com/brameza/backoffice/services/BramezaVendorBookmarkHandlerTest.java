/*
 * Checks that opening a consignment by bookmark hands it to the widget's defaultEntity output only
 * for staff of a vendor involved in it. Other vendors' staff instead get a warning notification.
 * setUp sets a system property that maps vendorwarehousestaffrole to "Consignment". It also saves
 * a consignment whose product partner is V2 and delivery partner is V1. tearDown clears the
 * property so it does not reach other tests. open sends a bookmark naming the consignment's PK to
 * the handler inside host.run, and results are read from the host's outputs and notifications.
 */
package com.brameza.backoffice.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.hybris.backoffice.widgets.notificationarea.event.NotificationEvent;
import com.hybris.cockpitng.engine.impl.DefaultWidgetInstanceManager;

import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zk.ui.event.BookmarkEvent;

import standin.host.BackofficeHost;


public class BramezaVendorBookmarkHandlerTest
{
	private BackofficeHost host;
	private ModelService modelService;
	/**
	 * V1, the consignment's delivery partner and the vendor of the permitted user.
	 */
	private VendorModel ownVendor;
	private ConsignmentModel consignment;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
		host.signIn("admin");
		modelService = host.bean("modelService");
		// The permission property must be set before the handler runs, as it maps the role to the
		// Consignment type.
		System.setProperty("permission.vendorwarehousestaffrole", "Consignment");
		ownVendor = vendor("V1");
		consignment = modelService.create(ConsignmentModel.class);
		consignment.setProductPartner(vendor("V2"));
		consignment.setDeliveryPartner(ownVendor);
		// The consignment is saved first so it has the PK that the bookmark carries.
		modelService.save(consignment);
	}

	@After
	public void tearDown()
	{
		System.clearProperty("permission.vendorwarehousestaffrole");
		host.close();
	}

	@Test
	public void deliveryPartnersWarehouseStaffOpensTheConsignment()
	{
		// vendor1 belongs to V1, the delivery partner.
		signIn("vendor1", ownVendor);

		open();

		// assertSame requires the very model instance loaded for the bookmark.
		assertSame(consignment, host.getOutputs().get("defaultEntity"));
	}

	@Test
	public void otherVendorsStaffIsWarned()
	{
		// V3 is neither the product nor the delivery partner of the consignment.
		signIn("vendor3", vendor("V3"));

		open();

		assertNull(host.getOutputs().get("defaultEntity"));
		// The first notification is the access warning, typed BookmarkObjectAccess.
		final NotificationEvent warning = host.getNotifications().get(0);
		assertEquals("BookmarkObjectAccess", warning.getEventType());
		assertEquals(NotificationEvent.Level.WARNING, warning.getLevel());
	}

	private void open()
	{
		final DefaultWidgetInstanceManager wim = host.newWidgetInstanceManager();
		final BramezaVendorBookmarkHandler handler = host.bean("bramezaVendorBookmarkHandler");
		host.run(() -> {
			// The bookmark text has spaces around "open(<pk>)", and the handler must still find
			// the consignment.
			handler.handleBookmark(new BookmarkEvent("onBookmarkChange", " open(" + consignment.getPk() + ") "), wim);
			return null;
		});
	}

	private VendorModel vendor(final String code)
	{
		final VendorModel vendor = modelService.create(VendorModel.class);
		vendor.setCode(code);
		modelService.save(vendor);
		return vendor;
	}

	/**
	 * Each call makes a new group named vendorwarehousestaffrole and a vendor user in it, saving
	 * the group before the user that refers to it.
	 */
	private void signIn(final String uid, final VendorModel vendor)
	{
		final UserGroupModel role = modelService.create(UserGroupModel.class);
		role.setUid("vendorwarehousestaffrole");
		final VendorUserModel user = modelService.create(VendorUserModel.class);
		user.setUid(uid);
		user.setVendor(vendor);
		user.setGroups(Collections.singleton(role));
		modelService.save(role);
		modelService.save(user);
		host.signIn(uid);
	}
}
