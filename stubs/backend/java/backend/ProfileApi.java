// Local stand-in for the airline's session check service (profile/checkLogged).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * POST {@code profile/checkLogged}: whether the request's session is signed in as the request's
 * {@code loginId} ({@code models.response.LogedInCheckResponse}). Sessions are signed in by
 * {@link Sessions#signIn}; a guest's or an unknown session answers {@code customerLoggedIn} false. A session
 * that still has to pass a bot check (AccountApi) gets the captcha page (HTML) instead.
 */
final class ProfileApi {

    private final Sessions sessions;

    ProfileApi(Sessions sessions) {
        this.sessions = sessions;
    }

    Reply checkLogged(Request request) {
        JsonObject body = request.json();
        String sessionId = Request.text(body, "dataModel.sessionId");
        String loginId = Request.text(body, "dataModel.loginId");
        String letters = sessions.botCheck(sessionId);
        if (letters != null) {
            return Reply.html(200, AccountApi.botCheckPage(request, sessionId, letters));
        }
        String signedIn = sessions.loginId(sessionId);
        boolean loggedIn = signedIn != null && (loginId == null || signedIn.equalsIgnoreCase(loginId));

        JsonObject data = new JsonObject();
        data.addProperty("success", true);
        data.addProperty("customerLoggedIn", loggedIn);
        data.addProperty("transactionId", Request.text(body, "dataModel.transactionId"));
        data.add("errors", new JsonArray());
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.add("messages", new JsonArray());
        return Reply.json(answer);
    }
}
