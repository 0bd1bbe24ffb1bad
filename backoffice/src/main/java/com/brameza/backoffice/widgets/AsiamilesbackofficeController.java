/*
 * Sets the widget's label, when the widget initializes, to the greeting from the wired service
 * followed by the controller's class name.
 */
package com.brameza.backoffice.widgets;

import com.brameza.backoffice.services.AsiamilesbackofficeService;
import com.hybris.cockpitng.util.DefaultWidgetController;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.select.annotation.WireVariable;
import org.zkoss.zul.Label;

public class AsiamilesbackofficeController extends DefaultWidgetController
{
	private static final long serialVersionUID = 1L;

	private Label label;

	@WireVariable
	private transient AsiamilesbackofficeService asiamilesbackofficeService;

	@Override
	public void initialize(final Component comp)
	{
		super.initialize(comp);
		// Runs after the base initialize; a greeting G becomes "G AsiamilesbackofficeController",
		// with one space between them.
		label.setValue(asiamilesbackofficeService.getHello() + " AsiamilesbackofficeController");
	}
}
