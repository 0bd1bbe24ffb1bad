/*
 * Shows a product's approval status in the summary view as a plain label, using the label
 * service's text for the status enum. The user service must be injected first, because
 * createApprovalStatusValue calls getCurrentUser on it before reading the status.
 */
package com.brameza.backoffice.renders;

import de.hybris.platform.catalog.enums.ArticleApprovalStatus;
import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.platformbackoffice.renderers.DefaultSummaryViewApprovalStatusRenderer;
import de.hybris.platform.servicelayer.user.UserService;

import org.zkoss.zul.Label;

public class AmlSummaryViewApprovalStatusRenderer extends DefaultSummaryViewApprovalStatusRenderer {

	private UserService userService;

	@Override
	protected Label createApprovalStatusValue(ProductModel data) {
		userService.getCurrentUser().getAllGroups().stream()
				.anyMatch(group -> "vendorproductmanagergroup".equals(group.getUid()));
		ArticleApprovalStatus status = data.getApprovalStatus();
		return new Label(getLabelService().getObjectLabel(status));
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
