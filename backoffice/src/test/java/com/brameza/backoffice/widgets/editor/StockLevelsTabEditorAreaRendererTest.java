/*
 * Renders the stock tab for product P1 while stock levels exist for P1 and P2, then reads the text
 * of every label in the rendered rows. The expected list shows that only the level with the
 * product's code gets a row, holding the code, the available amount 7 and an empty third cell.
 */
package com.brameza.backoffice.widgets.editor;

import static org.junit.Assert.assertEquals;

import com.hybris.cockpitng.core.impl.DefaultWidgetModel;
import com.hybris.cockpitng.engine.impl.DefaultWidgetInstanceManager;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.ordersplitting.model.StockLevelModel;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

import standin.host.BackofficeHost;


public class StockLevelsTabEditorAreaRendererTest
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
	public void stockTabShowsOneRowPerStockLevelOfTheProduct()
	{
		final ModelService modelService = host.bean("modelService");
		final ProductModel product = modelService.create(ProductModel.class);
		product.setCode("P1");
		modelService.save(product);
		// Two stock levels, both with 7 available; only the one with code P1 matches the product.
		for (final String code : new String[] { "P1", "P2" })
		{
			final StockLevelModel stock = modelService.create(StockLevelModel.class);
			stock.setProductCode(code);
			stock.setAvailable(7);
			modelService.save(stock);
		}
		final StockLevelsTabEditorAreaRenderer renderer = host.bean("stockLevelsTabEditorAreaRenderer");
		final Div parent = new Div();

		host.run(() -> {
			// The renderer gets the parent div, the product and a widget instance manager; the
			// other two arguments are null here.
			renderer.render(parent, null, product, null, new DefaultWidgetInstanceManager(new DefaultWidgetModel()));
			return null;
		});

		final List<String> cells = new ArrayList<>();
		// "row > label" picks the labels that are children of a row, in the order they appear.
		for (final Component label : parent.queryAll("row > label"))
		{
			cells.add(((Label) label).getValue());
		}
		// One row gives the cells P1, 7 and an empty text; a row for P2 would add three more
		// cells.
		assertEquals("[P1, 7, ]", cells.toString());
	}
}
