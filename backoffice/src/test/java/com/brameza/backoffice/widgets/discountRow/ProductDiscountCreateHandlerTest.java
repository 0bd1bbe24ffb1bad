/*
 * Checks that the product discount create handler's wizard saves a new discount row with a newly
 * saved discount coded AMLDISCOUNT00000001. Unlike the discount create handler, it keeps the
 * chosen product on the row.
 */
package com.brameza.backoffice.widgets.discountRow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.europe1.model.DiscountRowModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.host.BackofficeHost;


public class ProductDiscountCreateHandlerTest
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
	public void newRowIsSavedWithANewDiscountForTheChosenProduct()
	{
		final ModelService modelService = host.bean("modelService");
		final DiscountRowModel row = modelService.create(DiscountRowModel.class);
		row.setProductId("P1");
		final ProductModel product = modelService.create(ProductModel.class);
		// Held in a variable so that it can be compared with the product on the row after
		// reloading.
		row.setProduct(product);
		row.setValue(Double.valueOf(10));

		assertEquals("done", host.runWizard(host.bean("productDiscountCreateHandler"), Collections.singletonMap("newDiscount", row), null));

		// The same first code is expected here as for the discount create handler.
		assertEquals("AMLDISCOUNT00000001", row.getDiscount().getCode());
		assertNotNull(row.getDiscount().getPk());
		assertEquals(row, modelService.get(row.getPk()));
		// The product is read from the row loaded by pk, so the check covers the saved value
		// rather than only the object held in memory.
		assertEquals(product, ((DiscountRowModel) modelService.get(row.getPk())).getProduct());
	}
}
