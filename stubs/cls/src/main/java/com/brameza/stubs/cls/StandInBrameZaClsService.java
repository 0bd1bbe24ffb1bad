/*
 * Stand-in of the loyalty system's miles-reversal service (an outside server): it gives back to
 * the member the miles of a consignment, once per consignment, and only with a sign-in token.
 */
package com.brameza.stubs.cls;

import com.brameza.core.domain.ReverseMilesResult;
import com.brameza.core.thirdparty.cls.BrameZaClsService;
import com.brameza.thirdparty.idp.bean.IdpToken;

import de.hybris.platform.ordersplitting.model.ConsignmentModel;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class StandInBrameZaClsService implements BrameZaClsService
{
	/** No sign-in token (or one without an access token) came with the request. */
	public static final String ERROR_NOT_SIGNED_IN = "CLS-401";
	/** No consignment, or one without a code, was given. */
	public static final String ERROR_NO_CONSIGNMENT = "CLS-400";
	/** The consignment's miles were reversed before. */
	public static final String ERROR_ALREADY_REVERSED = "CLS-409";

	private static final Logger LOG = LoggerFactory.getLogger(StandInBrameZaClsService.class);

	/** Codes of the consignments whose miles the loyalty system has given back. */
	private final Set<String> reversedConsignments = new HashSet<>();

	@Override
	public ReverseMilesResult reverseMiles(final IdpToken token, final ConsignmentModel consignment)
	{
		if (token == null || StringUtils.isBlank(token.getAccessToken()))
		{
			return answer(ERROR_NOT_SIGNED_IN);
		}
		if (consignment == null || StringUtils.isBlank(consignment.getCode()))
		{
			return answer(ERROR_NO_CONSIGNMENT);
		}
		synchronized (reversedConsignments)
		{
			if (!reversedConsignments.add(consignment.getCode()))
			{
				return answer(ERROR_ALREADY_REVERSED);
			}
		}
		LOG.info("miles of consignment {} reversed", consignment.getCode());
		return answer(null);
	}

	private static ReverseMilesResult answer(final String errorCode)
	{
		final ReverseMilesResult result = new ReverseMilesResult();
		result.setSuccess(errorCode == null);
		result.setErrorCode(errorCode);
		return result;
	}
}
