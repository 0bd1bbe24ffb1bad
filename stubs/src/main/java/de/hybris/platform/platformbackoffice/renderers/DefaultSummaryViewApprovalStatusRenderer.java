/*
 * Stand-in of the backoffice framework's summary-view renderer of a product's approval status: a
 * label with the status's object label.
 */
package de.hybris.platform.platformbackoffice.renderers;

import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.labels.LabelService;
import com.hybris.cockpitng.widgets.common.AbstractWidgetComponentRenderer;

import de.hybris.platform.core.model.product.ProductModel;

import javax.annotation.Resource;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Label;

public class DefaultSummaryViewApprovalStatusRenderer extends AbstractWidgetComponentRenderer<Component, Object, ProductModel>
{
	@Resource(name = "labelService")
	private LabelService labelService;

	@Override
	public void render(final Component parent, final Object configuration, final ProductModel data, final DataType dataType,
			final WidgetInstanceManager widgetInstanceManager)
	{
		parent.appendChild(createApprovalStatusValue(data));
	}

	protected Label createApprovalStatusValue(final ProductModel data)
	{
		return new Label(getLabelService().getObjectLabel(data.getApprovalStatus()));
	}

	public LabelService getLabelService()
	{
		return labelService;
	}

	public void setLabelService(final LabelService labelService)
	{
		this.labelService = labelService;
	}
}
