/*
 * Handles backoffice URL bookmarks of the form open(<pk>), adding vendor access rules for
 * consignments. handleBookmark checks the text against the pattern, and handle loads the object by
 * pk, passing anything that is not a consignment to the default handler. A vendor user who can
 * read a consignment gets it on the defaultEntity output only when their active group is one of
 * three roles and their vendor is a partner of the consignment; otherwise they get a warning
 * notification. Lookup failures are logged with the current user's uid.
 */
package com.brameza.backoffice.services;

import com.hybris.backoffice.widgets.notificationarea.event.NotificationEvent;
import com.hybris.cockpitng.core.user.AuthorityGroupService;
import com.hybris.cockpitng.core.user.impl.AuthorityGroup;
import com.hybris.cockpitng.dataaccess.facades.object.exceptions.ObjectNotFoundException;
import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.widgets.controller.bookmark.DefaultBookmarkHandler;

import de.hybris.platform.core.model.type.TypeModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;
import de.hybris.platform.servicelayer.type.TypeService;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zk.ui.event.BookmarkEvent;

public class BramezaVendorBookmarkHandler extends DefaultBookmarkHandler
{
	private static final Logger LOG = LoggerFactory.getLogger(BramezaVendorBookmarkHandler.class);
	protected UserService userService;
	protected TypeService typeService;

	private transient AuthorityGroupService authorityGroupService;

	@Override
	public void handleBookmark(final BookmarkEvent data, final WidgetInstanceManager wim)
	{
		// Blank bookmarks are ignored, and bookmarks that do not match the open(...) pattern are
		// dropped here without reaching the default handler.
		if (StringUtils.isBlank(data.getBookmark()))
		{
			return;
		}
		// The text is trimmed first and matches() needs the whole string to fit, so " open(123) "
		// is accepted while "x open(123)" is not.
		final Matcher matcher = OPEN_PK_PATTERN.matcher(data.getBookmark().trim());
		if (matcher.matches())
		{
			try
			{
				this.handle(data, matcher, wim);
			}
			catch (final ObjectNotFoundException e)
			{
				final String errorMessage = String.format("userId=[%s],service=[%s],action=[%s],error message=[%s]",
						userService.getCurrentUser().getUid(), "BramezaVendorBookmarkHandler", "handleBookmark", e.getMessage());
				LOG.error(errorMessage, e);
			}
		}
	}


	private void handle(final BookmarkEvent data, final Matcher matcher, final WidgetInstanceManager wim)
			throws ObjectNotFoundException
	{
		// The named group holds the text between the parentheses, for example "123" from
		// "open(123)".
		final String pkString = matcher.group("pk");
		final Object object = getObjectFacade().load(pkString);
		final TypeModel consignmentTypeModel = getTypeService().getTypeForCode("Consignment");
		// isInstance tests against the Consignment type, so subtypes of Consignment take this
		// branch too.
		if (getTypeService().isInstance(consignmentTypeModel, object))
		{
			final UserModel currentUser = userService.getCurrentUser();
			final AuthorityGroup role = authorityGroupService.getActiveAuthorityGroupForUser(currentUser.getUid());
			// A vendor user without read permission on the object skips this branch. In the next
			// check canReadInstance is false again, so such a user ends up in the default handler.
			if (currentUser instanceof VendorUserModel && super.getPermissionFacade().canReadInstance(object))
			{
				// All three conditions must hold: an active group, one of the three listed role
				// codes, and the user's vendor being the consignment's product or delivery
				// partner.
				if (role != null && ("vendorwarehousestaffrole".equals(role.getCode()) || "partnerfrontstaffrole".equals(role.getCode())

						|| "vendoradministratorrole".equals(role.getCode())) && canRead(currentUser, ((ConsignmentModel) object)))
				{
					wim.sendOutput("defaultEntity", object);
				}
				else
				{
					getNotificationService().notifyUser(wim, "BookmarkObjectAccess", NotificationEvent.Level.WARNING);
				}
			}
			else if (role != null && "vendorwarehousestaffrole".equals(role.getCode())
					&& getPermissionFacade().canReadInstance(object))
			{
				wim.sendOutput("defaultEntity", object);
			}
			else
			{
				super.handleBookmark(data, wim);
			}
		}
		else
		{
			super.handleBookmark(data, wim);
		}
	}

	/**
	 * Checks whether the vendor of the given user is the product partner or the delivery partner of the consignment.
	 */
	private boolean canRead(final UserModel currentUser, final ConsignmentModel consignment)
	{
		// Only the codes are compared. A null delivery partner is skipped, so then only the
		// product partner can match.
		final String vendorCode = ((VendorUserModel) currentUser).getVendor().getCode();
		if (vendorCode.equals(consignment.getProductPartner().getCode())
				|| (consignment.getDeliveryPartner() != null && vendorCode.equals(consignment.getDeliveryPartner().getCode())))
		{
			return true;
		}
		return false;
	}



	public UserService getUserService()
	{
		return userService;
	}

	public void setUserService(final UserService userService)
	{
		this.userService = userService;
	}

	public TypeService getTypeService()
	{
		return typeService;
	}

	public void setTypeService(final TypeService typeService)
	{
		this.typeService = typeService;
	}




	public void setAuthorityGroupService(final AuthorityGroupService authorityGroupService)
	{
		this.authorityGroupService = authorityGroupService;
	}



	/**
	 * The whole trimmed bookmark must be "open(" plus non-whitespace characters plus ")".
	 * "open(123)" matches and "open( 123)" does not.
	 */
	protected static final Pattern OPEN_PK_PATTERN = Pattern.compile("open\\((?<pk>\\S+)\\)");
}
