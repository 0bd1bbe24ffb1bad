/*
 * Stand-in of the backoffice framework's validation finding, as a plain bean.
 */
package com.hybris.cockpitng.validation.impl;

import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;

public class DefaultValidationInfo implements ValidationInfo
{
	private String validationMessage;
	private ValidationSeverity validationSeverity;
	private boolean confirmed;

	@Override
	public String getValidationMessage()
	{
		return validationMessage;
	}

	public void setValidationMessage(final String validationMessage)
	{
		this.validationMessage = validationMessage;
	}

	@Override
	public ValidationSeverity getValidationSeverity()
	{
		return validationSeverity;
	}

	public void setValidationSeverity(final ValidationSeverity validationSeverity)
	{
		this.validationSeverity = validationSeverity;
	}

	@Override
	public boolean isConfirmed()
	{
		return confirmed;
	}

	public void setConfirmed(final boolean confirmed)
	{
		this.confirmed = confirmed;
	}

	@Override
	public String toString()
	{
		return validationSeverity + ": " + validationMessage;
	}
}
