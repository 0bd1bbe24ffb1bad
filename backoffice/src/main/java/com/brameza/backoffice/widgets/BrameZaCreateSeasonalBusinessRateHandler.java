/*
 * Final wizard step for a new seasonal business point taken from the wizard model's
 * "newSeasonalBusinessPoint" entry. Three checks run in a fixed order: positive rate, no date
 * overlap with stored points of the same product id, start not after end. The first failing check
 * shows its own error box and stops the step. Only when all three pass does adapter.done complete
 * the flow.
 */
package com.brameza.backoffice.widgets;

import com.brameza.core.model.SeasonalBusinessPointModel;
import com.brameza.core.service.BrameZaProductService;
import com.brameza.core.util.BrameZaDateUtils;
import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.servicelayer.search.FlexibleSearchService;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;
import org.zkoss.zul.Messagebox;

public class BrameZaCreateSeasonalBusinessRateHandler implements FlowActionHandler
{
	private BrameZaProductService brameZaProductService;

	private FlexibleSearchService flexibleSearchService;

	/**
	 * Message texts for the three checks, each shown in an ERROR box with its own title.
	 */
	private static String ERROR_MSG_INVALID_RATE = "The value is incorrect. Please double check.";
	
	private static String ERROR_MSG_INVALID_DATE_RANGE = "The chosen seasonal BP date is already exists in the other BP. Please double check.";
	
	private static String ERROR_MSG_START_DATE_AFTER_END_DATE = "Input end date is before start date, please double check";



	@Override
	public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter, final Map<String, String> map)
	{
		final SeasonalBusinessPointModel sbp = adapter.getWidgetInstanceManager().getModel().getValue("newSeasonalBusinessPoint",
				SeasonalBusinessPointModel.class);
		if (!validateSeasonalBusinessRate(sbp))
		{

			Messagebox.show(ERROR_MSG_INVALID_RATE, "BP rate error", Messagebox.OK, Messagebox.ERROR);
			return;
		}
		
		if (!validateSeasonalBusinessPointDateRange(sbp))
		{
			Messagebox.show(ERROR_MSG_INVALID_DATE_RANGE, "Date range overlap error", Messagebox.OK,
					Messagebox.ERROR);
			return;
		}
		if (!validateIfEndDateBeforeStartDate(sbp))
		{
			Messagebox.show(ERROR_MSG_START_DATE_AFTER_END_DATE, "Dates reverse error", Messagebox.OK,
					Messagebox.ERROR);
			return;
		}
		adapter.done();
	}

	/**
	 * Accepts only a rate strictly above zero. 0.5 gives compareTo result 1 and passes, while 0.0
	 * or -1.0 is rejected.
	 */
	private boolean validateSeasonalBusinessRate(final SeasonalBusinessPointModel sbp)
	{
		if (sbp.getSeasonalBPRate().compareTo(0.0) == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Finds stored points with the same product id by example and fails on the first whose range
	 * overlaps the new one. Overlap is decided by BrameZaDateUtils.checkTimesHasOverlap. A null
	 * result from it is treated as no overlap.
	 */
	private boolean validateSeasonalBusinessPointDateRange(final SeasonalBusinessPointModel sbp)
	{
		SeasonalBusinessPointModel seasonalBusinessPoint = new SeasonalBusinessPointModel();
		seasonalBusinessPoint.setProductId(sbp.getProductId());
		List<SeasonalBusinessPointModel> seasonalBusinessPoints = flexibleSearchService.getModelsByExample(seasonalBusinessPoint);
		if (seasonalBusinessPoints.stream().anyMatch(s -> 
		{
			return BooleanUtils.isTrue(BrameZaDateUtils.checkTimesHasOverlap(sbp.getSeasonalBPRateStartDate(), sbp.getSeasonalBPRateEndDate(), s.getSeasonalBPRateStartDate(),
					s.getSeasonalBPRateEndDate()));
		}))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Passes when the start is before or equal to the end. A one-day season with equal start and
	 * end is accepted.
	 */
	private boolean validateIfEndDateBeforeStartDate(final SeasonalBusinessPointModel sbp)
	{
		if(!sbp.getSeasonalBPRateStartDate().after(sbp.getSeasonalBPRateEndDate()))
		{
			return true;
		}
		return false;
	}

	/**
	 * @return the brameZaProductService
	 */
	public BrameZaProductService getBrameZaProductService()
	{
		return brameZaProductService;
	}

	/**
	 * @param brameZaProductService
	 *           the brameZaProductService to set
	 */
	public void setBrameZaProductService(final BrameZaProductService brameZaProductService)
	{
		this.brameZaProductService = brameZaProductService;
	}

	/**
	 * @return the flexibleSearchService
	 */
	public FlexibleSearchService getFlexibleSearchService()
	{
		return flexibleSearchService;
	}

	/**
	 * @param flexibleSearchService
	 *           the flexibleSearchService to set
	 */
	public void setFlexibleSearchService(final FlexibleSearchService flexibleSearchService)
	{
		this.flexibleSearchService = flexibleSearchService;
	}


}
