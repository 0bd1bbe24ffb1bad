package com.brameza.backoffice.constants;

/**
 * Global class for all Asiamilesbackoffice constants. You can add global constants for your extension into this class.
 */
public final class AsiamilesbackofficeConstants extends GeneratedAsiamilesbackofficeConstants
{
	/**
	 * Same value as the inherited EXTENSIONNAME, which this field hides, so either reference
	 * resolves to the same name.
	 */
	public static final String EXTENSIONNAME = "asiamilesbackoffice";
	public static final String PCM_BACKOFFICE = "pcmbackoffice";
	public static final String NOTIFICATION_EVENT_TYPE = "JustMessage";
	public static final String BASE_SITE = "Base_Site";
	/**
	 * Values are display labels; the slash is part of the label, not a path separator.
	 */
	public static final String BASE_CATEGORY = "Base_Category/Brand";
	public static final String BASE_SKU = "Base_SKU";
	public static final String BONUS_SITE = "Bonus_Site";
	public static final String BONUS_CATEGORY = "Bonus_Category/Brand";
	public static final String BONUS_SKU = "Bonus_SKU";

	/**
	 * Private, together with final, so the class cannot be instantiated or subclassed.
	 */
	private AsiamilesbackofficeConstants()
	{
		//empty to avoid instantiating this constant class
	}

	// implement here constants used by this extension

}
