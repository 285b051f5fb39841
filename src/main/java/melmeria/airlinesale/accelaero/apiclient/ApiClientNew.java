/*
 * Holds the app's HTTP stack as static state. A single base OkHttpClient carries the backend
 * redirect. init derives two Retrofit APIs from it that differ only in their timeouts, adding the
 * cookie and non-JSON interceptors to each. Order matters: init must run before getRequest or
 * getApiRequestLessTime is called, otherwise they return null, and it needs the application
 * context for the callback executor. AirArebiaApplication.onCreate meets both needs.
 */
package melmeria.airlinesale.accelaero.apiclient;

import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.utilities.NetworkConstants;
import melmeria.airlinesale.accelaero.utilities.NonJsonResponseException;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit API (Gson bodies, OkHttp) for the current baseURL. Callbacks run on the
 * main thread.
 *
 * When the Java system property "backend.url" is set (e.g. "http://127.0.0.1:8099/"), every
 * request, relative or absolute, is sent to its scheme, host and port instead, keeping its path
 * and query.
 */
public class ApiClientNew {

    /**
     * Read only when the APIs are built, so changing it has no effect until init is called again.
     */
    public static String baseURL = "https://androidapi.airline.example/mobile-engine/api/";

    private static final String SECURE_ID_COOKIE = "__Secure-AAID=";

    /**
     * Built lazily on first use and then shared; the Retrofit clients are derived from it and so
     * share its interceptors.
     */
    private static OkHttpClient httpClient;
    private static IApiClientnew request;
    private static IApiClientnew requestLessTime;

    /**
     * Builds the API again for the current baseURL.
     */
    public static void init(Class<IApiClientnew> service) {
        // Each call builds new APIs and replaces the earlier ones. Callers that kept the previous
        // instance keep using the old base URL.
        request = buildRetrofit(NetworkConstants.API_SERVICE_SOCKET_TIMEOUT).create(service);
        requestLessTime = buildRetrofit(NetworkConstants.API_SERVICE_SOCKET_TIMEOUT_PAYMENT).create(service);
    }

    public static IApiClientnew getRequest() {
        return request;
    }

    /**
     * The same API with the short payment timeout.
     */
    public static IApiClientnew getApiRequestLessTime() {
        return requestLessTime;
    }

    /**
     * The plain OkHttp client (backend rewrite only) for requests outside the JSON API, such as
     * the store page GetAppVersion reads.
     */
    public static OkHttpClient getHttpClient() {
        // Only the redirect interceptor is set here. The cookie and JSON check are added only in
        // the derived API clients.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(ApiClientNew::redirectToBackend)
                    .connectTimeout(NetworkConstants.API_SERVICE_SOCKET_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(NetworkConstants.API_SERVICE_SOCKET_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(NetworkConstants.API_SERVICE_SOCKET_TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    private static Retrofit buildRetrofit(int timeoutSeconds) {
        // newBuilder copies the shared client's redirect interceptor, so the order becomes
        // redirect, cookie, then JSON check. The timeouts given here replace the ones copied from
        // the shared client.
        OkHttpClient client = getHttpClient().newBuilder()
                .addInterceptor(ApiClientNew::addSecureIdCookie)
                .addInterceptor(ApiClientNew::rejectNonJsonBody)
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(AirArebiaApplication.getContext()))
                .build();
    }

    /**
     * Sends the request to the backend named by the "backend.url" system property, if set.
     */
    private static Response redirectToBackend(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // Read again on every request, so setting or clearing the property takes effect without
        // rebuilding the clients.
        String backendUrl = System.getProperty("backend.url");
        if (backendUrl == null || backendUrl.isEmpty()) {
            return chain.proceed(original);
        }
        // HttpUrl.get throws IllegalArgumentException for a value that does not parse as an http
        // or https URL, so a malformed property makes every request fail.
        HttpUrl backend = HttpUrl.get(backendUrl);
        HttpUrl url = original.url().newBuilder()
                .scheme(backend.scheme())
                .host(backend.host())
                .port(backend.port())
                .build();
        return chain.proceed(original.newBuilder().url(url).build());
    }

    /**
     * Sends the stored "__Secure-AAID" cookie (see Utility.getSecureIdKeyFromResponseHeaders).
     */
    private static Response addSecureIdCookie(Interceptor.Chain chain) throws IOException {
        String secureIdKey = AppPrefence.INSTANCE.getSecureIdKey();
        // The stored value is the whole name=value pair; anything else, including a missing value,
        // sends the request as it is.
        if (secureIdKey == null || !secureIdKey.startsWith(SECURE_ID_COOKIE)) {
            return chain.proceed(chain.request());
        }
        // addHeader adds a Cookie header alongside any existing one rather than replacing it.
        return chain.proceed(chain.request().newBuilder().addHeader("Cookie", secureIdKey).build());
    }

    /**
     * A text body that does not start with '{' or '[' (a captcha or error page) becomes a
     * NonJsonResponseException, which reaches Callback.onFailure. Empty bodies and binary bodies
     * (the captcha image) pass.
     */
    private static Response rejectNonJsonBody(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // A response with no body is returned as it is.
        if (response.body() == null) {
            return response;
        }
        MediaType type = response.body().contentType();
        // Only text types, JSON types and a missing content type are inspected. For example
        // image/png passes unread, while application/json and text/html are both checked.
        if (type != null && !"text".equals(type.type()) && !type.subtype().contains("json")) {
            return response;
        }
        // peekBody copies the whole body without consuming it, so the converter can still read it
        // afterwards; a very large body is fully held in memory here.
        String rawBody = response.peekBody(Long.MAX_VALUE).string();
        String trimmed = rawBody.trim();
        // Leading whitespace is ignored, so a body such as a newline followed by a brace still
        // passes, and a blank body passes too.
        if (!trimmed.isEmpty() && !trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            // Closed before throwing because the caller never receives this response to close it.
            response.close();
            throw new NonJsonResponseException(rawBody);
        }
        return response;
    }
}
