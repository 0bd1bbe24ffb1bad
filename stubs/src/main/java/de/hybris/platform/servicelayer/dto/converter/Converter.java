/*
 * Stand-in of the commerce platform's converter: makes a target object from a source object.
 */
package de.hybris.platform.servicelayer.dto.converter;

public interface Converter<S, T>
{
	T convert(S source);
}
