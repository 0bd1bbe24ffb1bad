/*
 * Holds the shared perform logic for the consignment CSV upload actions. consignmentPerform builds
 * a map with typeCode, target and subType and sends it on the bindedTarget socket to a connected
 * widget. Each subclass passes its own subType from perform and limits availability with a
 * permission check in canPerform.
 */
package com.brameza.backoffice.actions.uploadfile;

import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsignmentConfirmActionWithCsv extends UploadCsvFile {
    private static final Logger LOG = LoggerFactory.getLogger(ConsignmentConfirmActionWithCsv.class.getName());

	/**
	 * Unlike the parent's perform, this method adds the caller's subType to the map, so the
	 * receiving widget can tell the upload kinds apart.
	 */
	public ActionResult<Object> consignmentPerform(ActionContext<Object> ctx, String productType) {
		ActionResult<Object> result = new ActionResult<>(ActionResult.ERROR);
        if (ctx != null && ctx.getData() != null) {
            Object data = ctx.getData();
            Map<String, Object> bindedTarget = new HashMap<>();
            // String data is treated as the type code itself, with no target object; only data
            // whose class is exactly String takes this branch.
            if (ctx.getData().getClass().equals(String.class)) {
                bindedTarget.put("typeCode", ctx.getData());
                bindedTarget.put("target", null);
				bindedTarget.put("subType", productType);
                sendOutput(SOCKET_OUTPUT_CLONED_OBJECT, bindedTarget);
            } else {
                bindedTarget.put("target", data);
                String modelName = data.getClass().getSimpleName();
                Pattern pattern = Pattern.compile("Model$");
                Matcher matcher = pattern.matcher(modelName);
                // Only a trailing "Model" is stripped, so a class named ConsignmentModel gives the
                // type code "Consignment", while a name without that suffix is kept as it is.
                String typeCode = matcher.replaceAll("");
                bindedTarget.put("typeCode", typeCode);
                bindedTarget.put("subType", productType);

                LOG.info("service=[{}],action[{}]", "ConsignmentConfirmActionWithCsv", "Consignment confirm csv upload send");
                sendOutput(SOCKET_OUTPUT_CLONED_OBJECT, bindedTarget);
                LOG.info("service=[{}],action[{}]", "ConsignmentConfirmActionWithCsv", "Consignment confirm csv upload send done");
            }
            // The result starts as ERROR and becomes SUCCESS only when the context and its data
            // are non-null; otherwise nothing is sent.
            result.setData(ctx.getData());
            result.setResultCode(ActionResult.SUCCESS);
        }
        return result;
    }

}
