/*
 * Stand-in of the backoffice framework's editor area logic handler: the validation run before an
 * object is saved. It has no validators of its own, so it finds nothing.
 */
package com.hybris.cockpitng.widgets.baseeditorarea;

import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.validation.ValidationContext;
import com.hybris.cockpitng.validation.model.ValidationInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultEditorAreaLogicHandler
{
	public List<ValidationInfo> performValidation(final WidgetInstanceManager widgetInstanceManager, final Object currentObject,
			final ValidationContext validationContext)
	{
		return new ArrayList<>();
	}
}
