/*
 * Fills list cells for redemption restriction history rows with a number that depends on the
 * column. A row without a restriction gets a blank cell. The column labelled with the total key
 * shows the limit stored on the times restriction. Any other column counts the row customer's
 * history entries that have the count flag set and point to the same restriction, matched by
 * primary key.
 */
package com.brameza.backoffice.renders;

import com.brameza.core.model.RedemptionRestrictionHistoryModel;
import com.brameza.core.model.TimesRestrictionModel;
import com.hybris.cockpitng.core.config.impl.jaxb.listview.ListColumn;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.widgets.common.WidgetComponentRenderer;

import de.hybris.platform.core.model.user.CustomerModel;

import org.zkoss.zul.Listcell;

/**
 * 为订单累计条件限制的 今日可购买次数和 可绑定商品次数 动态加载数据
 *
 */
public class AMLOrderRestrictionTimesRenderer
        implements WidgetComponentRenderer<Listcell, ListColumn, RedemptionRestrictionHistoryModel> {

    @Override
    public void render(final Listcell listcell, final ListColumn configuration, final RedemptionRestrictionHistoryModel data,
                       final DataType dataType, final WidgetInstanceManager widgetInstanceManager) {

        if (data.getRedemptionRestriction() == null) {
            listcell.setLabel("");
        }else if("asiamilesbackoffice.restrictionhistory.restriction.total".equals(configuration.getLabel())){
            // Here the restriction must be a TimesRestrictionModel, or the cast throws.
            listcell.setLabel(String.valueOf(((TimesRestrictionModel)data.getRedemptionRestriction()).getRestrictionTimes()));
        } else {
            CustomerModel customer = data.getCustomer();
            if(data.getRedemptionRestriction() != null){
                // Example: if three of the customer's history entries reference this restriction
                // and two of them have the count flag set, the cell shows 2.
                long count = customer.getRedemptionHistory().stream().filter(p -> p.getRedemptionRestriction() != null
                                && p.getCountFlag() && data.getRedemptionRestriction().getPk().equals(p.getRedemptionRestriction().getPk()))
                        .count();
                listcell.setLabel(String.valueOf(count));
            }
        }
    }

}
