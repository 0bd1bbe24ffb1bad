/*
 * Checks the nested attribute panel renderer, which renders one editor-area attribute of an item
 * into a parent Div. render builds an Attribute from a qualifier path and an optional label, then
 * renders it inside host.run with the item's type loaded through the type facade. It returns the
 * Editor found as the Div's first grandchild, or null when nothing was added. The tests cover the
 * brand found through supercategories, the variant-values string of a two-level variant, a
 * qualifier path that meets an empty list, and a consignment's masked member id.
 */
package com.brameza.backoffice.renders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brameza.core.model.AMLColorVariantProductModel;
import com.brameza.core.model.AMLSizeVariantProductModel;
import com.hybris.cockpitng.components.Editor;
import com.hybris.cockpitng.core.config.impl.jaxb.editorarea.Attribute;
import com.hybris.cockpitng.core.impl.DefaultWidgetModel;
import com.hybris.cockpitng.dataaccess.facades.type.TypeFacade;
import com.hybris.cockpitng.engine.impl.DefaultWidgetInstanceManager;

import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.core.model.order.OrderModel;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.CustomerModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zul.Div;

import standin.host.BackofficeHost;


public class AMLNestedAttributePanelRendererTest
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
	public void productEditorShowsTheBrandAndTheVariantValues()
	{
		// The chain is medium, a size variant, based on red, a color variant, based on P1. Only
		// red has a category: apple, which sits under brands.
		final CategoryModel brands = modelService.create(CategoryModel.class);
		brands.setCode("brands");
		final CategoryModel apple = modelService.create(CategoryModel.class);
		apple.setCode("apple");
		apple.setName("Apple");
		apple.setSupercategories(Collections.singletonList(brands));
		final ProductModel base = modelService.create(ProductModel.class);
		base.setCode("P1");
		final AMLColorVariantProductModel red = modelService.create(AMLColorVariantProductModel.class);
		red.setCode("P1_1");
		red.setBaseProduct(base);
		red.setColor("Red");
		red.setSupercategories(Collections.singletonList(apple));
		final AMLSizeVariantProductModel medium = modelService.create(AMLSizeVariantProductModel.class);
		medium.setCode("P1_1_1");
		medium.setBaseProduct(red);
		medium.setSize("M");
		modelService.saveAll(Arrays.asList(brands, apple, base, red, medium));

		// medium has no supercategories of its own, so its brand Apple must come from red, the
		// variant it is based on.
		final Editor brand = render(medium, "this.masterCategory", null);
		// On this item, manufacturerName shows the variant values: one attribute:value pair from
		// each variant level, each ending with a semicolon.
		final Editor variantValues = render(medium, "this.manufacturerName", null);

		assertEquals("Apple", brand.getValue());
		final String values = (String) variantValues.getValue();
		assertTrue(values, values.endsWith(";"));
		// The order of the pairs is not fixed, so the parts are compared as a set after checking
		// the trailing semicolon.
		assertEquals(new HashSet<>(Arrays.asList("color:Red", "size:M")), new HashSet<>(Arrays.asList(values.split(";"))));
		// The editor stays editable and is bound to thisInCurrentObject.manufacturerName, not the
		// "this." qualifier it was given.
		assertFalse(variantValues.isReadOnly());
		assertEquals("thisInCurrentObject.manufacturerName", variantValues.getProperty());
	}

	@Test
	public void brandIsFoundWhenALaterSupercategoryLeadsElsewhere()
	{
		final CategoryModel brands = modelService.create(CategoryModel.class);
		brands.setCode("brands");
		final CategoryModel electronics = modelService.create(CategoryModel.class);
		electronics.setCode("electronics");
		electronics.setSupercategories(Collections.singletonList(brands));
		final CategoryModel offers = modelService.create(CategoryModel.class);
		offers.setCode("offers");
		final CategoryModel sale = modelService.create(CategoryModel.class);
		sale.setCode("sale");
		sale.setSupercategories(Collections.singletonList(offers));
		final CategoryModel apple = modelService.create(CategoryModel.class);
		apple.setCode("apple");
		apple.setName("Apple");
		// apple's first supercategory, electronics, leads to brands; the second, sale, leads to
		// offers. The brand must still come out as apple, so the later branch does not override
		// the first.
		apple.setSupercategories(Arrays.asList(electronics, sale));
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode("P1");
		product.setSupercategories(Collections.singletonList(apple));
		modelService.saveAll(Arrays.asList(brands, electronics, offers, sale, apple, product));

		assertEquals("Apple", render(product, "this.masterCategory", null).getValue());
	}

	@Test
	public void emptyListOnTheQualifierPathRendersNothing()
	{
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode("P1");
		modelService.save(product);

		// P1 has no supercategories, so the path supercategories.name meets an empty list and
		// nothing is added to the parent.
		assertNull(render(product, "supercategories.name", null));
	}

	@Test
	public void consignmentEditorMasksTheMemberId()
	{
		final CustomerModel customer = modelService.create(CustomerModel.class);
		customer.setUid("1234567890");
		final OrderModel order = modelService.create(OrderModel.class);
		order.setUser(customer);
		final ConsignmentModel consignment = modelService.create(ConsignmentModel.class);
		consignment.setOrder(order);
		modelService.saveAll(Arrays.asList(customer, order, consignment));

		final Editor memberId = render(consignment, "order.user.uid", "marketplacebackoffice.consignment.memberid1");

		// The ten-character uid 1234567890 keeps its first three and last three characters, with
		// four asterisks between: 123****890.
		assertEquals("123****890", memberId.getValue());
		// When a label is given, the editor also carries the editor-area groupbox style class.
		assertTrue(memberId.getSclass().contains("yw-editorarea-tabbox-tabpanels-tabpanel-groupbox-ed-editor"));
	}

	/** Renders the attribute of the item's editor area and returns the editor it shows, or null when it shows nothing. */
	private Editor render(final ItemModel item, final String qualifier, final String label)
	{
		final AMLNestedAttributePanelRenderer renderer = host.bean("aMLNestedAttributePanelRenderer");
		final TypeFacade typeFacade = host.bean("typeFacade");
		final Attribute attribute = new Attribute();
		attribute.setQualifier(qualifier);
		attribute.setLabel(label);
		final Div parent = new Div();
		return host.run(() -> {
			renderer.render(parent, attribute, item, typeFacade.load(item.getItemtype()),
					new DefaultWidgetInstanceManager(new DefaultWidgetModel()));
			// The renderer adds a wrapper as the Div's first child, and the Editor is that
			// wrapper's first child; any other structure fails the cast.
			return parent.getFirstChild() == null ? null : (Editor) parent.getFirstChild().getFirstChild();
		});
	}
}
