package com.brameza.core.service;

import com.brameza.core.model.EVoucherModel;


/**
 * eVoucher look-ups.
 */
public interface EVoucherService
{
	/**
	 * @return the eVoucher with the code, or null when there is none
	 */
	EVoucherModel findEVouvherByCode(String code);
}
