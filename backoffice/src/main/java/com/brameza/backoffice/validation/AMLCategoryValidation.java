/*
 * Checks the cross-sale media containers of a category in the editor. performValidation calls
 * validateBaseContent, which collects errors from validateMediasForCrossSellBanner into one list
 * and returns null when that list is empty, so only a category with no errors reaches the
 * inherited default validation. The media rule allows at most two containers and requires exactly
 * two medias in each. Those two medias must carry the desktop and mobile formats and have
 * non-empty URLs.
 */
package com.brameza.backoffice.validation;

import com.hybris.cockpitng.engine.WidgetInstanceManager;
import com.hybris.cockpitng.validation.ValidationContext;
import com.hybris.cockpitng.validation.impl.DefaultValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationInfo;
import com.hybris.cockpitng.validation.model.ValidationSeverity;

import de.hybris.platform.category.model.CategoryModel;
import de.hybris.platform.core.model.media.MediaContainerModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AMLCategoryValidation extends BaseValidation {

	private static final String ERROR_MESSAGE_MORE_THAN_TWO_IMAGES = "You can not apply more than two medias for cross sell banner!";
	private static final String ERROR_MESSAGE_TWO_IMAGES_NEEDED = "You must apply two images for each container";
	private static final String ERROR_MESSAGE_TWO_IMAGES_FORMAT = "We dont accept any format expect 'desktop' and 'mobile' in container '%s'";
	private static final String ERROR_MESSAGE_IMAGES_EMPTY = "You cannot leave an empty image in container '%s', please upload one";

	@Override
	public List<ValidationInfo> performValidation(WidgetInstanceManager widgetInstanceManager, Object currentObject,
			ValidationContext validationContext) {
		if (currentObject instanceof CategoryModel) {
			List<ValidationInfo> result = validateBaseContent((CategoryModel) currentObject);
			// A non-null result holds at least one error and replaces the default results
			// entirely.
			if (result != null) {
				return result;
			}
		}
		return super.performValidation(widgetInstanceManager, currentObject, validationContext);
	}

	private List<ValidationInfo> validateBaseContent(CategoryModel category) {
		List<ValidationInfo> result = new ArrayList<>();
		validateMediasForCrossSellBanner(category, result);
		if (!result.isEmpty()) {
			return result;
		}
		return null;
	}

	private void buildErrorMsg(List<ValidationInfo> result, String errorMsg) {
		DefaultValidationInfo validationInfo = new DefaultValidationInfo();
		validationInfo.setValidationMessage(errorMsg);
		validationInfo.setConfirmed(false);
		validationInfo.setValidationSeverity(ValidationSeverity.ERROR);
		result.add(validationInfo);
	}

	private void validateMediasForCrossSellBanner(final CategoryModel category,
			final List<ValidationInfo> validationResult) {
		// This error is added without returning, so the later checks still run. Three valid
		// containers yield just this one message, while three containers with one holding a single
		// media yield two messages.
		if (category.getMediasForCrossSale().size() > 2) {
			buildErrorMsg(validationResult, ERROR_MESSAGE_MORE_THAN_TWO_IMAGES);
		}
		if (category.getMediasForCrossSale().size() > 0) {
			// The size check covers every container at once. If any container lacks exactly two
			// medias, one general message is added and no container is inspected further.
			boolean result = category.getMediasForCrossSale().stream().allMatch(c -> c.getMedias().size() == 2);
			if (result) {
				for (final Iterator<MediaContainerModel> it = category.getMediasForCrossSale().iterator(); it
						.hasNext(); /* nothing */) {
					final MediaContainerModel mediaContainer = it.next();
					// Both formats must be present among the two medias, so a container with two
					// desktop medias fails with the format message naming that container.
					if (mediaContainer.getMedias().stream()
							.anyMatch(c -> c.getMediaFormat().getQualifier().equals("desktop"))
							&& mediaContainer.getMedias().stream()
									.anyMatch(c -> c.getMediaFormat().getQualifier().equals("mobile"))) {
						// The empty-URL check is reached only after the formats pass, so a
						// container gets at most one of the two per-container messages.
						if (mediaContainer.getMedias().stream().anyMatch(m -> StringUtils.isEmpty(m.getURL()))) {
							buildErrorMsg(validationResult,
									String.format(ERROR_MESSAGE_IMAGES_EMPTY, mediaContainer.getName()));
						}
					} else {
						buildErrorMsg(validationResult,
								String.format(ERROR_MESSAGE_TWO_IMAGES_FORMAT, mediaContainer.getName()));
					}
				}
			} else {
				buildErrorMsg(validationResult, ERROR_MESSAGE_TWO_IMAGES_NEEDED);
			}
		}
	}
}
