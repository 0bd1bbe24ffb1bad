/*
 * Stand-in of the backoffice framework's validation context, handed through to the logic handlers.
 */
package com.hybris.cockpitng.validation;

public interface ValidationContext
{
}
