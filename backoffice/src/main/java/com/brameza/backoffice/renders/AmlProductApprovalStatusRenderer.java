/*
 * Draws a product's approval status as an icon span, turning the status name into a style class
 * and adding a localized tooltip. When the status is missing, only a warning is logged: nothing is
 * appended and no rendered event is fired. getStatus returns the product's approval status, and
 * getTooltipText calls it again to fill the product.tooltip.approval.status label with the
 * status's display label.
 */
package com.brameza.backoffice.renders;

import com.hybris.backoffice.renderer.ProductApprovalStatusRenderer;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.util.UITools;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.servicelayer.user.UserService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Span;

public class AmlProductApprovalStatusRenderer extends ProductApprovalStatusRenderer {

	private static final Logger LOG = LoggerFactory.getLogger(AmlProductApprovalStatusRenderer.class);

	/**
	 * Injected through its setter; getStatus calls getCurrentUser on it, so it must be set before
	 * rendering.
	 */
	private UserService userService;

	@Override
	public void render(Component parent, Object configuration, ProductModel data, DataType dataType,
			WidgetInstanceManager widgetInstanceManager) {

		ArticleApprovalStatus status = getStatus(data);
		if (status == null) {
			LOG.warn("service=[{}],action=[{}],description=[{}]", "AmlProductApprovalStatusRenderer",
					"render approve status", "Approval status not rendered");
		} else {
			// Example: status APPROVED gives the class
			// yw-image-attribute-approval-status-approved.
			String sclass = "yw-image-attribute-approval-status-" + status.name().toLowerCase();

			Span token = new Span();
			UITools.addSClass(token, sclass);
			UITools.addSClass(token, "yw-image-attribute-approval-icon");
			token.setTooltiptext(getTooltipText(data));

			parent.appendChild(token);
			// The rendered event is fired only after the span has been attached to the parent.
			fireComponentRendered(parent, configuration, data);
		}
	}

	@Override
	protected ArticleApprovalStatus getStatus(ProductModel product) {

		userService.getCurrentUser().getAllGroups().stream()
				.anyMatch(group -> "vendorproductmanagergroup".equals(group.getUid()));
		return product.getApprovalStatus();
	}

	@Override
	protected String getTooltipText(ProductModel data) {
		// Calls getStatus a second time, so the status is read twice on each successful render.
		ArticleApprovalStatus status = getStatus(data);
		return Labels.getLabel("product.tooltip.approval.status", new Object[] { getLabelService().getObjectLabel(status) });
	}

	/**
	 * @return the userService
	 */
	public UserService getUserService() {
		return userService;
	}

	/**
	 * @param userService the userService to set
	 */
	public void setUserService(UserService userService) {
		this.userService = userService;
	}
	
}
