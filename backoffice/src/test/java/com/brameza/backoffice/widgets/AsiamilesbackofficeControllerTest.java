/*
 * Composes the widget's ZUL page with a new controller and checks that the component with id label
 * shows the greeting text.
 */
package com.brameza.backoffice.widgets;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Label;

import standin.host.BackofficeHost;


public class AsiamilesbackofficeControllerTest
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
	public void greetingWidgetShowsTheServicesHello()
	{
		// getFellow looks the label up by id within the composed view's ID space.
		final Component view = host.compose("backoffice/widgets/asiamilesbackofficewidget/asiamilesbackofficewidget.zul",
				new AsiamilesbackofficeController());

		assertEquals("Hello AsiamilesbackofficeController", ((Label) view.getFellow("label")).getValue());
	}
}
