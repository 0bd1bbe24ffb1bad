/*
 * Stand-in of the backoffice framework's wizard step handler: a wizard's custom button calls
 * perform with the button's configuration, the flow adapter and the handler's parameters.
 */
package com.hybris.cockpitng.widgets.configurableflow;

import com.hybris.cockpitng.config.jaxb.wizard.CustomType;

import java.util.Map;

public interface FlowActionHandler
{
	void perform(CustomType customType, FlowActionHandlerAdapter adapter, Map<String, String> parameters);
}
