/*
 * Stand-in of the backoffice framework's action contract: the host asks canPerform, then (after an
 * optional confirmation) perform on the selected data.
 */
package com.hybris.cockpitng.actions;

public interface CockpitAction<I, O>
{
	ActionResult<O> perform(ActionContext<I> ctx);

	default boolean canPerform(final ActionContext<I> ctx)
	{
		return true;
	}

	default boolean needsConfirmation(final ActionContext<I> ctx)
	{
		return false;
	}

	default String getConfirmationMessage(final ActionContext<I> ctx)
	{
		return null;
	}
}
