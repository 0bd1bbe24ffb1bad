/*
 * Stand-in of the backoffice framework's resolver of a reference editor's search conditions: a
 * condition value "{path}" is read from the editor's context map by the property value service;
 * other values are taken as they are.
 */
package com.hybris.cockpitng.editor.commonreferenceeditor;

import com.hybris.cockpitng.dataaccess.services.PropertyValueService;

import java.util.Map;

import javax.annotation.Resource;

public class ReferenceEditorSearchConditionHandler
{
	@Resource
	private PropertyValueService propertyValueService;

	public Object getValue(final Map<String, Object> searchConditions, final Map<String, Object> contextMap, final String key)
	{
		final Object value = searchConditions.get(key);
		if (value instanceof String)
		{
			final String trimmed = ((String) value).trim();
			if (trimmed.startsWith("{") && trimmed.endsWith("}"))
			{
				return propertyValueService.readValue(contextMap, trimmed.substring(1, trimmed.length() - 1));
			}
		}
		return value;
	}

	public PropertyValueService getPropertyValueService()
	{
		return propertyValueService;
	}

	public void setPropertyValueService(final PropertyValueService propertyValueService)
	{
		this.propertyValueService = propertyValueService;
	}
}
