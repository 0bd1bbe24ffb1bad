/*
 * Backoffice list-view action that turns the selected search results into a comma-separated Miles
 * Plus earn-miles file and sends it to the browser as a download. perform first refuses the export
 * when the total count exceeds the configured export limit or when neighbouring results carry
 * different partner codes. It then writes a header line, one record line per result and a trailer
 * line into a single StringBuilder. Each field value is resolved through getLabel, which checks
 * read permission, then chooses between the label service, a locale lookup and toString.
 * canPerform, needsConfirmation and getConfirmationMessage read the same pageable entry of the
 * context map, and thresholds come from action parameters through getThreshold.
 */
package com.brameza.backoffice.actions.export;

import com.brameza.backoffice.constants.AsiamilesbackofficeConstants;
import com.hybris.backoffice.widgets.notificationarea.NotificationService;
import com.hybris.backoffice.widgets.notificationarea.event.NotificationEvent;
import com.hybris.cockpitng.actions.ActionContext;
import com.hybris.cockpitng.actions.ActionResult;
import com.hybris.cockpitng.actions.CockpitAction;
import com.hybris.cockpitng.core.config.impl.jaxb.listview.ListView;
import com.hybris.cockpitng.dataaccess.facades.permissions.PermissionFacade;
import com.hybris.cockpitng.dataaccess.facades.type.DataAttribute;
import com.hybris.cockpitng.dataaccess.facades.type.DataType;
import com.hybris.cockpitng.dataaccess.facades.type.TypeFacade;
import com.hybris.cockpitng.dataaccess.facades.type.exceptions.TypeNotFoundException;
import com.hybris.cockpitng.dataaccess.services.PropertyValueService;
import com.hybris.cockpitng.i18n.CockpitLocaleService;
import com.hybris.cockpitng.labels.LabelService;
import com.hybris.cockpitng.search.data.pageable.Pageable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.zkoss.zul.Filedownload;

public class AMLEarnMilesExportCSVAction implements CockpitAction<Map, Object> {

    @Resource
    private LabelService labelService;
    @Resource
    private PermissionFacade permissionFacade;
    @Resource
    private TypeFacade typeFacade;
    @Resource
    private PropertyValueService propertyValueService;
    @Resource
    private CockpitLocaleService cockpitLocaleService;

    @Autowired
    private NotificationService notificationService;

    private static final Logger LOG = LoggerFactory.getLogger(AMLEarnMilesExportCSVAction.class);

    private static final String MEDIA_FORMAT_CSV = "text/csv";
    /**
     * The %s is filled in exportData with Date.toString() of the export moment, so the download
     * name carries the current time.
     */
    private static final String CSV_NAME = "Earned Miles Report For Miles Plus[%s]";
    private static final String MODEL_PAGEABLE = "pageable";
    private static final String MODEL_COLUMNS_CONFIG = "columnConfig";
    private static final String EXPORT_CSV_CONFIRMATION = "export.csv.confirmation";
    /**
     * Keys of action parameters read by getThreshold; a missing or non-numeric value yields -1,
     * which switches the related check off.
     */
    private static final String CONFIRMATION_THRESHOLD = "confirmation.threshold";
    private static final String EXPORT_NUMBER_THRESHOLD = "exportNumber.threshold";

    /**
     * Ordered qualifiers of the record fields; a LinkedHashSet keeps insertion order, so the CSV
     * columns follow the add order below. The set is static and shared by every instance of the
     * action.
     */
    private static LinkedHashSet exportFields = new LinkedHashSet();
    static {
        exportFields.add("membershipNumber");
        exportFields.add("familyName");
        exportFields.add("givenName");
        exportFields.add("activityDate");
        exportFields.add("activityDescription");
        exportFields.add("miles");
        exportFields.add("partnerReferenceCode");
        exportFields.add("PartnerEstablishmentCode");
        exportFields.add("brameZaReferenceCode");
    }

