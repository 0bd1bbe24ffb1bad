/*
 * Stand-in of the commerce platform's flexible search service: search by example only.
 */
package de.hybris.platform.servicelayer.search;

import java.util.List;

public interface FlexibleSearchService
{
	/** The one kept model like the example; ModelNotFoundException for none, AmbiguousIdentifierException for several. */
	<T> T getModelByExample(T example);

	/** The kept models of the example's class (or a subclass) whose values equal every value set on the example. */
	<T> List<T> getModelsByExample(T example);
}
