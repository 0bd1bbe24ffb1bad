/*
 * Fills one list-view cell for a billing invoice with a single Y or N label, computed from the
 * invoice's converted total amount each time the cell renders.
 */
package com.brameza.backoffice.renders;

import com.brameza.core.model.BillingInvoiceModel;
import com.hybris.cockpitng.core.config.impl.jaxb.listview.ListColumn;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.widgets.common.WidgetComponentRenderer;

import org.zkoss.zul.Label;
import org.zkoss.zul.Listcell;

/**
 * Holds no fields, so one instance can render every row of the column.
 */
public class AmlApproveFlagRenderer implements WidgetComponentRenderer<Listcell, ListColumn , BillingInvoiceModel> {

    /**
     * Shows "Y" only when the invoice's HKD amount (convertedTotalAmount) is strictly above 100000.
     * For example, 125000 gives "Y", while exactly 100000 gives "N".
     */
    @Override
    public void render(Listcell parent, ListColumn columnConfiguration, BillingInvoiceModel invoiceInfoModel,
                       DataType dataType, WidgetInstanceManager widgetInstanceManager) {
        Label label = new Label();
        // The amount is read as a double before the comparison with the fixed threshold.
        double convertedTotalAmount = invoiceInfoModel.getConvertedTotalAmount().doubleValue();
        label.setValue(convertedTotalAmount > 100000.00 ? "Y":"N");
        // The label shows only once it is attached to the cell passed in.
        label.setParent(parent);
    }

}
