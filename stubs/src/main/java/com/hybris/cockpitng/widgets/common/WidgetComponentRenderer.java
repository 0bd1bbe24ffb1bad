/*
 * Stand-in of the backoffice framework's renderer of a piece of a widget (a list cell, a panel,
 * a section) into a ZK parent.
 */
package com.hybris.cockpitng.widgets.common;

import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;

public interface WidgetComponentRenderer<P, C, D>
{
	void render(P parent, C configuration, D data, DataType dataType, WidgetInstanceManager widgetInstanceManager);
}
