/*
 * Checks that the variant attributes section of a color variant product yields editors for color,
 * hexCode and isDefualtIcon. They must be editable for admin and read-only for a vendor user in
 * the group deliveryproductmanagerrole. render runs the renderer into an empty Div inside
 * host.run, then reads each child back as an Editor. It records each editor's property, value and
 * read-only flag in an insertion-ordered map, and the test compares that map's string form.
 */
package com.brameza.backoffice.renders;

import static org.junit.Assert.assertEquals;

import com.brameza.core.model.AMLColorVariantProductModel;
import com.hybris.cockpitng.components.Editor;
import com.hybris.cockpitng.core.impl.DefaultWidgetModel;
import com.hybris.cockpitng.dataaccess.facades.type.TypeFacade;
import com.hybris.cockpitng.engine.impl.DefaultWidgetInstanceManager;

import de.hybris.platform.core.model.user.UserGroupModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Div;

import standin.host.BackofficeHost;


public class AMLVariantAttributesSectionRendererTest
{
	/**
	 * Recreated for every test so each sign-in starts from a new host.
	 */
	private BackofficeHost host;

	@Before
	public void setUp()
	{
		host = new BackofficeHost();
	}

	@After
	public void tearDown()
	{
		host.close();
	}

	@Test
	public void variantAttributesAreReadOnlyForADeliveryPartnersProductManager()
	{
		final ModelService modelService = host.bean("modelService");
		// The group uid is what decides read-only rendering; the user is given only this one
		// group.
		final UserGroupModel role = modelService.create(UserGroupModel.class);
		role.setUid("deliveryproductmanagerrole");
		final VendorUserModel user = modelService.create(VendorUserModel.class);
		user.setUid("delivery-user");
		user.setGroups(Collections.singleton(role));
		final AMLColorVariantProductModel red = modelService.create(AMLColorVariantProductModel.class);
		red.setCode("P1_1");
		red.setColor("Red");
		red.setHexCode("#FF0000");
		// Role, user and product are saved together before any sign-in, so both renders below see
		// the same saved product.
		modelService.saveAll(Arrays.asList(role, user, red));

		// Signing in again switches the current user on the same host; the product is rendered
		// once per user.
		host.signIn("admin");
		// isDefualtIcon is never set, so its editor holds null.
		assertEquals("{color=Red/false, hexCode=#FF0000/false, isDefualtIcon=null/false}", render(red));
		host.signIn("delivery-user");
		assertEquals("{color=Red/true, hexCode=#FF0000/true, isDefualtIcon=null/true}", render(red));
	}

	/** Renders the product's variant attributes section; each editor's property, value and read-only state. */
	private String render(final AMLColorVariantProductModel product)
	{
		final AMLVariantAttributesSectionRenderer renderer = host.bean("aMLVariantAttributesSectionRenderer");
		final TypeFacade typeFacade = host.bean("typeFacade");
		final Div parent = new Div();
		host.run(() -> {
			// The section argument is null. The data type comes from TypeFacade loading the
			// product's item type, and the widget instance manager wraps a new, empty widget
			// model.
			renderer.render(parent, null, product, typeFacade.load(product.getItemtype()),
					new DefaultWidgetInstanceManager(new DefaultWidgetModel()));
			return null;
		});
		// LinkedHashMap keeps the children's order, so the expected string lists the editors in
		// render order.
		final Map<String, String> editors = new LinkedHashMap<>();
		for (final Component child : parent.getChildren())
		{
			// Every child of the parent is expected to be an Editor; any other component would
			// fail this cast.
			final Editor editor = (Editor) child;
			// Strips the "currentObject." prefix by length, so a property such as
			// "currentObject.color" becomes "color".
			editors.put(editor.getProperty().substring("currentObject.".length()), editor.getValue() + "/" + editor.isReadOnly());
		}
		return editors.toString();
	}
}
