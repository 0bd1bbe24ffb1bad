/*
 * Stand-in of the commerce platform's commerce category service. The project only injects it and
 * calls none of its members.
 */
package de.hybris.platform.commerceservices.category;

public interface CommerceCategoryService
{
}
