/*
 * Holds the extension name constant inherited by AsiamilesbackofficeConstants; only subclasses can
 * construct it.
 */
package com.brameza.backoffice.constants;

@Deprecated
public class GeneratedAsiamilesbackofficeConstants
{
	public static final String EXTENSIONNAME = "asiamilesbackoffice";

	protected GeneratedAsiamilesbackofficeConstants()
	{
		// only for subclasses
	}



}
