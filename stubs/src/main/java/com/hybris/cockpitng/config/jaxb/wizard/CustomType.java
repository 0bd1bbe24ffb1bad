/*
 * Stand-in of the backoffice framework's wizard configuration of a custom button (bound to a
 * FlowActionHandler by its handler bean id).
 */
package com.hybris.cockpitng.config.jaxb.wizard;

public class CustomType
{
}
