/*
 * Stand-in of the commerce platform's enumeration service: the values of an enumeration, a value by
 * its code, a value's display name.
 */
package de.hybris.platform.enumeration;

import de.hybris.platform.core.HybrisEnumValue;

import java.util.List;

public interface EnumerationService
{
	/** Every value of the enumeration class. */
	<T extends HybrisEnumValue> List<T> getEnumerationValues(Class<T> enumerationClass);

	/** The value with the code; UnknownIdentifierException when the enumeration has none. */
	<T extends HybrisEnumValue> T getEnumerationValue(Class<T> enumerationClass, String valueCode);

	/** The value with the code of the enumeration with the type code; UnknownIdentifierException when unknown. */
	<T extends HybrisEnumValue> T getEnumerationValue(String enumerationCode, String valueCode);

	/** The name the user sees for the value. */
	String getEnumerationName(HybrisEnumValue enumerationValue);
}
