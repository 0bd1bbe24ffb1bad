/*
 * Final wizard step for a redemption restriction read from the wizard model's "item" entry. It
 * rejects the restriction when its start is after its end. It also rejects it when its date range
 * overlaps any stored restriction of the same product code. On rejection a fixed message box is
 * shown and the wizard stays open. Otherwise adapter.done lets the flow finish.
 */
package com.brameza.backoffice.widgets;

import com.brameza.core.model.QuantityRestrictionModel;
import com.brameza.core.model.RedemptionRestrictionModel;
import com.brameza.core.model.TimesRestrictionModel;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;
import java.util.Map;

import org.zkoss.zul.Messagebox;

public class AMLCreateRedemptionRestrictionWizardHandler implements FlowActionHandler
{
	private static final String ERROR_MESSAGE = "Invalid start date or end date!";
	private ModelService modelService;
	private FlexibleSearchService flexibleSearchService;
	
	@Override
	public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter, final Map<String, String> parameters)
	{
		final RedemptionRestrictionModel res = adapter.getWidgetInstanceManager().getModel().getValue("item",
				RedemptionRestrictionModel.class);
		
		if(validateDateRange(res)){
			Messagebox.show(ERROR_MESSAGE);
			return;
		}
		adapter.done();
	}

	/**
	 * 
	 * @param res
	 * @return TRUE means INVALID
	 */
	private boolean validateDateRange(final RedemptionRestrictionModel res) {
		if(res.getStartDate().after(res.getEndDate())){
			return true;
		}
		// Times restrictions are compared only with stored times restrictions of the same product
		// code. Every other restriction is compared with quantity restrictions.
		if (res instanceof TimesRestrictionModel) {
			TimesRestrictionModel example = new TimesRestrictionModel();
			example.setProductCode(res.getProductCode());
			final List<TimesRestrictionModel> all = flexibleSearchService.getModelsByExample(example);
			return all.stream().anyMatch(item->{
				return res.getStartDate().before(item.getEndDate()) && res.getEndDate().after(item.getStartDate());
			});
		} else {
			QuantityRestrictionModel example = new QuantityRestrictionModel();
			example.setProductCode(res.getProductCode());
			final List<QuantityRestrictionModel> all = flexibleSearchService.getModelsByExample(example);
			return all.stream().anyMatch(item->{
				return res.getStartDate().before(item.getEndDate()) && res.getEndDate().after(item.getStartDate());
			});
		}
	}

	
	/**
	 * @param modelService the modelService to set
	 */
	public void setModelService(final ModelService modelService)
	{
		this.modelService = modelService;
	}

	/**
	 * @param flexibleSearchService the flexibleSearchService to set
	 */
	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}

}
