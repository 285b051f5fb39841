package backend;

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

    /** The login id signed in on the session, or null when it is a guest's or unknown. */
    String loginId(String sessionId) {
        String loginId = sessionId == null ? null : sessions.get(sessionId);
        return loginId == null || loginId.isEmpty() ? null : loginId;
    }
}
