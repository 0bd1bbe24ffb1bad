/*
 * Stand-in of the commerce platform's generated model of the Country type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.c2l;

public class CountryModel extends C2LItemModel
{
	public static final String _TYPECODE = "Country";
}
