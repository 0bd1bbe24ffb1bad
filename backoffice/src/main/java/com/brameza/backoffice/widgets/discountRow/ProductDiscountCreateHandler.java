/*
 * Finishes a backoffice wizard for a product discount. It reads the discount row the wizard built
 * under "newDiscount", creates and saves a discount whose code is the prefix plus a generated key,
 * links that discount to the row, and saves the row before closing the flow. Unlike the general
 * handler, it keeps the row's product and does not refresh the discount after saving it.
 */
package com.brameza.backoffice.widgets.discountRow;

import com.hybris.cockpitng.config.jaxb.wizard.CustomType;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandler;
import com.hybris.cockpitng.widgets.configurableflow.FlowActionHandlerAdapter;

import de.hybris.platform.core.model.order.price.DiscountModel;
import de.hybris.platform.europe1.model.DiscountRowModel;
import de.hybris.platform.servicelayer.keygenerator.KeyGenerator;
import de.hybris.platform.servicelayer.model.ModelService;

import java.util.Map;

import javax.annotation.Resource;

/**
 * this class is used for product to create discount for product
 * 
 */
public class ProductDiscountCreateHandler implements FlowActionHandler
{

	/**
	 * Must be set through setModelService before perform runs, while discountCodeGenerator is
	 * injected by name.
	 */
	private ModelService modelService;
	@Resource(name = "discountCodeGenerator")
	private KeyGenerator discountCodeGenerator;

	@Override
	public void perform(final CustomType customType, final FlowActionHandlerAdapter adapter, final Map<String, String> map)
	{
		final DiscountRowModel discountRow = adapter.getWidgetInstanceManager().getModel()
				.getValue("newDiscount", DiscountRowModel.class);
		final DiscountModel discount = modelService.create(DiscountModel.class);
		final StringBuilder discountCode = new StringBuilder("AMLDISCOUNT");
		discountCode.append(discountCodeGenerator.generate().toString());
		discount.setCode(discountCode.toString());
		// Saving the discount first means the row points at a stored discount when the row itself
		// is saved.
		modelService.save(discount);
		discountRow.setDiscount(discount);
		// The row is saved with the product picked in the wizard.
		modelService.save(discountRow);
		adapter.done();
	}

	public ModelService getModelService()
	{
		return modelService;
	}

	public void setModelService(final ModelService modelService)
	{
		this.modelService = modelService;
	}

	public KeyGenerator getDiscountCodeGenerator()
	{
		return discountCodeGenerator;
	}

	public void setDiscountCodeGenerator(final KeyGenerator discountCodeGenerator)
	{
		this.discountCodeGenerator = discountCodeGenerator;
	}
}
