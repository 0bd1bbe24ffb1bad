/*
 * Finishes a backoffice wizard by creating a new discount with a generated code and attaching it
 * to the discount row that the wizard filled in under the model key "newDiscount". The row is
 * saved with its product cleared, unlike the product handler, and then the flow is closed.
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

public class DiscountCreateHandler implements FlowActionHandler
{

	/**
	 * Has no injection annotation, so it must be set through setModelService before perform runs.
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
		// The code is the fixed prefix followed by the generator's key as text. For example, a key
		// of 000123 gives AMLDISCOUNT000123.
		discount.setCode(new StringBuilder("AMLDISCOUNT").append(discountCodeGenerator.generate().toString()).toString());
		// The discount is saved and refreshed before it is set on the row, so the row points at a
		// discount that is already stored.
		modelService.save(discount);
		modelService.refresh(discount);

		discountRow.setDiscount(discount);
		// Clearing the product leaves the row tied to no single product.
		discountRow.setProduct(null);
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
