/*
 * Stand-in of the backoffice framework's type facade: the type code of an object, and the type
 * description of a code.
 */
package com.hybris.cockpitng.dataaccess.facades.type;

import com.hybris.cockpitng.dataaccess.facades.type.exceptions.TypeNotFoundException;

public interface TypeFacade
{
	String getType(Object object);

	DataType load(String code) throws TypeNotFoundException;
}
