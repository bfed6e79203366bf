/*
 * Builds the provision request for agreement data and turns its reply into a
 * `GetAgreementResponse`. An instance initializer passes each identifier key to
 * `CommonIdentifierKt.put` with the JSON body. `toCoreRequest` sets the agreement URL before
 * delegating to the superclass, and `toResponse` lets the superclass handle the reply before
 * wrapping it. The response constructor first syncs `HiveTime` from the HTTP `Date` header,
 * whatever the result. Only on success does it copy the `data` object into its fields and push
 * country, timezone, company, company index and app index into the global `Configuration`.
 */
package com.prilerex.hiveprotocol.provision;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.Configuration;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.HiveTime;
import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GetAgreement extends Provision {
    {
        // Instance initializers run at construction, so each `GetAgreement` has these keys added
        // to its body before any request is built.
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_appid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_did);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_is_exist_mdn);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mdn);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_agreement);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_hive_certification_key);
    }

    /**
     * Stays null until `toResponse` has run, so `getResponse` returns null before a reply arrives.
     */
    private GetAgreementResponse response;
    public final GetAgreementResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The URL goes onto the shared core request before the superclass finishes building it, so
        // the returned request targets the agreement endpoint.
        getCoreRequest().setUrl(UrlManager.Provision.INSTANCE.getGetAgreement());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        // The superclass processes the reply first; the wrapper below then parses the same
        // `coreResponse` again for agreement fields.
        super.toResponse$hive_protocol_release(coreResponse);
        response = new GetAgreementResponse(coreResponse);
    }

    public static final class GetAgreementResponse extends ProvisionResponse {
        private String hiveCountry = "";
        private String reviewUrl = "";
        private String company = "";
        private int companyIndex;
        /**
         * Stays -1 when the request fails or `data` is absent; when `data` exists but lacks
         * `appindex`, `optInt` yields 0 instead.
         */
        private int appindex = -1;
        private org.json.JSONObject timezone;
        private org.json.JSONArray agreementJSONArray;
        private org.json.JSONArray maintenanceInfoJSONArray;
        public GetAgreementResponse(Response coreResponse) {
            super(coreResponse);
            try {
                // A missing header leaves the base time unchanged.
                String dateStr = coreResponse.getHeader().get("Date");
                if (dateStr != null) {
                    // The pattern matches HTTP dates such as a weekday, day, month, year, time and
                    // zone. `Locale.US` keeps day and month names English whatever the device
                    // locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE',' dd' 'MMM' 'yyyy HH':'mm':'ss zzz", Locale.US);
                    Date date = sdf.parse(dateStr);
                    // A parse failure jumps to the catch below and is only logged, so a bad clock
                    // header never fails the response.
                    if (date != null) HiveTime.INSTANCE.setBaseTime(new Timestamp(date.getTime()));
                }
            } catch (Exception e) {
                Logger.INSTANCE.protocolLog(e.toString(), Logger.LogType.Warning);
            }
            // Fields and `Configuration` are touched only on a successful result; on failure they
            // keep their defaults.
            if (isSuccess()) {
                try {
                    org.json.JSONObject data = getContentJSONObject().optJSONObject("data");
                    if (data != null) {
                        // `optString` returns "" when the key is absent, so a reply without
                        // `hive_country` also clears the configured country.
                        String country = data.optString("hive_country");
                        hiveCountry = country;
                        Configuration.INSTANCE.setHiveCountry(country);

                        org.json.JSONObject timezoneObj = data.optJSONObject("timezone");
                        // The timezone is replaced only when present; otherwise the earlier
                        // `Configuration` value survives.
                        if (timezoneObj != null) {
                            timezone = timezoneObj;
                            Configuration.INSTANCE.setTimezone(timezoneObj);
                        }

                        org.json.JSONArray jsonArray = data.optJSONArray("agreement");
                        if (jsonArray != null) {
                            this.agreementJSONArray = jsonArray;
                            int length = jsonArray.length();
                            // Non-object entries are skipped, and the last "terms" entry with a
                            // non-blank `review_url` wins. For example, terms entries with "a" and
                            // then "b" leave `reviewUrl` as "b".
                            for (int i = 0; i < length; i++) {
                                org.json.JSONObject agreementObj = jsonArray.optJSONObject(i);
                                if (agreementObj != null) {
                                    String type = agreementObj.optString("type");
                                    String tempReviewUrl = agreementObj.optString("review_url");
                                    if ("terms".equals(type) && !isBlank(tempReviewUrl)) {
                                        reviewUrl = tempReviewUrl;
                                    }
                                }
                            }
                        }

                        // Null when the reply has no `maintenance` array.
                        maintenanceInfoJSONArray = data.optJSONArray("maintenance");

                        String companyName = data.optString("company");
                        company = companyName;
                        Configuration.INSTANCE.setCompany(companyName);

                        // Defaults to 0 when absent, and that 0 is still written to
                        // `Configuration`.
                        int index = data.optInt("company_index");
                        companyIndex = index;
                        Configuration.INSTANCE.setCompanyIndex(index);

                        int appIndexValue = data.optInt("appindex");
                        appindex = appIndexValue;
                        Configuration.INSTANCE.setAppindex(appIndexValue);
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.protocolLog(e.toString(), Logger.LogType.Warning);
                    // Any parse exception marks the response failed. Fields and `Configuration`
                    // values already set before the throw remain set.
                    setResultCode(-1);
                    setResultMsg("[Exception] " + e);
                }
            }
        }

        // True when the text is empty or consists only of whitespace characters
        private static boolean isBlank(CharSequence text) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // Both checks are needed: a non-breaking space fails `isWhitespace` but passes
                // `isSpaceChar`, so a `review_url` of only such spaces still counts as blank.
                if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                    return false;
                }
            }
            return true;
        }

        public final String getHiveCountry() {
            return hiveCountry;
        }

        /**
         * Setters change only this response object; `Configuration` keeps the values the
         * constructor pushed.
         */
        public final void setHiveCountry(String hiveCountry) {
            this.hiveCountry = hiveCountry;
        }

        public final String getReviewUrl() {
            return reviewUrl;
        }

        public final void setReviewUrl(String reviewUrl) {
            this.reviewUrl = reviewUrl;
        }

        public final String getCompany() {
            return company;
        }

        public final void setCompany(String company) {
            this.company = company;
        }

        public final int getCompanyIndex() {
            return companyIndex;
        }

        public final void setCompanyIndex(int companyIndex) {
            this.companyIndex = companyIndex;
        }

        public final int getAppindex() {
            return appindex;
        }

        public final void setAppindex(int appindex) {
            this.appindex = appindex;
        }

        public final org.json.JSONObject getTimezone() {
            return timezone;
        }

        public final void setTimezone(org.json.JSONObject timezone) {
            this.timezone = timezone;
        }

        public final org.json.JSONArray getAgreementJSONArray() {
            return agreementJSONArray;
        }

        public final void setAgreementJSONArray(org.json.JSONArray agreementJSONArray) {
            this.agreementJSONArray = agreementJSONArray;
        }

        public final org.json.JSONArray getMaintenanceInfoJSONArray() {
            return maintenanceInfoJSONArray;
        }

        public final void setMaintenanceInfoJSONArray(org.json.JSONArray maintenanceInfoJSONArray) {
            this.maintenanceInfoJSONArray = maintenanceInfoJSONArray;
        }
    }
}
