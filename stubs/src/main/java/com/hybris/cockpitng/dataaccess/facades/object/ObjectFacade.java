/*
 * Stand-in of the backoffice framework's object facade: loads objects by their id, saves them and
 * tells whether one has unsaved changes.
 */
package com.hybris.cockpitng.dataaccess.facades.object;

import com.hybris.cockpitng.dataaccess.facades.object.exceptions.ObjectNotFoundException;
import com.hybris.cockpitng.dataaccess.facades.object.exceptions.ObjectSavingException;

public interface ObjectFacade
{
	<T> T load(String id) throws ObjectNotFoundException;

	<T> T save(T object) throws ObjectSavingException;

	boolean isModified(Object object);
}
