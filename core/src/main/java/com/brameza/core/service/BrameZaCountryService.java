package com.brameza.core.service;

import de.hybris.platform.core.model.c2l.CountryModel;


/**
 * Country look-ups.
 */
public interface BrameZaCountryService
{
	/**
	 * @return the country with the iso code, or null when there is none
	 */
	CountryModel getCountryModelbyCode(String isocode);
}
