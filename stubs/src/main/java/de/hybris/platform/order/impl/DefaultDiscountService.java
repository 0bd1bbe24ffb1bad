/*
 * Stand-in of the commerce platform's discount service: nothing of it is called.
 */
package de.hybris.platform.order.impl;

import de.hybris.platform.order.DiscountService;

public class DefaultDiscountService implements DiscountService
{
}
