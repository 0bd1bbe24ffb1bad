/*
 * Stand-in of the commerce platform's UnitService: units by code.
 */
package de.hybris.platform.product;

import de.hybris.platform.core.model.product.UnitModel;

public interface UnitService
{
	/** The unit with the code; UnknownIdentifierException when there is none. */
	UnitModel getUnitForCode(String code);
}
