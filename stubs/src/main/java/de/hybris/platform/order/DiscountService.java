/*
 * Stand-in of the commerce platform's discount service. The project only injects it and calls
 * none of its members.
 */
package de.hybris.platform.order;

public interface DiscountService
{
}
