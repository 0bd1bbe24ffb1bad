/*
 * Turns a backoffice selection of billing cost items into one invoice with an attached CSV
 * breakdown. canPerform only enables the action for a non-empty selection and a user holding the
 * generateInvoices action right. perform then runs its checks in order: at most 200 items, every
 * item BILLABLE, one vendor, one currency, and a vendor bank account in that currency. It then
 * asks the user to confirm that account number. Only on OK, and after the status check passes
 * again, does generateInvoice build the invoice, its totals and its CSV media, save the invoice,
 * and mark every item INVOICE_CREATED.
 */
package com.brameza.backoffice.actions.billing;

import com.brameza.backoffice.utils.CSVSecurityUtil;
import com.brameza.core.enums.BillingCostStatus;
import com.brameza.core.enums.BillingInvoiceStatus;
import com.brameza.core.enums.ProductType;
import com.brameza.core.model.BankInfoModel;
import com.brameza.core.model.BillingCostModel;
import com.brameza.core.model.BillingInvoiceModel;
import com.brameza.core.service.BrameZaCurrencyService;
import com.brameza.core.service.UtilService;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.engine.impl.AbstractComponentWidgetAdapterAware;

import de.hybris.platform.catalog.model.CatalogUnawareMediaModel;
import de.hybris.platform.commercefacades.product.data.BaseOptionData;
import de.hybris.platform.core.model.c2l.CurrencyModel;
import de.hybris.platform.core.model.media.MediaModel;
import de.hybris.platform.ordersplitting.model.VendorModel;
import de.hybris.platform.servicelayer.dto.converter.Converter;
import de.hybris.platform.servicelayer.i18n.I18NService;
import de.hybris.platform.servicelayer.keygenerator.KeyGenerator;
import de.hybris.platform.servicelayer.media.MediaService;
import de.hybris.platform.servicelayer.model.ModelService;
import de.hybris.platform.servicelayer.security.permissions.PermissionCRUDService;
import de.hybris.platform.servicelayer.user.UserService;
import de.hybris.platform.variants.model.VariantProductModel;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.fest.util.Collections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Messagebox;

/*
      selectedItems:BillingCostModel
 */
