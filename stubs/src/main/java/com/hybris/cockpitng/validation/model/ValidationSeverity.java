/*
 * Stand-in of the backoffice framework's validation severities.
 */
package com.hybris.cockpitng.validation.model;

public enum ValidationSeverity
{
	NONE, INFO, WARN, ERROR
}
