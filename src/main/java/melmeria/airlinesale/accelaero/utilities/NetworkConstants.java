/*
 * Shared constants for network calls: a success status kept as text, API and app version values,
 * tenant, device and key-name strings, a boarding-pass action code, and socket timeouts with a
 * separate value for payment.
 */
package melmeria.airlinesale.accelaero.utilities;

public class NetworkConstants {
    public static final String SUCCESS_CODE_200 = "200";
    public static final int API_VERSION_CODE = 1;
    public static final String TENANT_CODE = "SITA";
    public static final String TOKEN = "token";
    public static final String API_KEY = "api_key";
    public static final String DEVICE_TYPE = "android";
    public static final String APP_VERSION = "13.4.0";

    public static final String SEND_BOARDING_PASS_ACTION_CODE = "FNDBOK";
    public static final int API_SERVICE_SOCKET_TIMEOUT = 90;
    public static final int API_SERVICE_SOCKET_TIMEOUT_PAYMENT = 10;

}
