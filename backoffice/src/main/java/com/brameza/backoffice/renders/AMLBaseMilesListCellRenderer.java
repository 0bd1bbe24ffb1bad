/*
 * Renders a list cell with a base-miles record's rate as its label.
 */
package com.brameza.backoffice.renders;

import com.brameza.core.model.basemiles.AbstractBaseMilesModel;
import com.hybris.cockpitng.core.config.impl.jaxb.listview.ListColumn;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.widgets.common.WidgetComponentRenderer;

import org.zkoss.zul.Listcell;

public class AMLBaseMilesListCellRenderer implements WidgetComponentRenderer<Listcell ,ListColumn, AbstractBaseMilesModel> {
    @Override
    public void render(Listcell parent, ListColumn listColumn, AbstractBaseMilesModel baseMiles, DataType dataType, WidgetInstanceManager widgetInstanceManager) {
        // A null rate shows an empty label instead of the text "null". Any other value is shown
        // through String.valueOf, and baseMiles itself must be non-null.
        if(baseMiles.getRate() == null){
            parent.setLabel("");
        }else{
            parent.setLabel(String.valueOf(baseMiles.getRate()));
        }
    }
}