    public ActionResult<Object> perform(ActionContext<Map> ctx) {
        // canPerform returns true only when this entry is a Pageable, so the cast relies on that
        // check.
        final Pageable pageable = (Pageable)ctx.getData().get(MODEL_PAGEABLE);

        // A threshold of zero or less, including the -1 from a missing parameter, skips the limit;
        // with exportNumber.threshold 15000, a selection of 15001 is refused before any content is
        // built.
        if (getThreshold(ctx, EXPORT_NUMBER_THRESHOLD) > 0 && pageable.getTotalCount() > getThreshold(ctx, EXPORT_NUMBER_THRESHOLD)) {
            notificationService.notifyUser(AsiamilesbackofficeConstants.PCM_BACKOFFICE, AsiamilesbackofficeConstants.NOTIFICATION_EVENT_TYPE, NotificationEvent.Level.FAILURE, "Unable to export due to more than 15,000 transactions selected, please double check.");
            return new ActionResult(ActionResult.ERROR);
        }
        // Compares each result's partnerCode with the one before it, so one mismatch anywhere
        // stops the export; with codes A, A, B the check fails at index 2. A type lookup failure
        // only logs a warning, and that index is not compared.
        for (int i = 0; i < pageable.getAllResults().size(); i++) {
            String previousPartnerCode = null;
            final String currentDataTypeCode = typeFacade.getType(pageable.getAllResults().get(i));
            try {
                final DataType dataType = StringUtils.isBlank(currentDataTypeCode) ? null : typeFacade.load(currentDataTypeCode);
                String currentPartnerCode = getLabel(pageable.getAllResults().get(i), dataType, "partnerCode");
                if (i > 0) {
                    previousPartnerCode = getLabel(pageable.getAllResults().get(i - 1), dataType, "partnerCode");
                }
                // The comparison ignores case, so ab and AB count as the same partner.
                if (currentDataTypeCode != null && previousPartnerCode != null && !currentPartnerCode.equalsIgnoreCase(previousPartnerCode)) {
                    notificationService.notifyUser(AsiamilesbackofficeConstants.PCM_BACKOFFICE, AsiamilesbackofficeConstants.NOTIFICATION_EVENT_TYPE, NotificationEvent.Level.FAILURE, "Unable to export due multiple partner codes selected, please double check.");
                    return new ActionResult(ActionResult.ERROR);
                }
            } catch (TypeNotFoundException tnf) {
                LOG.warn("Could not find type", tnf);
            }
        }

        final StringBuilder milesPlusExportFileContent = new StringBuilder();

        // The order matters: header, then records, then trailer, all appended to the one builder
        // that exportData turns into the file.
        buildCSVTitle(pageable, milesPlusExportFileContent);
        createContent(pageable, milesPlusExportFileContent);
        buildCSVTail(pageable, milesPlusExportFileContent);

        exportData(milesPlusExportFileContent);

        return new ActionResult(ActionResult.SUCCESS);
    }

    /**
     * Enabled only when the context map holds both a Pageable under pageable and a ListView under
     * columnConfig, although this export reads only the Pageable.
     */
    public boolean canPerform(ActionContext<Map> ctx) {
        final Map data = ctx.getData();
        if (data == null) {
            return false;
        } else {
            final Object pageable = data.get(MODEL_PAGEABLE);
            final Object listView = data.get(MODEL_COLUMNS_CONFIG);
            return pageable instanceof Pageable && listView instanceof ListView;
        }
    }

    /**
     * Asks for confirmation only when confirmation.threshold is positive and the total count
     * exceeds it; with a threshold of 500, 501 results ask and 500 do not.
     */
    public boolean needsConfirmation(ActionContext<Map> ctx) {
        final Map data = ctx.getData();
        if (data == null) {
            return false;
        } else {
            final Pageable pageable = (Pageable)data.get(MODEL_PAGEABLE);
            final int confirmationThreshold = getThreshold(ctx, CONFIRMATION_THRESHOLD);
            return confirmationThreshold > 0 && pageable.getTotalCount() > confirmationThreshold;
        }
    }

    public String getConfirmationMessage(ActionContext<Map> ctx) {
        final Map data = ctx.getData();
        final Pageable pageable = (Pageable)data.get(MODEL_PAGEABLE);
        // The label arguments are the total count and the confirmation threshold, in that order.
        return ctx.getLabel(EXPORT_CSV_CONFIRMATION, new Object[]{pageable.getTotalCount(), getThreshold(ctx, CONFIRMATION_THRESHOLD)});
    }

    /**
     * Accepts an Integer or a numeric String: "200" gives 200, while "2k" logs a warning and gives
     * -1. An absent or differently typed parameter also gives -1.
     */
    private int getThreshold(ActionContext<Map> ctx, String property) {
        final Object parameter = ctx.getParameter(property);
        if (parameter instanceof Integer) {
            return ((Integer)parameter).intValue();
        } else {
            if (parameter instanceof String) {
                try {
                    return Integer.parseInt((String)parameter);
                } catch (NumberFormatException nfe) {
                    LOG.warn(String.format("Invalid integer [%s]", parameter), nfe);
                }
            }
            return -1;
        }
    }

    private void buildCSVTitle(Pageable pageable, final StringBuilder content) {

        // The header's partner code comes from the first result only; perform has already refused
        // selections whose adjacent partner codes differ.
        final Object result = pageable.getAllResults().stream().findFirst().orElse(null);
        String partnerCode = null;
        final String dataTypeCode = typeFacade.getType(result);
        try {
            final DataType dataType = StringUtils.isBlank(dataTypeCode) ? null : typeFacade.load(dataTypeCode);
            partnerCode = getLabel(result, dataType, "partnerCode");
        } catch (TypeNotFoundException tnf) {
            LOG.warn("Could not find type", tnf);
        }
        // The header layout is HD,NONAIR,<today as yyyyMMdd>,<partner code>,<now as yyMMddHHmm>,.
        // followed by a newline. Both stamps use the server's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat fileReferenceFormat = new SimpleDateFormat("yyMMddHHmm");
        String tapeCreationTime = format.format(new Date());
        String fileReference = fileReferenceFormat.format(new Date());
        content.append("HD").append(",").append("NONAIR").append(",");
        content.append(tapeCreationTime).append(",");
        // An empty or null partner code, including one left null by a failed type lookup, is
        // written as the fixed text Unknown Partner Code.
        content.append(StringUtils.isEmpty(partnerCode)?"Unknown Partner Code":partnerCode).append(",");
        content.append(fileReference).append(",").append(".");
        content.append("\n");
    }

