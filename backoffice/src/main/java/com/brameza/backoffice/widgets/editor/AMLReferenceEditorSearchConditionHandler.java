/*
 * Resolves the value of one search condition for a reference editor. getValue reads the raw
 * condition by key and routes it three ways. Brace-wrapped strings become property paths read from
 * the context map, with a vendor-user fallback. Strings with a catalog prefix are looked up
 * through the catalog services. Other strings are unescaped, and non-strings come back as they
 * are. The three services come in through setters and must be set before getValue runs.
 */
package com.brameza.backoffice.widgets.editor;

import com.hybris.cockpitng.editor.commonreferenceeditor.ReferenceEditorSearchConditionHandler;

import de.hybris.platform.catalog.CatalogService;
import de.hybris.platform.catalog.CatalogVersionService;
import de.hybris.platform.marketplaceservices.model.VendorUserModel;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

public class AMLReferenceEditorSearchConditionHandler extends ReferenceEditorSearchConditionHandler
{
	/**
	 * The group is greedy and the match spans the whole string, so "{a}{b}" yields the key "a}{b",
	 * everything between the first and last brace.
	 */
	private static final Pattern SPEL_SEARCH_CONDITION_REGEXP = Pattern.compile("\\{((.*))\\}");
	private static final String PARENT_OBJECT = "parentObject";
	private static final String PARENT_OBJECT_CATALOGVERSION = "parentObject.catalogVersion";
	private static final String _CATALOG = "@catalog_";
	private static final String _CATALOG_VERSION = "@catalogVersion_";

	private UserService userService;
	private CatalogVersionService catalogVersionService;
	private CatalogService catalogService;

	@Override
	public Object getValue(final Map<String, Object> searchConditions, final Map<String, Object> contextMap, final String key)
	{
		final Object value = searchConditions.get(key);
		// Null and non-string conditions skip all resolution and fall through to the final return
		// unchanged.
		if (value instanceof String)
		{
			final String trimmedValue = ((String) value).trim();
			// Only values wrapped in braces count, e.g. "{parentObject.catalogVersion}" is read as
			// path parentObject.catalogVersion.
			if (this.isParameterizedValue(trimmedValue))
			{
				// isParameterizedValue has already matched the whole string, so find here locates
				// the same span and group 1 is the inner path.
				final String regularKey = this.getMatcherKey(trimmedValue);
				// With no parent object, a vendor user's search uses the active version of their
				// vendor's catalog.
				if (contextMap.get(PARENT_OBJECT) == null && PARENT_OBJECT_CATALOGVERSION.equals(regularKey)
						&& this.userService.getCurrentUser() instanceof VendorUserModel)
				{
					return ((VendorUserModel) this.userService.getCurrentUser()).getVendor().getCatalog().getActiveCatalogVersion();
				}

				// A missing parent object falls through to here for any path other than
				// parentObject.catalogVersion, and for users who are not vendor users.
				return this.getPropertyValueService().readValue(contextMap, regularKey);
			}
			else
			{
				if ("catalog".equals(key) && trimmedValue.startsWith(_CATALOG))
				{
					// "@catalog_my_Catalog" gives catalog "my_Catalog", all that follows the prefix.
					return this.catalogService.getCatalogForId(trimmedValue.substring(_CATALOG.length()));
				}

				if ("catalogVersion".equals(key) && trimmedValue.startsWith(_CATALOG_VERSION))
				{
					// "@catalogVersion_my_Catalog_Online" gives catalog "my_Catalog" and version
					// "Online", the part after the last underscore.
					return this.catalogVersionService.getCatalogVersion(
							trimmedValue.substring(_CATALOG_VERSION.length(), trimmedValue.lastIndexOf('_')),
							trimmedValue.substring(trimmedValue.lastIndexOf('_') + 1));
				}

				// Any other string is returned with Java escapes such as \t turned into the
				// characters they stand for.
				return StringEscapeUtils.unescapeJava(trimmedValue);
			}
		}
		else
		{
			return value;
		}
	}

	private boolean isParameterizedValue(final String keyValue)
	{
		// The value is trimmed first, so padding around the braces does not stop a match.
		final Matcher matcher = SPEL_SEARCH_CONDITION_REGEXP.matcher(keyValue);
		return matcher.matches();
	}

	private String getMatcherKey(final String keyValue)
	{
		// The input is kept as the key if find fails, though getValue only calls this after a full
		// match.
		String key = keyValue;
		final Matcher matcher = SPEL_SEARCH_CONDITION_REGEXP.matcher(keyValue);
		if (matcher.find())
		{
			key = matcher.group(1);
		}

		return key;
	}

	public void setUserService(final UserService userService)
	{
		this.userService = userService;
	}

	public void setCatalogVersionService(final CatalogVersionService catalogVersionService)
	{
		this.catalogVersionService = catalogVersionService;
	}

	public void setCatalogService(final CatalogService catalogService)
	{
		this.catalogService = catalogService;
	}
}
