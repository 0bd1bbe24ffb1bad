/*
 * Stand-in of the backoffice framework's Excel import wizard handler that imports without a
 * validation step; the project's handlers do the import themselves, the base only ends the
 * wizard.
 */
package com.hybris.backoffice.excel.imp.wizard;

import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import java.util.Map;

public class ExcelWithoutValidationImportHandler implements FlowActionHandler
{
	@Override
	public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter, final Map<String, String> parameters)
	{
		adapter.done();
	}
}
