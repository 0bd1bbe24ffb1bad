/*
 * Stand-in of the commerce platform's generated model of the Currency type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.c2l;

public class CurrencyModel extends C2LItemModel
{
	public static final String _TYPECODE = "Currency";
	public static final String CONVERSION = "conversion";

	public Double getConversion()
	{
		return getProperty(CONVERSION);
	}

	public void setConversion(final Double value)
	{
		setProperty(CONVERSION, value);
	}
}
