/*
 * Generic CSV upload action that sends a map with typeCode, target and subType on the bindedTarget
 * socket. String data is used directly as the type code; a model object becomes the target, and
 * its class name without a trailing "Model" becomes the type code.
 */
package com.brameza.backoffice.actions.uploadfile;

import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.engine.impl.AbstractComponentWidgetAdapterAware;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadCsvFile extends AbstractComponentWidgetAdapterAware implements CockpitAction<Object, Object> {
	/**
	 * Public socket name, also used by the consignment subclasses, so all CSV upload actions feed
	 * the same output.
	 */
	public static final String SOCKET_OUTPUT_CLONED_OBJECT = "bindedTarget";
	private static final Logger LOG = LoggerFactory.getLogger(UploadCsvFile.class);

	public ActionResult<Object> perform(ActionContext<Object> ctx) {
		ActionResult<Object> result = new ActionResult<>(ActionResult.ERROR);

		if (ctx != null && ctx.getData() != null) {
			Object data = ctx.getData();
			Map<String, Object> bindedTarget = new HashMap<>();
			// Only data whose class is exactly String takes this branch; any other object is
			// treated as a model instance.
			if (ctx.getData().getClass().equals(String.class)) {
				bindedTarget.put("typeCode", ctx.getData());
				bindedTarget.put("target", null);
				// subType is null in both branches here, whereas consignmentPerform fills it in.
				bindedTarget.put("subType", null);
				sendOutput(SOCKET_OUTPUT_CLONED_OBJECT, bindedTarget);
			} else {
				bindedTarget.put("target", data);
				String modelName = data.getClass().getSimpleName();
				Pattern pattern = Pattern.compile("Model$");
				Matcher matcher = pattern.matcher(modelName);
				String typeCode = matcher.replaceAll("");
				bindedTarget.put("typeCode", typeCode);
				bindedTarget.put("subType", null);
				LOG.info("service=[{}],action[{}]", "UploadCsvFile", "csv upload send");
				sendOutput(SOCKET_OUTPUT_CLONED_OBJECT, bindedTarget);
				LOG.info("service=[{}],action[{}]", "UploadCsvFile", "csv upload send done");
			}
			result.setData(ctx.getData());
			result.setResultCode(ActionResult.SUCCESS);
		}
		return result;
	}

	@Override
	public boolean canPerform(ActionContext<Object> ctx) {
		// Always enabled here; subclasses restrict availability through permission checks.
		return true;
	}
}
