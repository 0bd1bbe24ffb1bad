/*
 * Stand-in of the backoffice framework's context passed to tree model populators. The project only
 * hands it on, so it has no members.
 */
package com.hybris.cockpitng.core.context;

public interface CockpitContext
{
}
