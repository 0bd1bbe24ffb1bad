/*
 * Fills a product's stock-levels section in the editor area. It loads every stock level of the
 * product from the stock service and hands them to a ZUL template, which builds the section's
 * components under the given parent in the current ZK execution.
 */
package com.brameza.backoffice.widgets.editor;

import com.google.common.collect.ImmutableMap;
import com.hybris.cockpitng.core.config.impl.jaxb.editorarea.AbstractSection;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.widgets.editorarea.renderer.impl.AbstractEditorAreaSectionRenderer;

import de.hybris.platform.core.model.product.ProductModel;
import de.hybris.platform.ordersplitting.model.StockLevelModel;
import de.hybris.platform.stock.StockService;

import java.util.Collection;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;

public class StockLevelsTabEditorAreaRenderer extends AbstractEditorAreaSectionRenderer<ProductModel>
{
	/**
	 * Must be set through setStockService before render is called.
	 */
	private StockService stockService;

	@Override
	public void render(final Component parent, final AbstractSection configuration, final ProductModel data,
			final DataType dataType, final WidgetInstanceManager widgetInstanceManager)
	{
		final Collection<StockLevelModel> stockLevels = stockService.getAllStockLevels(data);
		// The template reads the levels under the key stockLevels. Guava's ImmutableMap rejects
		// null values, so the service must return a non-null collection.
		final Map<String, Collection<StockLevelModel>> params = ImmutableMap.of("stockLevels", stockLevels);
		getCurrentExecution().createComponents(getTabTemplate(), parent, params);
	}

	/**
	 * These protected hooks let a subclass supply another execution or template path.
	 */
	protected Execution getCurrentExecution()
	{
		return Executions.getCurrent();
	}

	protected String getTabTemplate()
	{
		return "cng/stockLevelsTab.zul";
	}

	public void setStockService(final StockService stockService)
	{
		this.stockService = stockService;
	}
}
