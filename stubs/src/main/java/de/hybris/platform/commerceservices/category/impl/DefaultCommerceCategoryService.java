/*
 * Stand-in of the commerce platform's commerce category service: nothing of it is called.
 */
package de.hybris.platform.commerceservices.category.impl;

import de.hybris.platform.commerceservices.category.CommerceCategoryService;

public class DefaultCommerceCategoryService implements CommerceCategoryService
{
}
