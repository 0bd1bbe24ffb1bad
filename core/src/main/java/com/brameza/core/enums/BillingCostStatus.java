package com.brameza.core.enums;

import de.hybris.platform.core.HybrisEnumValue;

/**
 * Status of a billing cost on its way from billable to invoiced.
 */
public enum BillingCostStatus implements HybrisEnumValue
{
	NOT_BILLABLE,
	NEVER_BILLABLE,
	PENDING_BILLABLE,
	BILLABLE,
	INVOICE_CREATED,
	INVOICE_APPROVED;

	@Override
	public String getType()
	{
		return BillingCostStatus.class.getSimpleName();
	}

	@Override
	public String getCode()
	{
		return name();
	}
}
