/*
 * Stand-in of the commerce platform's JspContext, handed to data creation; nothing here reads it.
 */
package de.hybris.platform.util;

public class JspContext
{
}
