// Local stand-in for the airline's session and transaction store.
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sessions and transactions the backend has issued, kept in memory while it runs.
 * <p>
 * A session is issued by the first flight search of a guest (or, later, by the sign-in endpoint, which
 * calls {@link #signIn}); a transaction is one booking flow, issued by flightSearch and sent back by the
 * app on moveFlightCalendar, flightSearchFare and the calls after them.
 */
final class Sessions {

    /** sessionId → login id of the signed-in customer, "" for a guest session. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** transactionId → the session it belongs to. */
    private final Map<String, String> transactions = new ConcurrentHashMap<>();
    /** sessionId → the letters of the bot check (captcha) the session has to pass (see AccountApi). */
    private final Map<String, String> botChecks = new ConcurrentHashMap<>();
    /** transactionId → the last priced choice of flights (flightSearchFare's answer data), for the checkout. */
    private final Map<String, JsonObject> quotes = new ConcurrentHashMap<>();

    /** The given session when the backend knows it, else a new guest session. */
    String session(String sessionId) {
        if (sessionId != null && sessions.containsKey(sessionId)) {
            return sessionId;
        }
        String issued = UUID.randomUUID().toString();
        sessions.put(issued, "");
        return issued;
    }

    /** A new transaction in the session. */
    String newTransaction(String sessionId) {
        String issued = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        transactions.put(issued, sessionId);
        return issued;
    }

    boolean knowsTransaction(String transactionId) {
        return transactionId != null && transactions.containsKey(transactionId);
    }

    /** Signs the customer in: a new session of that login id (for the sign-in endpoint). */
    String signIn(String loginId) {
        String issued = UUID.randomUUID().toString();
        sessions.put(issued, loginId);
        return issued;
    }

    /** Asks the session to pass a bot check (captcha) before it counts as signed in; the letters to type. */
    void requireBotCheck(String sessionId, String letters) {
        botChecks.put(sessionId, letters);
    }

    /** The letters of the bot check the session still has to pass, or null. */
    String botCheck(String sessionId) {
        return sessionId == null ? null : botChecks.get(sessionId);
    }

    void passBotCheck(String sessionId) {
        botChecks.remove(sessionId);
    }

    /** The login id signed in on the session, or null when it is a guest's or unknown. */
    String loginId(String sessionId) {
        String loginId = sessionId == null ? null : sessions.get(sessionId);
        return loginId == null || loginId.isEmpty() ? null : loginId;
    }

    /** Keeps the priced flights of the transaction (flightSearchFare). */
    void quote(String transactionId, JsonObject quote) {
        quotes.put(transactionId, quote);
    }

    /** The priced flights of the transaction, or null. */
    JsonObject quote(String transactionId) {
        return transactionId == null ? null : quotes.get(transactionId);
    }

    /** The session the transaction belongs to, or null. */
    String sessionOf(String transactionId) {
        return transactionId == null ? null : transactions.get(transactionId);
    }
}
