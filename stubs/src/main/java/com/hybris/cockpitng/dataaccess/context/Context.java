/*
 * Stand-in of the backoffice framework's data access context: named attributes that go along with
 * a load or save.
 */
package com.hybris.cockpitng.dataaccess.context;

import java.util.Set;

public interface Context
{
	Object getAttribute(String name);

	Set<String> getAttributeNames();

	void addAttribute(String name, Object value);
}
