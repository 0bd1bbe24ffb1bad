/*
 * Wizard step that validates and saves a new base-miles item taken from the wizard model's "item"
 * entry. AMLBaseMilesService produces the validation messages. Any message blocks the save and is
 * shown in a message box, leaving the wizard open. On success the item is saved and an
 * "objectUpdated" event marked as a new object is published on the cockpit event queue. After that
 * the flow is ended through the adapter's cancel. The three collaborators arrive through setters
 * and must be set before perform runs.
 */
package com.brameza.backoffice.widgets;

import com.brameza.core.model.basemiles.AbstractBaseMilesModel;
import com.brameza.core.service.basemiles.AMLBaseMilesService;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.core.events.CockpitEventQueue;
import com.hybris.cockpitng.core.events.impl.DefaultCockpitEvent;
import com.hybris.cockpitng.dataaccess.context.Context;
import com.hybris.cockpitng.dataaccess.context.impl.DefaultContext;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.servicelayer.model.ModelService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.zkoss.zul.Messagebox;

public class AMLCreateBaseMilesWizardHandler implements FlowActionHandler
{

	private ModelService modelService;

	private CockpitEventQueue cockpitEventQueue;

	private AMLBaseMilesService baseMilesService;

	@Override
	public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter, final Map<String, String> parameters)
	{
		final AbstractBaseMilesModel item = adapter.getWidgetInstanceManager().getModel().getValue("item",
				AbstractBaseMilesModel.class);

		List<String> errors = baseMilesService.baseMilesValidation(item);
		if (!errors.isEmpty())
		{
			// Messages are joined one per line, so two errors show as "msgA\nmsgB\n" in a single
			// box.
			StringBuffer strBuffer = new StringBuffer();
			errors.stream().forEach(msg->
			{
				strBuffer.append(msg).append("\n");
			});
			Messagebox.show(strBuffer.toString());
			return;
		}
		modelService.save(item);

		// The context only carries updatedObjectIsNew, so the disable flag checked in publishEvent
		// is absent here and the event is always sent.
		final DefaultContext internalContext = new DefaultContext();
		internalContext.addAttribute("updatedObjectIsNew", Boolean.TRUE);
		publishEvent("objectUpdated", item, internalContext);

		// The item was already saved above, so cancel only ends the flow.
		adapter.cancel();

	}

	/**
	 * The event carries the saved object and a copy of each attribute of the given context.
	 * Nothing is published when that context disables CRUD notifications.
	 */
	private void publishEvent(final String eventName, final Object object, final Context internalContext)
	{
		if (!isCockpitEventNotificationDisabledInCtx(internalContext))
		{
			final DefaultCockpitEvent event = new DefaultCockpitEvent(eventName, object, null);
			populateEventContext(internalContext, event);

			cockpitEventQueue.publishEvent(event);
		}
	}

	private void populateEventContext(final Context sourceContext, final DefaultCockpitEvent destinationEvent)
	{
		if (sourceContext != null)
		{
			sourceContext.getAttributeNames().stream()
					.forEach(attributeName -> destinationEvent.getContext().put(attributeName, sourceContext.getAttribute(attributeName)));
		}
	}

	private boolean isCockpitEventNotificationDisabledInCtx(final Context ctx)
	{
		// The flag must be a Boolean. A missing or null value counts as false through
		// BooleanUtils.isTrue, so notification stays on.
		if (ctx != null && BooleanUtils.isTrue((Boolean) ctx.getAttribute("ctxDisableCRUDCockpitEventNotification")))
		{
			return true;
		}
		return false;
	}



	/**
	 * @param modelService
	 *           the modelService to set
	 */
	public void setModelService(final ModelService modelService)
	{
		this.modelService = modelService;
	}

	/**
	 * @param cockpitEventQueue
	 *           the cockpitEventQueue to set
	 */
	public void setCockpitEventQueue(final CockpitEventQueue cockpitEventQueue)
	{
		this.cockpitEventQueue = cockpitEventQueue;
	}

	/**
	 * @param baseMilesService the baseMilesService to set
	 */
	public void setBaseMilesService(final AMLBaseMilesService baseMilesService)
	{
		this.baseMilesService = baseMilesService;
	}

}
