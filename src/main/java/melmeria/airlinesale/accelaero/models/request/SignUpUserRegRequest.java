/*
 * Body for fetching the sign-up field configuration: an outer dataModel wrapper around the nested
 * SignUpData. SignUpData carries the carrier code and an App that is set afterwards.
 */
package melmeria.airlinesale.accelaero.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of profile/regDetails (sign-up field configuration).
 */
public class SignUpUserRegRequest {

    @Expose
    @SerializedName("dataModel")
    private SignUpData dataModel;

    public SignUpUserRegRequest(SignUpData dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Data model of the sign-up field configuration request.
     */
    public static class SignUpData {

        @Expose
        @SerializedName("app")
        private App app;
        @Expose
        @SerializedName("carrierCode")
        private String carrierCode;

        /**
         * Only the carrier code is needed at construction; app stays null, and so absent from the
         * JSON, until setApp runs.
         */
        public SignUpData(String carrierCode) {
            this.carrierCode = carrierCode;
        }

        public void setApp(App app) {
            this.app = app;
        }
    }
}
