/*
 * Values of the product's collection method; getCode gives each constant's name, so the EVOUCHER_
 * values read as EVOUCHER_ plus an eVoucher type code.
 */
package com.brameza.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

/**
 * How a product is fulfilled: its collection method.
 */
public enum ProductType implements HybrisEnumValue
{
	HOME_DELIVERY,
	EMAIL_DELIVERY,
	REDEMPTION_LETTER,
	OFFLINE_REDEMPTION,
	EVOUCHER_AN,
	EVOUCHER_BAR,
	EVOUCHER_QR,
	EVOUCHER_QR_THIRDPARTY,
	EVOUCHER_SMS,
	EVOUCHER_URL;

	@Override
	public String getType()
	{
		return ProductType.class.getSimpleName();
	}

	@Override
	public String getCode()
	{
		return name();
	}
}
