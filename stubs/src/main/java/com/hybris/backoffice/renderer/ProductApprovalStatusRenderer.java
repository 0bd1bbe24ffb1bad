/*
 * Stand-in of the backoffice framework's renderer of a product's approval status as an icon with
 * a tooltip.
 */
package com.hybris.backoffice.renderer;

import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.labels.LabelService;
import com.hybris.cockpitng.widgets.common.AbstractWidgetComponentRenderer;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.core.model.product.ProductModel;

import javax.annotation.Resource;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Span;

public class ProductApprovalStatusRenderer extends AbstractWidgetComponentRenderer<Component, Object, ProductModel>
{
	public static final String ON_COMPONENT_RENDERED = "onComponentRendered";

	@Resource(name = "labelService")
	private LabelService labelService;

	@Override
	public void render(final Component parent, final Object configuration, final ProductModel data, final DataType dataType,
			final WidgetInstanceManager widgetInstanceManager)
	{
		final ArticleApprovalStatus status = getStatus(data);
		if (status != null)
		{
			final Span icon = new Span();
			icon.setSclass("yw-image-attribute-approval-status-" + status.getCode().toLowerCase());
			icon.setTooltiptext(getTooltipText(data));
			parent.appendChild(icon);
			fireComponentRendered(parent, configuration, data);
		}
	}

	/** Tells listeners of the parent that the data has been rendered into it. */
	protected void fireComponentRendered(final Component parent, final Object configuration, final Object data)
	{
		if (Executions.getCurrent() != null)
		{
			Events.postEvent(ON_COMPONENT_RENDERED, parent, data);
		}
	}

	protected ArticleApprovalStatus getStatus(final ProductModel product)
	{
		return product.getApprovalStatus();
	}

	protected String getTooltipText(final ProductModel product)
	{
		return getLabelService().getObjectLabel(getStatus(product));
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
