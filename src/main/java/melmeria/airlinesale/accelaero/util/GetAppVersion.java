/*
 * Checks on a background thread whether an update is needed and reports the answer to
 * OnCheckVersionInterface on the main thread. doInBackground fetches the store page through
 * ApiClientNew's OkHttp client. Jsoup then pulls out the text of the first element marked
 * softwareVersion, and isNewer compares it with the installed version. onPostExecute passes the
 * Boolean on, and every failure path yields false.
 */
package melmeria.airlinesale.accelaero.util;

import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.callback.OnCheckVersionInterface;

import android.content.Context;
import android.os.AsyncTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the app's store page and tells the listener whether the store version is newer than the
 * installed one (true: the user must update). A page that cannot be read or has no version
 * counts as no update.
 */
public class GetAppVersion extends AsyncTask<Void, Void, Boolean> {

    /**
     * The package name is appended directly as the id query value.
     */
    private static final String STORE_PAGE_URL = "https://play.google.com/store/apps/details?id=";

    private final OnCheckVersionInterface listener;
    private final String packageName;
    private final String currentVersion;

    /**
     * The Huawei build reads the same store page, so isHuawei changes nothing here.
     */
    public GetAppVersion(OnCheckVersionInterface listener, Context context, String packageName,
                         String currentVersion, boolean isHuawei) {
        this.listener = listener;
        this.packageName = packageName;
        this.currentVersion = currentVersion;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Request request = new Request.Builder().url(STORE_PAGE_URL + packageName).get().build();
        // try-with-resources closes the response on every path, including the early returns.
        try (Response response = ApiClientNew.getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            Element version = Jsoup.parse(response.body().string())
                    .selectFirst("[itemprop=softwareVersion]");
            if (version == null) {
                return false;
            }
            return isNewer(version.text().trim(), currentVersion);
        } catch (Exception e) {
            // Network errors, parse errors and a non-numeric version part all end here as no
            // update.
            StackTraceUtility.printMelmeRiaStackTrace(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean showDialog) {
        // Runs on the main thread; the value is never null, because every path of doInBackground
        // returns a boolean.
        listener.onVersionTaskCompleted(showDialog);
    }

    /**
     * Compares dotted versions part by part as numbers, e.g. "13.10.0" is newer than "13.4.0".
     * A missing part counts as 0.
     */
    private static boolean isNewer(String storeVersion, String installedVersion) {
        // split takes a regex, so the dot is escaped; an unescaped dot would match every
        // character.
        String[] store = storeVersion.split("\\.");
        String[] installed = installedVersion.split("\\.");
        // Example: store "2.1.1" against installed "2.1" reads the missing third part as 0, so 1 >
        // 0 gives true; "2.1" against "2.1.0" is equal throughout and gives false.
        for (int i = 0; i < Math.max(store.length, installed.length); i++) {
            // A non-numeric part makes parseInt throw NumberFormatException, which the catch in
            // doInBackground turns into false.
            int storePart = i < store.length ? Integer.parseInt(store[i].trim()) : 0;
            int installedPart = i < installed.length ? Integer.parseInt(installed[i].trim()) : 0;
            if (storePart != installedPart) {
                return storePart > installedPart;
            }
        }
        return false;
    }
}
