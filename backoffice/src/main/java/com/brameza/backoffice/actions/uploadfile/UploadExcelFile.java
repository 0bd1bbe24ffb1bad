/*
 * Excel upload action that sends a map with typeCode and target on its own bindedTarget socket.
 * String data is used directly as the type code; a model object becomes the target, and its class
 * name without a trailing "Model" becomes the type code. The result starts as ERROR and becomes
 * SUCCESS only when the context carries data.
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

public class UploadExcelFile extends AbstractComponentWidgetAdapterAware implements CockpitAction<Object, Object> {
    /**
     * Private copy with the same value as the CSV action's constant, so both actions emit on a
     * socket with the same name.
     */
    private static final String SOCKET_OUTPUT_CLONED_OBJECT = "bindedTarget";
    private static final Logger LOG = LoggerFactory.getLogger(UploadExcelFile.class.getName());

    public ActionResult<Object> perform(ActionContext<Object> ctx) {
        ActionResult<Object> result = new ActionResult<>(ActionResult.ERROR);

        if (ctx != null && ctx.getData() != null) {
            Object data = ctx.getData();
            // Unlike the CSV actions, this map never gets a subType key, so a receiver that reads
            // subType gets null.
            Map bindedTarget = new HashMap();
            // Only data whose class is exactly String takes this branch; any other object is
            // treated as a model instance.
            if (ctx.getData().getClass().equals(String.class)) {
                bindedTarget.put("typeCode", ctx.getData());
                bindedTarget.put("target", null);
                sendOutput(SOCKET_OUTPUT_CLONED_OBJECT, bindedTarget);
            } else {
                bindedTarget.put("target", data);
                String modelName = data.getClass().getSimpleName();

                Pattern pattern = Pattern.compile("Model$");
                Matcher matcher = pattern.matcher(modelName);
                // For example, a class named ConsignmentModel gives "Consignment"; a class name
                // without the suffix is kept as it is.
                String typeCode = matcher.replaceAll("");
                bindedTarget.put("typeCode", typeCode);
                LOG.info("service=[{}],action[{}]", "UploadExcelFile", "excel upload send");
                sendOutput(SOCKET_OUTPUT_CLONED_OBJECT, bindedTarget);
                LOG.info("service=[{}],action[{}]", "UploadExcelFile", "excel upload send");
            }
            // The input data is returned unchanged as the result data.
            result.setData(ctx.getData());
            result.setResultCode(ActionResult.SUCCESS);
        }
        return result;
    }

    @Override
    public boolean canPerform(ActionContext<Object> ctx) {
        // No permission check: the action is enabled for every user and every selection.
        return true;
    }
}
