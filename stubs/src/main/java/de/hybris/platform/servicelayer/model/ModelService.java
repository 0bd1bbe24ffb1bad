/*
 * Stand-in of the commerce platform's model service: creates, saves, loads and refreshes models.
 */
package de.hybris.platform.servicelayer.model;

import de.hybris.platform.core.PK;

import java.util.Collection;

public interface ModelService
{
	<T> T create(Class<T> modelClass);

	/** A new model of the type with the given type code. */
	<T> T create(String typeCode);

	void save(Object model);

	void saveAll(Collection<? extends Object> models);

	<T> T get(PK pk);

	/** The kept model of a PK, or the kept model with the PK of the given model. */
	<T> T get(Object source);

	void remove(Object model);

	void refresh(Object model);

	void detachAll();

	<T> T getAttributeValue(Object model, String attributeQualifier);

	void setAttributeValue(Object model, String attributeQualifier, Object value);
}
