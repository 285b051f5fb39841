// Local stand-in for the airline's app store's listing page (read by the version check).
package backend;

import com.google.gson.JsonObject;

/**
 * GET {@code /store/apps/details?id=<package>}: the app store's page of an app (store.json), whose
 * current version is in {@code <span itemprop="softwareVersion">…</span>} (read by GetAppVersion).
 */
final class StoreApi {

    private final BackendData data;

    StoreApi(BackendData data) {
        this.data = data;
    }

    Reply details(Request request) {
        String id = request.query("id");
        JsonObject app = id == null ? null : BackendData.find(data.store, "id", id);
        if (app == null) {
            return Reply.html(404, "<!DOCTYPE html><html><body><h1>Not found</h1><p>No app " + id
                    + "</p></body></html>");
        }
        String name = app.get("name").getAsString();
        return Reply.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                + " - Apps</title></head><body><h1 itemprop=\"name\">" + name + "</h1><div>"
                + app.get("id").getAsString() + "</div><div>Current Version <span itemprop=\"softwareVersion\">"
                + app.get("softwareVersion").getAsString() + "</span></div></body></html>");
    }
}
