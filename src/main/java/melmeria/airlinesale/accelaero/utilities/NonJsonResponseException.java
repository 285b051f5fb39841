/*
 * Exception that keeps a response body which could not be read as JSON, with a fixed message and
 * the whole text kept for callers. Being an IOException, it travels the same failure path as
 * network errors.
 */
package melmeria.airlinesale.accelaero.utilities;

import java.io.IOException;

/**
 * Thrown by ApiClientNew when a response body is not JSON, e.g. a captcha or bot-wall HTML page.
 * As an IOException it reaches Callback.onFailure, where callers read the page with getRawBody.
 */
public class NonJsonResponseException extends IOException {

    private final String rawBody;

    public NonJsonResponseException(String rawBody) {
        super("Response body is not JSON");
        this.rawBody = rawBody;
    }

    public String getRawBody() {
        return rawBody;
    }
}
