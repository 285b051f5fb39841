/*
 * Runs the process-wide setup when the app starts. The startup order matters: it first publishes
 * itself as the static context, then opens the preference store, caches the language, and finally
 * builds the API client, which needs the context. It also keeps the app data, a lazily loaded copy
 * of a stored preference, together with the language, with some flags that other screens share.
 */
package melmeria.airlinesale.accelaero.app;

import melmeria.airlinesale.accelaero.apiclient.ApiClientNew;
import melmeria.airlinesale.accelaero.apiclient.IApiClientnew;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.prefence.AppPrefence;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * The application: sets up the preferences store and the API client, and keeps the app data
 * (cached here, stored in the APP_DATA preference).
 */
public class AirArebiaApplication extends Application {

    /**
     * Set in onCreate and never cleared; static callers see null only before the app has started.
     */
    private static AirArebiaApplication appContext;

    /**
     * Set once the splash screen has routed onwards; Utility.refreshApplication resets it.
     */
    public boolean isRefreshApplication;
    /**
     * The intent of a push message that opened the app. SplashActivity merges its extras and
     * clears it.
     */
    public Intent notificationIntent;

    private AppData appData;
    private String language;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before ApiClientNew.init, which looks up the main executor through getContext.
        appContext = this;
        // Must come before any preference read, including the language read on the next line.
        AppPrefence.INSTANCE.initAppPreferences(this);
        language = AppPrefence.INSTANCE.getAppLanguageCode();
        // Builds both API instances with the base URL in effect at startup.
        ApiClientNew.init(IApiClientnew.class);
    }

    public static AirArebiaApplication getAppContext() {
        return appContext;
    }

    /**
     * Null until the application has been created.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Returns the cached app data, read from the APP_DATA preference on first use. Null when none
     * is stored.
     */
    public AppData getAppData() {
        // If nothing is stored, the cache stays null, so the preference is read again on every
        // call until data exists.
        if (appData == null) {
            appData = AppPrefence.INSTANCE.getAppdata(AppPrefence.SharedPreferncesKeys.APP_DATA.toString());
        }
        return appData;
    }

    /**
     * Replaces the app data and its stored copy; null clears both.
     */
    public void updateAppData(AppData appData) {
        this.appData = appData;
        // Writes the stored copy at the same moment the cache changes, so a later cold start reads
        // the same data.
        AppPrefence.INSTANCE.setAppdata(AppPrefence.SharedPreferncesKeys.APP_DATA.toString(), appData);
    }

    public EnumConstants.AppConfiguration getAppConfiguration() {
        return EnumConstants.AppConfiguration.AIR_ARABIA;
    }

    /**
     * Read once from preferences at startup; setLanguage changes only this in-memory value and
     * does not write it back.
     */
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