    /**
     * The trailer is $$,N,N,0,0. where N is the number of entries in getAllResults, written twice;
     * 3 results give $$,3,3,0,0. No newline follows, so this is the last line of the file.
     */
    private void buildCSVTail(Pageable pageable, StringBuilder content) {
        final String acSize = String.valueOf(pageable.getAllResults().size());
        content.append("$$").append(",");
        content.append(acSize).append(",");
        content.append(acSize).append(",");
        content.append("0").append(",").append("0").append(",").append(".");
    }

    /**
     * Each record line is "AC," followed by one comma-terminated field per exportFields entry, then
     * ".". If the record's type cannot be loaded, the line is only "AC,.".
     */
    private void createContent(Pageable pageable, final StringBuilder content) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        // Reads dates in the Date.toString() layout and rewrites them as yyyyMMdd. Date.toString()
        // writes English weekday and month names, so they are read in English.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);

        for (Object object : pageable.getAllResults()) {
            content.append("AC").append(",");

            try {
                final String dataTypeCode = typeFacade.getType(object);
                final DataType dataType = StringUtils.isBlank(dataTypeCode) ? null : typeFacade.load(dataTypeCode);
                for (Iterator<String> it = exportFields.iterator(); it.hasNext();) {
                    final String qualifier = it.next();
                    final String stringValue = getLabel(object, dataType, qualifier);
                    // If the date cannot be parsed, an empty field is written in its place and
                    // only a warning is logged.
                    if ("activityDate".equals(qualifier)){
                        try {
                            // The date layout matches Date.toString() text, which getLabel returns
                            // when the attribute is atomic and the value is a Date. The parsed
                            // moment is written back as yyyyMMdd.
                            content.append(df.format(sdf.parse(stringValue))).append(",");
                        } catch (ParseException e) {
                            LOG.warn("Activity Date Parse Error!");
                            content.append("").append(",");
                        }
                    } else {
                        // Values are appended as they are, without quoting, so a comma or newline
                        // inside a label shifts the fields of that line.
                        content.append(stringValue).append(",");
                    }
                }
            } catch (TypeNotFoundException tnf) {
                LOG.warn("Could not find type", tnf);
            }
            content.append(".");
            content.append("\n");
        }
    }


    /**
     * Resolves one field as text. An unreadable field gives the access-denied label. Attributes
     * that are unknown, untyped or non-atomic go through the label service. A HashMap value is
     * replaced by its entry for the current cockpit locale, or by empty text. Anything still blank
     * falls back to the value's toString, or to empty text for null.
     */
    private String getLabel(final Object object, final DataType dataType, final String qualifier) {
        String stringValue = "";

        if (!canReadProperty(object, qualifier)) {
            return labelService.getAccessDeniedLabel(object);
        }
        final Object value = propertyValueService.readValue(object, qualifier);

        final DataAttribute attribute = dataType != null ? dataType.getAttribute(qualifier) : null;
        // Atomic values skip the label service here and are turned into text by toString below.
        if (attribute == null || attribute.getValueType() == null || !attribute.getValueType().isAtomic()) {
            stringValue = getLabel(qualifier, value);
        }

        // A HashMap value overrides any label found above, and a missing entry for the current
        // locale gives empty text rather than another language.
        if (value instanceof HashMap) {
            Locale currentLocale = cockpitLocaleService.getCurrentLocale();
            String localizedValue = (String)((HashMap)value).get(currentLocale);
            stringValue = StringUtils.defaultIfBlank(localizedValue, "");
        } else if (StringUtils.isBlank(stringValue)) {
            stringValue = value == null ? "" : value.toString();
        }
        return stringValue;
    }


    /**
     * Any exception from the permission check counts as no permission, so the field shows the
     * access-denied label and the export goes on.
     */
    private boolean canReadProperty(Object type, String qualifier) {
        try {
            return permissionFacade.canReadInstanceProperty(type, qualifier);
        } catch (Exception exc) {
            LOG.warn("Could not check assigned permissions", exc);
            return false;
        }
    }

    /**
     * Returns empty text when the label service throws, which makes the caller fall back to
     * toString.
     */
    private String getLabel(String qualifier, Object value) {
        String stringValue = "";
        try {
            stringValue = labelService.getObjectLabel(value);
        } catch (Exception e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(new StringBuilder("Could not get value for field '")
                        .append(qualifier).append("'. Using string representation instead.").toString(), e);
            }
        }
        return stringValue;
    }

    protected void exportData(final StringBuilder milesPlusExportFileContent) {
        String dataLines = milesPlusExportFileContent.toString();
        // getBytes uses the platform default charset, so the encoding of non-ASCII text depends on
        // the server's settings.
        InputStream is = new ByteArrayInputStream(dataLines.getBytes());
        Filedownload.save(is, MEDIA_FORMAT_CSV, String.format(CSV_NAME, new Date().toString()));
    }

}
