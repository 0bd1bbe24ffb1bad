/*
 * Stand-in of the backoffice framework's event queue: keeps and logs every published event, for
 * the host to read.
 */
package com.hybris.cockpitng.core.events.impl;

import com.hybris.cockpitng.core.events.CockpitEventQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultCockpitEventQueue implements CockpitEventQueue
{
	private static final Logger LOG = LoggerFactory.getLogger(DefaultCockpitEventQueue.class);

	private final List<DefaultCockpitEvent> publishedEvents = new ArrayList<>();

	@Override
	public void publishEvent(final DefaultCockpitEvent event)
	{
		LOG.info("cockpit event: {}", event);
		publishedEvents.add(event);
	}

	public List<DefaultCockpitEvent> getPublishedEvents()
	{
		return Collections.unmodifiableList(publishedEvents);
	}
}
