/*
 * Stand-in of the backoffice framework's base of widget component renderers.
 */
package com.hybris.cockpitng.widgets.common;

public abstract class AbstractWidgetComponentRenderer<P, C, D> implements WidgetComponentRenderer<P, C, D>
{
}
