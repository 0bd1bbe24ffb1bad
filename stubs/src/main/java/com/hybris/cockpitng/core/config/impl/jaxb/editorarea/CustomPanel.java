/*
 * Stand-in of the backoffice framework's editor area configuration of a panel drawn by a custom
 * renderer, with the renderer's parameters.
 */
package com.hybris.cockpitng.core.config.impl.jaxb.editorarea;

import java.util.ArrayList;
import java.util.List;

public class CustomPanel extends AbstractPanel
{
	private final List<Parameter> renderParameter = new ArrayList<>();

	public List<Parameter> getRenderParameter()
	{
		return renderParameter;
	}
}
