/*
 * Wraps CaptureVerifyData under data; getData returns null when that key is missing.
 */
package melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of payment/captchaVerify.
 */
public class CaptureVerifyResponse {

    @Expose
    @SerializedName("data")
    private CaptureVerifyData data;

    public CaptureVerifyData getData() {
        return data;
    }
}
