/*
 * Stand-in of the backoffice framework's properties. The project only injects it, so it holds
 * nothing.
 */
package com.hybris.cockpitng.core.util;

public class CockpitProperties
{
}
