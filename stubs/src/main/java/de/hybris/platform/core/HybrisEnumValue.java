/*
 * Stand-in of the commerce platform's enumeration value: every generated enumeration implements it.
 */
package de.hybris.platform.core;

import java.io.Serializable;

public interface HybrisEnumValue extends Serializable
{
	/** The enumeration's type code, its simple class name. */
	String getType();

	String getCode();
}
