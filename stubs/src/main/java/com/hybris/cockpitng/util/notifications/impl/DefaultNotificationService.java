/*
 * Stand-in of the backoffice framework's notification service: keeps and logs every notification,
 * for the host to read with getNotifications.
 */
package com.hybris.cockpitng.util.notifications.impl;

import com.hybris.backoffice.widgets.notificationarea.event.NotificationEvent;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.util.notifications.NotificationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultNotificationService implements com.hybris.backoffice.widgets.notificationarea.NotificationService
{
	private static final Logger LOG = LoggerFactory.getLogger(DefaultNotificationService.class);

	private final List<NotificationEvent> notifications = new ArrayList<>();

	@Override
	public void notifyUser(final String source, final String eventType, final NotificationEvent.Level level,
			final Object... referenceObjects)
	{
		LOG.info("notification [{}] {} {}: {}", level, source, eventType,
				referenceObjects == null ? "" : Arrays.toString(referenceObjects));
		notifications.add(new NotificationEvent(source, eventType, level, referenceObjects));
	}

	@Override
	public void notifyUser(final WidgetInstanceManager widgetInstanceManager, final String eventType,
			final NotificationEvent.Level level, final Object... referenceObjects)
	{
		// The manager is ignored and the source is always "widget" in this stub; the framework
		// derives the source from the widget.
		notifyUser("widget", eventType, level, referenceObjects);
	}

	public List<NotificationEvent> getNotifications()
	{
		return Collections.unmodifiableList(notifications);
	}
}
