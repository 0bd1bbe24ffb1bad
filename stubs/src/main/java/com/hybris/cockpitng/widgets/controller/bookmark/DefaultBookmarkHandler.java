/*
 * Stand-in of the backoffice framework's bookmark handler: a bookmark "open(<pk>)" loads that
 * object and sends it to the "defaultEntity" socket when the user may read it, or else tells the
 * user that access is denied.
 */
package com.hybris.cockpitng.widgets.controller.bookmark;

import com.hybris.backoffice.widgets.notificationarea.event.NotificationEvent;
import com.hybris.cockpitng.dataaccess.facades.object.ObjectFacade;
import com.hybris.cockpitng.dataaccess.facades.object.exceptions.ObjectNotFoundException;
import com.hybris.cockpitng.dataaccess.facades.permissions.PermissionFacade;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.util.notifications.NotificationService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zk.ui.event.BookmarkEvent;

public class DefaultBookmarkHandler
{
	private static final Logger LOG = LoggerFactory.getLogger(DefaultBookmarkHandler.class);
	private static final Pattern OPEN_PATTERN = Pattern.compile("open\\((\\S+)\\)");

	@Resource
	private ObjectFacade objectFacade;
	@Resource
	private PermissionFacade permissionFacade;
	@Resource
	private NotificationService notificationService;

	public void handleBookmark(final BookmarkEvent data, final WidgetInstanceManager wim)
	{
		if (data.getBookmark() == null)
		{
			return;
		}
		final Matcher matcher = OPEN_PATTERN.matcher(data.getBookmark().trim());
		if (!matcher.matches())
		{
			return;
		}
		try
		{
			final Object object = objectFacade.load(matcher.group(1));
			if (permissionFacade.canReadInstance(object))
			{
				wim.sendOutput("defaultEntity", object);
			}
			else
			{
				notificationService.notifyUser(wim, "BookmarkObjectAccess", NotificationEvent.Level.WARNING);
			}
		}
		catch (final ObjectNotFoundException e)
		{
			LOG.warn("Bookmarked object not found: {}", data.getBookmark(), e);
		}
	}

	public ObjectFacade getObjectFacade()
	{
		return objectFacade;
	}

	public void setObjectFacade(final ObjectFacade objectFacade)
	{
		this.objectFacade = objectFacade;
	}

	public PermissionFacade getPermissionFacade()
	{
		return permissionFacade;
	}

	public void setPermissionFacade(final PermissionFacade permissionFacade)
	{
		this.permissionFacade = permissionFacade;
	}

	public NotificationService getNotificationService()
	{
		return notificationService;
	}

	public void setNotificationService(final NotificationService notificationService)
	{
		this.notificationService = notificationService;
	}
}
