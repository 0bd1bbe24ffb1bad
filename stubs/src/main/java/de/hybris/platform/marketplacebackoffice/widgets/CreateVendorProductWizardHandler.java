/*
 * Stand-in of the backoffice framework's wizard handler that creates a vendor's product: it takes
 * the new product from the wizard's form (the "product" parameter names its model key, default
 * "newProduct"), lets setProductAttributeForVendor fill it for the current vendor user's vendor,
 * saves it and ends the wizard.
 */
package de.hybris.platform.marketplacebackoffice.widgets;

import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Resource;

public class CreateVendorProductWizardHandler implements FlowActionHandler
{
	public static final String PRODUCT_PARAM = "product";
	public static final String DEFAULT_PRODUCT_KEY = "newProduct";

	@Resource(name = "modelService")
	private ModelService modelService;

	@Resource(name = "userService")
	private UserService userService;

	@Override
	public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter, final Map<String, String> parameters)
	{
		final Map<String, String> params = parameters == null ? Collections.emptyMap() : parameters;
		final ProductModel product = adapter.getWidgetInstanceManager().getModel()
				.getValue(params.getOrDefault(PRODUCT_PARAM, DEFAULT_PRODUCT_KEY), ProductModel.class);
		if (product == null)
		{
			adapter.cancel();
			return;
		}
		setProductAttributeForVendor(product, getVendor(product));
		modelService.save(product);
		adapter.done();
	}

	/** The vendor of the current vendor user; null for other users. */
	protected VendorModel getVendor(final ProductModel product)
	{
		final UserModel user = userService.getCurrentUser();
		return user instanceof VendorUserModel ? ((VendorUserModel) user).getVendor() : null;
	}

	/** Puts the product into the vendor's active catalog version. */
	protected void setProductAttributeForVendor(final ProductModel product, final VendorModel vendor)
	{
		if (vendor != null && vendor.getCatalog() != null)
		{
			product.setCatalogVersion(vendor.getCatalog().getActiveCatalogVersion());
		}
	}

	public ModelService getModelService()
	{
		return modelService;
	}

	public void setModelService(final ModelService modelService)
	{
		this.modelService = modelService;
	}

	public UserService getUserService()
	{
		return userService;
	}

	public void setUserService(final UserService userService)
	{
		this.userService = userService;
	}
}
