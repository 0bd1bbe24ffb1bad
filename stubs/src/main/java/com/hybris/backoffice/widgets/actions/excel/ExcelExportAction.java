/*
 * Stand-in of the backoffice framework's Excel export action: it takes the list view's pageable
 * (action parameter "pageable") of the type code given as the action's data, refuses more rows
 * than the setting backoffice.excel.export.max.rows allows, and sends the pageable to the
 * "itemsToExport" socket.
 */
package com.hybris.backoffice.widgets.actions.excel;

import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.engine.impl.AbstractComponentWidgetAdapterAware;
import com.hybris.cockpitng.search.data.IdentifiableSearchQuery;
import com.hybris.cockpitng.search.data.pageable.Pageable;

import de.hybris.platform.core.model.ItemModel;
import de.hybris.platform.util.Config;

import java.util.Optional;

import org.zkoss.util.resource.Labels;
import org.zkoss.zul.Messagebox;

public class ExcelExportAction extends AbstractComponentWidgetAdapterAware
		implements CockpitAction<String, Pageable<? extends ItemModel>>
{
	public static final String PAGEABLE = "pageable";
	public static final String MAX_ROWS_SETTING = "backoffice.excel.export.max.rows";
	private static final int DEFAULT_MAX_ROWS = 2000;

	@Override
	public boolean canPerform(final ActionContext<String> ctx)
	{
		return getData(ctx).map(data -> data.getTotalCount() > 0).orElse(Boolean.FALSE).booleanValue();
	}

	@Override
	public ActionResult<Pageable<? extends ItemModel>> perform(final ActionContext<String> ctx)
	{
		final ActionResult<Pageable<? extends ItemModel>> result = new ActionResult<>(ActionResult.ERROR);
		getData(ctx).ifPresent(data -> {
			if (isMaxRowsExceeded(ctx, data.getTotalCount()))
			{
				showMaxRowsExceeded(ctx, data.getTotalCount());
			}
			else
			{
				sendOutput("itemsToExport", data);
				result.setResultCode(ActionResult.SUCCESS);
				result.setData(data);
			}
		});
		return result;
	}

	/** The pageable of the list view, when it is one that can name its search query. */
	@SuppressWarnings("unchecked")
	protected <T extends Pageable<? extends ItemModel> & IdentifiableSearchQuery> Optional<T> getData(
			final ActionContext<String> ctx)
	{
		final Object data = ctx.getParameter(PAGEABLE);
		return data instanceof Pageable && data instanceof IdentifiableSearchQuery ? Optional.of((T) data) : Optional.empty();
	}

	protected boolean isMaxRowsExceeded(final ActionContext<String> ctx, final int totalCount)
	{
		return totalCount > getMaxRows();
	}

	protected void showMaxRowsExceeded(final ActionContext<String> ctx, final int totalCount)
	{
		final String fallback = "Too many rows to export: " + totalCount + " (at most " + getMaxRows() + ")";
		Messagebox.show(Labels.getLabel("excel.export.max.rows.exceeded", fallback, new Object[]
		{ Integer.valueOf(totalCount), Integer.valueOf(getMaxRows()) }));
	}

	private static int getMaxRows()
	{
		return Integer.parseInt(Config.getString(MAX_ROWS_SETTING, String.valueOf(DEFAULT_MAX_ROWS)).trim());
	}
}
