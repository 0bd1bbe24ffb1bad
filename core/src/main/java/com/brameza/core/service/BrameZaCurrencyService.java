package com.brameza.core.service;

import de.hybris.platform.core.model.c2l.CurrencyModel;


/**
 * Currency look-ups.
 */
public interface BrameZaCurrencyService
{
	/**
	 * @return the currency with the iso code, or null when there is none
	 */
	CurrencyModel getCurrencyForCode(String isocode);
}