public class CreateInvoice extends AbstractComponentWidgetAdapterAware
		implements CockpitAction<LinkedHashSet<BillingCostModel>, Map>
{
	private static final Logger LOG = LoggerFactory.getLogger(CreateInvoice.class);

	@Resource(name = "userService")
	private UserService userService;

	@Resource(name = "modelService")
	private ModelService modelService;

	@Resource(name = "i18NService")
	private I18NService i18NService;

	@Resource(name = "baseOptionDataConverter")
	private Converter<VariantProductModel, BaseOptionData> baseOptionDataConverter;

	@Resource(name = "mediaService")
	private MediaService mediaService;

	/**
	 * Supplies the key appended to the "IR" prefix for each invoice code; that code also names the
	 * CSV media.
	 */
	@Resource(name = "billingInvoiceCodeGenerator")
	private KeyGenerator billingInvoiceCodeGenerator;

	/**
	 * Used only to fetch the HKD currency, whose conversion rate scales the invoice's converted
	 * total.
	 */
	@Resource(name = "brameZaCurrencyService")
	private BrameZaCurrencyService brameZaCurrencyService;

	@Resource(name = "utilService")
	private UtilService utilService;

	@Resource(name = "permissionCRUDService")
	private PermissionCRUDService permissionCRUDService;

	/**
	 * Only emptiness and the action right are checked here; vendor, currency, status and bank
	 * account are checked when perform runs.
	 */
	@Override
	public boolean canPerform(final ActionContext<LinkedHashSet<BillingCostModel>> ctx)
	{
		final LinkedHashSet<BillingCostModel> selectedItems = ctx.getData();
		if (Collections.isEmpty(selectedItems))
		{
			return false;
		}
		return permissionCRUDService.canChangeAttribute("ActionRight", "generateInvoices");
	}

	@Override
	public ActionResult<Map> perform(final ActionContext<LinkedHashSet<BillingCostModel>> context)
	{
		// This result starts as ERROR and is never reassigned, so every return path carries ERROR;
		// the invoice itself is only created from the dialog listener below.
		final ActionResult<Map> result = new ActionResult<Map>(ActionResult.ERROR);
		final LinkedHashSet<BillingCostModel> list = context.getData();
		// With null data, no check runs and no message is shown; the ERROR result is returned as
		// is.
		if (null != list)
		{
			// The cap is inclusive: 200 items pass and 201 are rejected before any item is
			// refreshed.
			if (list.size() > 200)
			{
				Messagebox.show(context.getLabel("createInvoice.maxItems.exception.message"),
						context.getLabel("createInvoice.exception.title"), Messagebox.OK, Messagebox.ERROR);
				return result;
			}
			// checkStatus refreshes each item first, so this compares persisted statuses rather
			// than the cached ones shown in the list.
			if (checkStatus(list).equals(Boolean.FALSE))
			{
				Messagebox.show(context.getLabel("createInvoice.checkStatus.exception.message"),
						context.getLabel("createInvoice.exception.title"), Messagebox.OK, Messagebox.ERROR);
				return result;
			}
			// Vendor and currency are checked before the bank lookup because that lookup reads
			// only the first item.
			if (checkVendor(list).equals(Boolean.FALSE))
			{
				Messagebox.show(context.getLabel("createInvoice.vendor.exception.message"),
						context.getLabel("createInvoice.exception.title"), Messagebox.OK, Messagebox.ERROR);
				return result;
			}
			if (checkCurrency(list).equals(Boolean.FALSE))
			{
				Messagebox.show(context.getLabel("createInvoice.checkCurrency.exception.message"),
						context.getLabel("createInvoice.exception.title"), Messagebox.OK, Messagebox.ERROR);
				return result;
			}

			// Because the vendor and currency checks passed, the first item's vendor and currency
			// stand for the whole selection.
			String accountNo = StringUtils.EMPTY;
			final BillingCostModel cost = list.stream().findFirst().orElse(null);

			if (cost != null)
			{
				accountNo = getBankAccountNo(cost);
			}

			// isEmpty also catches the null that getBankAccountNo returns when the vendor has no
			// bank info, or none in the cost currency.
			if (StringUtils.isEmpty(accountNo))
			{
				Messagebox.show(context.getLabel("createInvoice.checkBankAccountNo.exception.message"),
						context.getLabel("createInvoice.exception.title"), Messagebox.OK, Messagebox.ERROR);
				return result;
			}

			// The account number fills the label's placeholder. Only the OK button leads to
			// invoice creation; any other button, or no button, leaves the items unchanged.
			Messagebox.show(context.getLabel("createInvoice.accountNoConfirm.message", new String[] { accountNo }),
					context.getLabel("createInvoice.accountNoConfirm.title"),
					new Messagebox.Button[] { Messagebox.Button.OK, Messagebox.Button.CANCEL }, new String[] { "Confirm", "CANCEL" }, null,
					null, (EventListener) event -> {
						final Messagebox.ClickEvent clickEvent = (Messagebox.ClickEvent) event;
						if (clickEvent.getButton() != null && Messagebox.Button.OK.equals(clickEvent.getButton()))
						{
							// Double check check status when approve
							if (checkStatus(list).equals(Boolean.FALSE))
							{
								// Items can change status while the dialog is open, for example
								// when another user invoices them. If any item is no longer
								// BILLABLE, only this error is shown.
								Messagebox.show(context.getLabel("createInvoice.checkStatus.exception.message"),
										context.getLabel("createInvoice.exception.title"), Messagebox.OK,
										Messagebox.ERROR);
							}
							else
							{
								// The invoice is created, and the items are marked as invoiced only
								// once it is saved.
								generateInvoice(list);
								LOG.info("service=[{}],action[{}],invoices[{}],result[{}]", "CreateInvoice", "Invoice create",
										list.size(), "SUCCESS");
							}
						}
					});
		}
		return result;
	}

	/**
	 * Each item is saved separately. Once marked, an item fails checkStatus, so it cannot be put
	 * on a second invoice.
	 */
	private void updateCostItem(LinkedHashSet<BillingCostModel> selectedItems)
	{
		selectedItems.stream().forEach(x -> {
			x.setCostStatus(BillingCostStatus.INVOICE_CREATED);
			modelService.save(x);
		});
	}

	/**
	 * The selection must be non-empty, and its vendor and currency must already be checked: the
	 * findFirst().get() and reduce().get() calls throw on an empty set.
	 */
	private void generateInvoice(final LinkedHashSet<BillingCostModel> selectedItems)
	{
		LOG.info("CreateInvoice: CreateInvoice->perform,iteam code:{}",
				selectedItems.stream().map(BillingCostModel::getCode).collect(Collectors.toList()));
		BillingInvoiceModel invoice = modelService.create(BillingInvoiceModel.class);
		// For example, a generated key of 000123 gives the invoice code IR000123.
		invoice.setCode(new StringBuilder("IR").append(billingInvoiceCodeGenerator.generate().toString()).toString());
		invoice.setCosts(selectedItems);
		// Every item shares one currency, so the first non-null item's currency is the invoice
		// currency.
		invoice.setCurrency(selectedItems.stream().filter(Objects::nonNull).findFirst().get().getCurrency());
		invoice.setStatus(BillingInvoiceStatus.CREATED);

		final CurrencyModel currencyHKD = brameZaCurrencyService.getCurrencyForCode("HKD");
		// Each actual cost is divided by its own currency's conversion and multiplied by the HKD
		// conversion, then the results are summed. With a cost of 100, an item conversion of 2 and
		// an HKD conversion of 8, the item adds 400.
		invoice.setConvertedTotalAmount(selectedItems.stream()
				.map(x -> (x.getActualCost() / x.getCurrency().getConversion()) * currencyHKD.getConversion()).reduce(Double::sum)
				.get());
		// This is the plain sum of actual costs in the invoice currency, with no conversion.
		invoice.setTotalAmount(selectedItems.stream().map(BillingCostModel::getActualCost).reduce(Double::sum).get());
		invoice.setVendor(selectedItems.stream().findFirst().get().getVendor());
		invoice.setCreationtime(new Date());
		//Set creator as owner here.
		invoice.setOwner(userService.getCurrentUser());
		// The CSV media is built and saved before the invoice. If media creation fails, the
		// invoice is never saved and the items are not marked.
		final MediaModel media = prepareMedia(selectedItems, invoice);
		if (media == null)
		{
			return;
		}
		invoice.setOriginalInfo(media);
		// The invoice is saved before the items are updated. A failure inside updateCostItem can
		// therefore leave a saved invoice with some items still BILLABLE.
		modelService.save(invoice);
		//Update cost invoice created status
		updateCostItem(selectedItems);
	}

	/**
	 * The CSV has four parts: a header block (invoice code, today's date, vendor code, and vendor
	 * name in the current locale), a column header line, one row per item, and three totals. All
	 * dates use yyyy-MM-dd.
	 */
	private String prepareCsv(final LinkedHashSet<BillingCostModel> selectedItems, final BillingInvoiceModel invoiceModel)
	{
		StringBuilder builder = new StringBuilder();
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		builder.append(new StringBuilder("Invoice Number,").append(invoiceModel.getCode()).append("\n").toString());
		builder.append(new StringBuilder("Invoice Generation Date,").append(sdf.format(new Date())).append("\n").toString());
		builder.append("\n");
		builder.append(new StringBuilder("Partner Code,").append(invoiceModel.getVendor().getCode()).append("\n").toString());
		builder.append(new StringBuilder("Partner Name,")
				.append(invoiceModel.getVendor().getName(i18NService.getCurrentLocale())).append("\n").toString());
		builder.append("\n");
		builder.append(
				"Reference Number,Redemption Date,Package Code,Product Name,Variant 1,Variant 2,Sub Collection Method,Cost Item ID,Cost Item Type,Tracking URL,Tracking No.,Fulfillment Date,Currency,Original Cost,Actual Cost,Partner Remark,Variance Approval Date,Variance Approval Remark\n");

		// Rows are ordered by fulfillment date, with undated items last. The stream comes from a
		// LinkedHashSet and so is ordered, and its sort is stable, so items with equal dates keep
		// their selection order.
		selectedItems.stream().sorted((Comparator.comparing(BillingCostModel::getFulfillmentDate,
				Comparator.nullsLast(Date::compareTo)))).forEach(x -> {
			// The Reference Number column holds the consignment code, and Redemption Date holds
			// the order's creation time.
			builder.append(x.getConsignment().getCode()).append(",");
			builder.append(x.getConsignment().getOrder().getCreationtime() == null ? ""
					: sdf.format(x.getConsignment().getOrder().getCreationtime())).append(",");
			builder.append(x.getProduct().getCode()).append(",");
			// Only the product name, partner remark and variance approval remark pass through
			// escapeForCSV; every other field is appended as it stands.
			builder.append(CSVSecurityUtil.escapeForCSV(x.getProduct().getName(Locale.ENGLISH), ','))
					.append(",");
			// If a variant value is null, StringBuilder writes the text null into the cell.
			builder.append(x.getConsignment().getVariant1()).append(",");
			builder.append(x.getConsignment().getVariant2()).append(",");
			builder.append(x.getConsignment().getSubCollectionMethod() == null ? ""
					: x.getConsignment().getSubCollectionMethod().getCode()).append(",");
			builder.append(x.getCode()).append(",");
			builder.append(x.getCostType()).append(",");
			// This call writes two cells and their commas, the Tracking URL and Tracking No.
			// columns, so the row stays aligned with the header.
			dealingWithTrackingURLAndNumber(builder, x);
			builder.append(x.getFulfillmentDate() == null ? "" : sdf.format(x.getFulfillmentDate())).append(",");
			builder.append(x.getCurrency().getIsocode()).append(",");
			// Costs are doubles appended in Java's default form, for example 12.5.
			builder.append(x.getOriginalCost()).append(",");
			builder.append(x.getActualCost() + ",");
			builder.append(CSVSecurityUtil.escapeForCSV(x.getPartnerRemark(), ','))
					.append(",");
			builder.append(x.getVarianceApprovalDate() == null ? ""
					: sdf.format(x.getVarianceApprovalDate())).append(",");
			builder.append(CSVSecurityUtil
					.escapeForCSV(x.getVarianceApprovalRemark(), ',')).append("\n");
		});
		builder.append("\n");
		builder.append("Original Cost Total,");
		// The Invoice Total line repeats the actual cost sum and is the only line with no trailing
		// newline.
		builder.append(selectedItems.stream().map(BillingCostModel::getOriginalCost).reduce(Double::sum).get()).append("\n");
		builder.append("Actual Cost Total,");
		builder.append(selectedItems.stream().map(BillingCostModel::getActualCost).reduce(Double::sum).get()).append("\n");
		builder.append("Invoice Total,");
		builder.append(selectedItems.stream().map(BillingCostModel::getActualCost).reduce(Double::sum).get());
		return builder.toString();
	}

	/**
	 * Dealing with cost Tracking URL and Number, Only home delivery and postal have
	 */
	private void dealingWithTrackingURLAndNumber(StringBuilder builder, BillingCostModel costModel)
	{
		// Only the HOME_DELIVERY and REDEMPTION_LETTER collection methods write a tracking URL and
		// number; every other method gets two empty cells.
		if (ProductType.HOME_DELIVERY.equals(costModel.getConsignment().getCollectionMethod()) || ProductType.REDEMPTION_LETTER
				.equals(costModel.getConsignment().getCollectionMethod()))
		{
			builder.append(costModel.getConsignment().getTrackingUrl()).append(",");
			builder.append(costModel.getConsignment().getTrackingNumber()).append(",");
		}
		else
		{
			builder.append(",");
			builder.append(",");
		}
	}

	/**
	 * prepareCsv runs outside the try block, so an exception while building the CSV propagates to
	 * the caller instead of producing null.
	 */
	private MediaModel prepareMedia(LinkedHashSet<BillingCostModel> selectedItems, BillingInvoiceModel invoiceModel)
	{
		final String csvString = prepareCsv(selectedItems, invoiceModel);
		try
		{
			//create media holding the CSV
			final CatalogUnawareMediaModel media = modelService
					.create(CatalogUnawareMediaModel.class);
			// For invoice IR000123, the media code is IR000123Origin and the file name is
			// IR000123Origin.csv.
			media.setCode(invoiceModel.getCode() + "Origin");
			media.setRealFileName(invoiceModel.getCode() + "Origin" + ".csv");
			media.setMime("text/csv");
			media.setFolder(mediaService.getFolder("files"));
			// The media is saved, then its CSV data is attached, then it is saved again.
			modelService.save(media);
			// getBytes() with no argument encodes the text in the platform's default charset.
			mediaService.setDataForMedia(media, csvString.getBytes());
			modelService.save(media);
			return media;
		}
		catch (Exception e)
		{
			// Any exception here is only logged. The null return then makes generateInvoice stop
			// before saving the invoice.
			LOG.error("Error happen when generate invoice origin info", e);
		}
		return null;
	}

	/**
	 * Distinct currencies are counted through a HashSet, so equal models count once. A null
	 * currency counts as one value, and an empty list gives false.
	 */
	private Boolean checkCurrency(LinkedHashSet<BillingCostModel> list)
	{
		Set<CurrencyModel> currencySet = new HashSet<>();
		list.stream().forEach(x -> {
			currencySet.add(x.getCurrency());
		});
		//All currency are same
		if (currencySet.size() == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * This uses the same distinct-count rule as checkCurrency: only exactly one distinct vendor
	 * passes, and an empty list fails.
	 */
	private Boolean checkVendor(LinkedHashSet<BillingCostModel> list)
	{
		Set<VendorModel> vendorSet = new HashSet<>();
		list.stream().forEach(x -> {
			vendorSet.add(x.getVendor());
		});
		//All vendor are the same
		if (vendorSet.size() == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Each item is reloaded from persistence before counting, so statuses changed elsewhere are
	 * seen. An empty list gives true, because 0 equals 0.
	 */
	private Boolean checkStatus(LinkedHashSet<BillingCostModel> list)
	{
		//Refresh on every item
		list.stream().forEach(item -> modelService.refresh(item));
		final long approveSize = list.stream().filter(x -> {
			if (BillingCostStatus.BILLABLE.equals(x.getCostStatus()))
			{
				return true;
			}
			return false;
		}).count();
		if (list.size() == approveSize)
		{
			return true;
		}
		return false;
	}

	/**
	 * The lookup returns the account number of any bank info whose currency equals the cost
	 * currency. findAny does not fix which one is returned when several match, and null is
	 * returned when none match.
	 */
	private String getBankAccountNo(final BillingCostModel cost)
	{
		if (cost == null)
		{
			return null;
		}
		else
		{
			final List<BankInfoModel> bankinfos = cost.getVendor().getBankInfos();
			if (bankinfos == null || bankinfos.isEmpty())
			{
				return null;
			}
			else
			{
				// check if the bank infos contain the currency of the billing cost
				final Optional<BankInfoModel> result = bankinfos.stream()
						.filter(x -> x.getCurrency().equals(cost.getCurrency())).findAny();
				if (result.isPresent())
				{
					return result.get().getAccountNumber();
				}
				else
				{
					return null;
				}
			}
		}
	}
}
