/*
 * Lists consignment validation settings as enum constants. Each constant fixes a code, a model
 * class, a property with its expected ProductType, a status property with its expected value, a
 * list of property names and a message key. All three constants target ConsignmentModel with
 * status CREATED and differ only in collection method, property list and message. Values are set
 * once in the constructor and read back through the getters.
 */
package com.brameza.backoffice.asiaenum;

import com.brameza.core.enums.ProductType;

import de.hybris.platform.basecommerce.enums.ConsignmentStatus;
import de.hybris.platform.ordersplitting.model.ConsignmentModel;

public enum ValidationConfigEnum {

	/**
	 * Email delivery names a single property, emailSendDate, unlike the two lists below.
	 */
	CONSIGNMENT_EMAIL("consignmentEmail", ConsignmentModel.class, "collectionMethod", ProductType.EMAIL_DELIVERY,
			"status", ConsignmentStatus.CREATED, "emailSendDate",
			"type.validation.consignment.EmailDelivery.text"),

	CONSIGNMENT_HOME("consignmentHome", ConsignmentModel.class, "collectionMethod", ProductType.HOME_DELIVERY,
			"status", ConsignmentStatus.CREATED, "trackingUrl,trackingNumber,deliveryDate",
			"type.validation.consignment.HomeDelivery.text"),

	REDEMPTION_LETTER("redemptionLetter", ConsignmentModel.class, "collectionMethod", ProductType.REDEMPTION_LETTER,
			"status", ConsignmentStatus.CREATED, "redemptionLetterSendDate,trackingNumber,trackingUrl",
			"type.validation.consignment.Redemptionletter.text");

	private String code;
	private Class modelClass;
	private String validationFlag;
	private Object validationFlagValue;
	private String restrictFlag;
	private Object restrictValue;
	/**
	 * Holds one or more property names in a single comma separated string, such as
	 * trackingUrl,trackingNumber,deliveryDate for home delivery; nothing in this enum splits it.
	 */
	private String restrictProperty;
	private String message;

	ValidationConfigEnum(String code, Class modelClass, String validationFlag, Object validationFlagValue,
			String restrictFlag, Object restrictValue, String restrictProperty, String message) {
		this.code = code;
		this.modelClass = modelClass;
		this.validationFlag = validationFlag;
		this.validationFlagValue = validationFlagValue;
		this.restrictFlag = restrictFlag;
		this.restrictValue = restrictValue;
		this.restrictProperty = restrictProperty;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public Class getModelClass() {
		return modelClass;
	}

	public String getValidationFlag() {
		return validationFlag;
	}

	public Object getValidationFlagValue() {
		return validationFlagValue;
	}

	public String getRestrictFlag() {
		return restrictFlag;
	}

	public Object getRestrictValue() {
		return restrictValue;
	}

	public String getRestrictProperty() {
		return restrictProperty;
	}

	public String getMessage() {
		return message;
	}
}
