/*
 * Stand-in of the backoffice framework's wizard flow adapter: gives a handler the wizard's widget
 * instance manager (whose model holds the wizard's form) and records how the handler moved the
 * flow on (done, cancel or next), for the host to read with getOutcome.
 */
package com.hybris.cockpitng.widgets.configurableflow;

import com.hybris.cockpitng.engine.WidgetInstanceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlowActionHandlerAdapter
{
	private static final Logger LOG = LoggerFactory.getLogger(FlowActionHandlerAdapter.class);

	private final WidgetInstanceManager widgetInstanceManager;
	private String outcome;

	public FlowActionHandlerAdapter(final WidgetInstanceManager widgetInstanceManager)
	{
		this.widgetInstanceManager = widgetInstanceManager;
	}

	public WidgetInstanceManager getWidgetInstanceManager()
	{
		return widgetInstanceManager;
	}

	public void done()
	{
		moveOn("done");
	}

	public void cancel()
	{
		moveOn("cancel");
	}

	public void next()
	{
		moveOn("next");
	}

	/**
	 * The last of done, cancel or next that the handler called, or null when it called none.
	 */
	public String getOutcome()
	{
		return outcome;
	}

	private void moveOn(final String step)
	{
		LOG.info("wizard flow: {}", step);
		outcome = step;
	}
}
