/*
 * Holds the captcha check result together with the server's messages and errors lists.
 */
package melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of the captcha check.
 */
public class CaptureVerifyData {

    /**
     * Primitive, so a response without captchaTrue reads as a failed check; messages and errors
     * stay null when absent.
     */
    @Expose
    @SerializedName("captchaTrue")
    private boolean captchaTrue;
    @Expose
    @SerializedName("messages")
    private List<String> messages;
    @Expose
    @SerializedName("errors")
    private List<String> errors;

    public boolean isCaptchaTrue() {
        return captchaTrue;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getErrors() {
        return errors;
    }
}
