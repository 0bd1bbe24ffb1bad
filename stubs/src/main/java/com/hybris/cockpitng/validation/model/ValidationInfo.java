/*
 * Stand-in of the backoffice framework's validation finding: a message, a severity and whether
 * the user confirmed it.
 */
package com.hybris.cockpitng.validation.model;

public interface ValidationInfo
{
	String getValidationMessage();

	ValidationSeverity getValidationSeverity();

	boolean isConfirmed();
}
