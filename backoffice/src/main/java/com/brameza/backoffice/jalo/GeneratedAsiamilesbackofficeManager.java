package com.brameza.backoffice.jalo;

import com.brameza.backoffice.constants.AsiamilesbackofficeConstants;

import de.hybris.platform.jalo.extension.Extension;

/**
 * Generated base class of the extension's manager.
 */
@SuppressWarnings("PMD")
public abstract class GeneratedAsiamilesbackofficeManager extends Extension
{
	@Override
	public String getName()
	{
		return AsiamilesbackofficeConstants.EXTENSIONNAME;
	}
}
