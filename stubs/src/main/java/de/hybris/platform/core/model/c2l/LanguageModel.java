/*
 * Stand-in of the commerce platform's generated model of the Language type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.c2l;

public class LanguageModel extends C2LItemModel
{
	public static final String _TYPECODE = "Language";
}
