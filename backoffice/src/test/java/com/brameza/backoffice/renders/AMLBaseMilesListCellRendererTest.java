/*
 * Renders a StoreBaseMilesModel with rate 1.5 into a fresh Listcell through the base-miles list
 * cell renderer, inside host.run. The test checks that the cell label shows "1.5", with every
 * render argument except the cell and the item passed as null.
 */
package com.brameza.backoffice.renders;

import static org.junit.Assert.assertEquals;

import com.brameza.core.model.StoreBaseMilesModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zul.Listcell;

import standin.host.BackofficeHost;


public class AMLBaseMilesListCellRendererTest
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
	public void rateIsShownInTheCell()
	{
		final StoreBaseMilesModel item = new StoreBaseMilesModel();
		item.setRate(Double.valueOf(1.5));
		final AMLBaseMilesListCellRenderer renderer = host.bean("aMLBaseMilesListCellRenderer");

		// The cell is created and rendered within host.run, which hands back the lambda's result.
		final Listcell cell = host.run(() -> {
			final Listcell listcell = new Listcell();
			renderer.render(listcell, null, item, null, null);
			return listcell;
		});

		assertEquals("1.5", cell.getLabel());
	}
}
