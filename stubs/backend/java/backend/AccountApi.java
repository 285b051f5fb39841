// Local stand-in for the airline's sign-in, OTP, captcha, registration, profile and password services.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The customer accounts (seeded from accounts.json, kept in memory): sign in, sign-in codes, registration,
 * profile and Air Rewards membership, new passwords.
 * <ul>
 * <li>POST {@code profile/login}: checks e-mail and password. When the account's hub (carrier) enforces a
 * sign-in code for the app's channel ({@code otpEnforcedChannels} of common-params.json contains the
 * request's {@code app.os}), a code is mailed to the account and {@code otpRequired} is answered; else the
 * session is signed in ({@link Sessions#signIn}), which {@code profile/checkLogged} then confirms.</li>
 * <li>POST {@code profile/validateOTP}: the mailed code, e-mail and password sign the session in.</li>
 * <li>POST {@code profile/regDetails}: the registration form's fields (visible, mandatory).</li>
 * <li>POST {@code profile/registerNewAccount}: a new account on the request's hub (an e-mail can hold one
 * account), with an Air Rewards ID (the account's e-mail) when {@code lmsRegistration} is asked.</li>
 * <li>POST {@code profile/profileDetails} / {@code profile/updateProfile}: the signed-in session's profile.</li>
 * <li>POST {@code profile/lmsValidation}: whether the e-mail may join Air Rewards (not a member yet) and the
 * family head's and referrer's e-mails are members. {@code profile/lmsRegister}: joins the signed-in
 * customer.</li>
 * <li>POST {@code profile/resetPassword}: a new password, mailed to the account.</li>
 * <li>Bot check: after {@value #FAILED_SIGN_INS_BEFORE_CHECK} wrong passwords in a row, the next session the
 * account signs in must pass a captcha before {@code profile/checkLogged} confirms it (it answers the
 * captcha page, {@link #botCheckPage}); the page's form posts to {@code profile/botCheck}
 * ({@link #botCheck}).</li>
 * </ul>
 * What the backend mails is kept per address ({@link #mailTo}).
 */
final class AccountApi {

    static final int FAILED_SIGN_INS_BEFORE_CHECK = 3;

    private final BackendData data;
    private final Sessions sessions;
    /** lower-case e-mail → account (the customers of accounts.json, then the registered ones). */
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** lower-case e-mail → the sign-in code last mailed to it and not used yet. */
    private final Map<String, String> pendingCodes = new ConcurrentHashMap<>();
    /** lower-case e-mail → the messages mailed to it, oldest first. */
    private final Map<String, List<String>> mail = new ConcurrentHashMap<>();
    private final AtomicLong nextCustomerId = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();

    AccountApi(BackendData data, Sessions sessions) {
        this.data = data;
        this.sessions = sessions;
        for (JsonElement element : data.accounts.getAsJsonArray("customers")) {
            JsonObject account = element.getAsJsonObject().deepCopy();
            account.addProperty("customerId", String.valueOf(nextCustomerId.incrementAndGet()));
            accounts.put(key(account.get("email").getAsString()), account);
        }
    }

    /** The messages the backend has mailed to the address, oldest first. */
    List<String> mailTo(String address) {
        List<String> sent = mail.get(key(address));
        return sent == null ? Collections.emptyList() : new ArrayList<>(sent);
    }

    Reply login(Request request) {
        JsonObject body = request.json();
        JsonObject account = account(Request.text(body, "dataModel.loginId"));
        if (account == null || !account.get("password").getAsString().equals(Request.text(body, "dataModel.password"))) {
            if (account != null) {
                account.addProperty("failedSignIns", failedSignIns(account) + 1);
            }
            return loginFailure("The e-mail or password is incorrect.");
        }
        String email = account.get("email").getAsString();
        if (codeRequired(account, Request.text(body, "dataModel.app.os"))) {
            String code = String.format("%06d", random.nextInt(1000000));
            pendingCodes.put(key(email), code);
            send(email, "Your sign-in code is " + code + ".");
            JsonObject answer = loginAnswer(account, sessions.session(Request.text(body, "dataModel.sessionId")), true);
            answer.getAsJsonObject("data").getAsJsonArray("messages").add("A sign-in code was sent to " + email + ".");
            return Reply.json(answer);
        }
        String sessionId = signIn(account);
        return Reply.json(loginAnswer(account, sessionId, false)).header("Set-Cookie", cookie(sessionId));
    }

    Reply validateOtp(Request request) {
        JsonObject body = request.json();
        JsonObject account = account(Request.text(body, "dataModel.loginId"));
        if (account == null || !account.get("password").getAsString().equals(Request.text(body, "dataModel.password"))) {
            return Reply.error(401, "The e-mail or password is incorrect.");
        }
        String email = account.get("email").getAsString();
        String code = pendingCodes.get(key(email));
        if (code == null || !code.equals(Request.text(body, "dataModel.otp"))) {
            return Reply.error(401, "The sign-in code is not valid.");
        }
        pendingCodes.remove(key(email));
        String sessionId = signIn(account);
        return Reply.json(loginAnswer(account, sessionId, false)).header("Set-Cookie", cookie(sessionId));
    }

    Reply regDetails(Request request) {
        JsonArray configList = new JsonArray();
        for (JsonElement element : data.accounts.getAsJsonArray("registrationFields")) {
            JsonObject field = element.getAsJsonObject();
            JsonObject config = new JsonObject();
            config.addProperty("groupId", "1");
            config.addProperty("fieldName", field.get("fieldName").getAsString());
            config.addProperty("userRegVisibilty", field.get("visible").getAsBoolean());
            config.addProperty("mandatory", field.get("mandatory").getAsBoolean());
            configList.add(config);
        }
        JsonObject answerData = new JsonObject();
        answerData.add("configList", configList);
        return Reply.json(answer("Registration details", answerData));
    }

    Reply registerNewAccount(Request request) {
        JsonObject model = request.json().getAsJsonObject("dataModel");
        JsonObject customer = model.getAsJsonObject("customer");
        String email = text(customer, "emailId").trim();
        String password = text(customer, "password");
        String carrierCode = text(model, "carrierCode");
        if (carrierCode.isEmpty()) {
            carrierCode = data.commonParams.getAsJsonObject("app").get("defaultCarrierCode").getAsString();
        }
        List<String> errors = new ArrayList<>();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add("Please enter a valid e-mail address.");
        } else if (accounts.containsKey(key(email))) {
            errors.add("An account already exists for " + email + ".");
        }
        if (password.length() < 6) {
            errors.add("The password must have at least 6 characters.");
        }
        if (text(customer, "firstName").trim().isEmpty() || text(customer, "lastName").trim().isEmpty()) {
            errors.add("Please enter the first and last name.");
        }
        if (!data.commonParams.getAsJsonObject("carriers").has(carrierCode)) {
            errors.add("Unknown hub " + carrierCode + ".");
        }
        if (!errors.isEmpty()) {
            return Reply.json(registerAnswer(errors, null));
        }
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("carrierCode", carrierCode);
        account.addProperty("customerId", String.valueOf(nextCustomerId.incrementAndGet()));
        account.addProperty("availablePoints", 0.0);
        account.addProperty("credit", 0.0);
        applyCustomer(account, customer);
        String message = "Your account was created.";
        if (model.has("lmsRegistration") && model.get("lmsRegistration").getAsBoolean() && isObject(model, "lmsDetails")) {
            joinAirRewards(account, model.getAsJsonObject("lmsDetails"));
            message += " Your Air Rewards ID is " + account.get("airRewardsId").getAsString() + ".";
        }
        accounts.put(key(email), account);
        return Reply.json(registerAnswer(errors, message));
    }

    Reply profileDetails(Request request) {
        JsonObject account = signedIn(Request.text(request.json(), "dataModel.sessionId"));
        JsonObject answerData = new JsonObject();
        if (account == null) {
            answerData.addProperty("success", false);
            answerData.add("messages", list("Please sign in again."));
            answerData.add("errors", list("Please sign in again."));
        } else {
            answerData.addProperty("success", true);
            answerData.add("customer", profile(account));
            answerData.add("lmsDetails", account.has("airRewardsId") ? lmsDetails(account) : JsonNull.INSTANCE);
            answerData.add("messages", new JsonArray());
            answerData.add("errors", new JsonArray());
        }
        return Reply.json(answer("Profile", answerData));
    }

    Reply updateProfile(Request request) {
        JsonObject model = request.json().getAsJsonObject("dataModel");
        JsonObject account = signedIn(text(model, "sessionId"));
        if (account == null) {
            return Reply.json(registerAnswer(list("Please sign in again."), null));
        }
        JsonObject customer = model.getAsJsonObject("customer");
        applyCustomer(account, customer);
        if (!text(customer, "password").isEmpty()) {
            account.addProperty("password", text(customer, "password"));
        }
        if (!text(customer, "dateOfBirth").isEmpty()) {
            account.addProperty("dateOfBirth", text(customer, "dateOfBirth").split("T")[0]);
        }
        return Reply.json(registerAnswer(new JsonArray(), "Your profile was updated."));
    }

    Reply lmsValidation(Request request) {
        JsonObject model = request.json().getAsJsonObject("dataModel");
        JsonArray errors = new JsonArray();
        String email = text(model, "emailId").trim();
        JsonObject member = account(email);
        if (member != null && member.has("airRewardsId")) {
            errors.add(email + " is already an Air Rewards member.");
        }
        String head = text(model, "headOFEmailId").trim();
        if (!head.isEmpty() && !isMember(head)) {
            errors.add("The family head " + head + " is not an Air Rewards member.");
        }
        String referrer = text(model, "refferedEmail").trim();
        if (!referrer.isEmpty() && !isMember(referrer)) {
            errors.add("The referring member " + referrer + " is not an Air Rewards member.");
        }
        return Reply.json(registerAnswer(errors, "You can join Air Rewards."));
    }

    Reply lmsRegister(Request request) {
        JsonObject model = request.json().getAsJsonObject("dataModel");
        JsonObject account = signedIn(text(model, "sessionId"));
        if (account == null) {
            return Reply.json(registerAnswer(list("Please sign in again."), null));
        }
        if (account.has("airRewardsId")) {
            return Reply.json(registerAnswer(list(account.get("email").getAsString() + " is already an Air Rewards member."), null));
        }
        joinAirRewards(account, isObject(model, "lmsDetails") ? model.getAsJsonObject("lmsDetails") : new JsonObject());
        return Reply.json(registerAnswer(new JsonArray(),
                "Welcome to Air Rewards. Your Air Rewards ID is " + account.get("airRewardsId").getAsString() + "."));
    }

    Reply resetPassword(Request request) {
        String loginId = Request.text(request.json(), "dataModel.loginId");
        JsonObject account = account(loginId);
        if (account == null) {
            return Reply.json(registerAnswer(list("No account was found for " + loginId + "."), null));
        }
        String email = account.get("email").getAsString();
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            password.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        account.addProperty("password", password.toString());
        send(email, "Your new password is " + password + ".");
        return Reply.json(registerAnswer(new JsonArray(), "A new password was sent to " + email + "."));
    }

    /** The captcha page's form (application/x-www-form-urlencoded: session, answer). */
    Reply botCheck(Request request) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.body().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String sessionId = form.get("session");
        String letters = sessions.botCheck(sessionId);
        if (letters == null) {
            return Reply.html(200, "<!DOCTYPE html><html><body><p>Nothing to check. You can go back to the app.</p></body></html>");
        }
        if (!letters.equalsIgnoreCase(String.valueOf(form.get("answer")).trim())) {
            String next = letters();
            sessions.requireBotCheck(sessionId, next);
            return Reply.html(200, botCheckPage(request, sessionId, next));
        }
        sessions.passBotCheck(sessionId);
        return Reply.html(200, "<!DOCTYPE html><html><body><p>Thank you. You can go back to the app.</p></body></html>");
    }

    /** The captcha page a session that has to pass the bot check gets instead of JSON. */
    static String botCheckPage(Request request, String sessionId, String letters) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Security check</title></head><body>"
                + "<h1>Security check</h1><p>Please type the letters below (captcha).</p>"
                + "<p id=\"letters\">" + letters + "</p>"
                + "<form method=\"post\" action=\"" + request.backendUrl() + LocalBackend.API.substring(1) + "profile/botCheck\">"
                + "<input type=\"hidden\" name=\"session\" value=\"" + sessionId + "\">"
                + "<input type=\"text\" name=\"answer\"><button type=\"submit\">Continue</button></form></body></html>";
    }

    /** Signs a new session in as the account; it must pass a bot check after too many wrong passwords. */
    private String signIn(JsonObject account) {
        String sessionId = sessions.signIn(account.get("email").getAsString());
        if (failedSignIns(account) >= FAILED_SIGN_INS_BEFORE_CHECK) {
            sessions.requireBotCheck(sessionId, letters());
        }
        account.addProperty("failedSignIns", 0);
        return sessionId;
    }

    private static int failedSignIns(JsonObject account) {
        return account.has("failedSignIns") ? account.get("failedSignIns").getAsInt() : 0;
    }

    private String letters() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ";
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            letters.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return letters.toString();
    }

    private JsonObject account(String email) {
        return email == null ? null : accounts.get(key(email));
    }

    private JsonObject signedIn(String sessionId) {
        return account(sessions.loginId(sessionId));
    }

    private boolean isMember(String email) {
        JsonObject account = account(email);
        return account != null && account.has("airRewardsId");
    }

    /** Whether the account's hub enforces a sign-in code for the channel (the app's os). */
    private boolean codeRequired(JsonObject account, String os) {
        JsonObject params = data.commonParams.getAsJsonObject("carriers")
                .getAsJsonObject(account.get("carrierCode").getAsString());
        if (params == null || os == null || !params.has("otpEnforcedChannels")) {
            return false;
        }
        for (String channel : params.get("otpEnforcedChannels").getAsString().split(",")) {
            if (channel.trim().equalsIgnoreCase(os)) {
                return true;
            }
        }
        return false;
    }

    private void joinAirRewards(JsonObject account, JsonObject lmsDetails) {
        account.addProperty("airRewardsId", account.get("email").getAsString());
        account.addProperty("availablePoints", 0.0);
        for (String field : new String[]{"language", "passportNum", "headOFEmailId", "refferedEmail"}) {
            if (!text(lmsDetails, field).isEmpty()) {
                account.addProperty(field, text(lmsDetails, field));
            }
        }
        if (!text(lmsDetails, "dateOfBirth").isEmpty()) {
            account.addProperty("dateOfBirth", text(lmsDetails, "dateOfBirth").split("T")[0]);
        }
    }

    /** Copies the non-empty fields of a registration's or update's customer onto the account. */
    private void applyCustomer(JsonObject account, JsonObject customer) {
        copy(customer, "title", account, "title");
        copy(customer, "firstName", account, "firstName");
        copy(customer, "lastName", account, "lastName");
        copy(customer, "gender", account, "gender");
        copy(customer, "nationalityCode", account, "nationality");
        copy(customer, "countryCode", account, "country");
        if (!isObject(customer, "customerContact")) {
            return;
        }
        JsonObject contact = customer.getAsJsonObject("customerContact");
        copy(contact, "alternativeEmailId", account, "alternativeEmail");
        if (isObject(contact, "mobileNumber") && !text(contact.getAsJsonObject("mobileNumber"), "number").isEmpty()) {
            JsonObject number = contact.getAsJsonObject("mobileNumber");
            JsonObject mobile = new JsonObject();
            mobile.addProperty("countryCode", text(number, "countryCode"));
            mobile.addProperty("areaCode", text(number, "areaCode"));
            mobile.addProperty("number", text(number, "number"));
            account.add("mobile", mobile);
        }
        if (isObject(contact, "address")) {
            JsonObject address = contact.getAsJsonObject("address");
            copy(address, "streetAddress1", account, "address");
            copy(address, "city", account, "city");
            copy(address, "zipCode", account, "zipCode");
        }
    }

    private static void copy(JsonObject from, String fromKey, JsonObject to, String toKey) {
        String value = text(from, fromKey).trim();
        if (!value.isEmpty()) {
            to.addProperty(toKey, value);
        }
    }

    /** {@code models.response.LoginResponse} of a signed-in (or code-awaiting) account. */
    private JsonObject loginAnswer(JsonObject account, String sessionId, boolean otpRequired) {
        JsonObject answerData = new JsonObject();
        answerData.addProperty("success", true);
        answerData.addProperty("otpRequired", otpRequired);
        answerData.addProperty("sessionId", sessionId);
        answerData.addProperty("carrierCode", account.get("carrierCode").getAsString());
        if (!otpRequired) {
            answerData.addProperty("totalCustomerCredit", account.has("credit") ? account.get("credit").getAsDouble() : 0.0);
            if (account.has("airRewardsId")) {
                JsonObject lms = new JsonObject();
                lms.addProperty("emailConfirmed", true);
                lms.addProperty("ffid", account.get("airRewardsId").getAsString());
                lms.addProperty("availablePoints", account.get("availablePoints").getAsDouble());
                answerData.add("loggedInLmsDetails", lms);
            }
            JsonObject details = new JsonObject();
            details.addProperty("title", text(account, "title"));
            details.addProperty("firstName", text(account, "firstName"));
            details.addProperty("lastName", text(account, "lastName"));
            details.addProperty("emailId", account.get("email").getAsString());
            details.addProperty("dateOfBirth", text(account, "dateOfBirth").isEmpty() ? null : text(account, "dateOfBirth") + "T00:00:00");
            details.addProperty("nationality", text(account, "nationality"));
            details.addProperty("country", text(account, "country"));
            if (isObject(account, "mobile")) {
                details.add("mobile", account.getAsJsonObject("mobile").deepCopy());
            }
            answerData.add("loggedInCustomerDetails", details);
        }
        answerData.add("messages", new JsonArray());
        answerData.add("errors", new JsonArray());
        return answer("Signed in", answerData);
    }

    private static Reply loginFailure(String error) {
        JsonObject answerData = new JsonObject();
        answerData.addProperty("success", false);
        answerData.addProperty("otpRequired", false);
        answerData.addProperty("carrierCode", "");
        answerData.add("messages", new JsonArray());
        answerData.add("errors", list(error));
        return Reply.json(answer(error, answerData));
    }

    /** {@code models.response.FetchUserProfileData.CustomerData} of the account. */
    private static JsonObject profile(JsonObject account) {
        JsonObject customer = new JsonObject();
        customer.addProperty("title", text(account, "title"));
        customer.addProperty("firstName", text(account, "firstName"));
        customer.addProperty("lastName", text(account, "lastName"));
        customer.addProperty("gender", text(account, "gender"));
        customer.addProperty("dateOfBirth", text(account, "dateOfBirth").isEmpty() ? null : text(account, "dateOfBirth") + "T00:00:00");
        customer.addProperty("nationalityCode", text(account, "nationality"));
        customer.addProperty("countryCode", text(account, "country"));
        customer.addProperty("customerID", account.get("customerId").getAsString());
        customer.addProperty("status", "A");
        customer.addProperty("password", account.get("password").getAsString());
        JsonObject contact = new JsonObject();
        contact.addProperty("emailAddress", account.get("email").getAsString());
        if (isObject(account, "mobile")) {
            JsonObject mobile = new JsonObject();
            mobile.addProperty("countryCode", text(account.getAsJsonObject("mobile"), "countryCode"));
            mobile.addProperty("number", text(account.getAsJsonObject("mobile"), "areaCode")
                    + text(account.getAsJsonObject("mobile"), "number"));
            contact.add("mobileNumber", mobile);
        }
        JsonObject address = new JsonObject();
        address.addProperty("streetAddress1", text(account, "address"));
        address.addProperty("streetAddress2", "");
        address.addProperty("city", text(account, "city"));
        address.addProperty("zipCode", text(account, "zipCode"));
        contact.add("address", address);
        contact.addProperty("alternativeEmailId", text(account, "alternativeEmail"));
        customer.add("customerContact", contact);
        return customer;
    }

    private static JsonObject lmsDetails(JsonObject account) {
        JsonObject lms = new JsonObject();
        lms.addProperty("ffid", account.get("airRewardsId").getAsString());
        lms.addProperty("refferedEmail", account.has("refferedEmail") ? text(account, "refferedEmail") : null);
        lms.addProperty("headOFEmailId", account.has("headOFEmailId") ? text(account, "headOFEmailId") : null);
        lms.addProperty("dateOfBirth", text(account, "dateOfBirth").isEmpty() ? null : text(account, "dateOfBirth") + "T00:00:00");
        lms.addProperty("language", account.has("language") ? text(account, "language") : "en");
        lms.addProperty("passportNum", text(account, "passportNum"));
        return lms;
    }

    /**
     * {@code models.response.RegisterResponse}, {@code LmsValidationResponse} / {@code UpdateLmsUserResponse}:
     * message code 200; success when there are no errors.
     */
    private static JsonObject registerAnswer(List<String> errors, String message) {
        return registerAnswer(list(errors.toArray(new String[0])), message);
    }

    private static JsonObject registerAnswer(JsonArray errors, String message) {
        JsonObject answerData = new JsonObject();
        answerData.addProperty("success", errors.size() == 0);
        answerData.add("errors", errors);
        // The app reads messages[0] when there are errors: they are repeated there.
        answerData.add("messages", errors.size() == 0 ? list(message) : errors.deepCopy());
        return answer(errors.size() == 0 ? message : errors.get(0).getAsString(), answerData);
    }

    /** {message: {code 200, the text}, data}. */
    private static JsonObject answer(String text, JsonObject answerData) {
        JsonObject answer = new JsonObject();
        answer.add("message", message("200", text));
        answer.add("data", answerData);
        return answer;
    }

    private static JsonObject message(String code, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("code", code);
        message.addProperty("title", text);
        message.addProperty("description", text);
        return message;
    }

    void send(String email, String text) {
        mail.computeIfAbsent(key(email), k -> Collections.synchronizedList(new ArrayList<>())).add(text);
    }

    private static String cookie(String sessionId) {
        return "__Secure-AAID=" + sessionId + "; Path=/; Secure; HttpOnly";
    }

    private static JsonArray list(String... texts) {
        JsonArray list = new JsonArray();
        for (String text : texts) {
            list.add(text);
        }
        return list;
    }

    private static boolean isObject(JsonObject object, String member) {
        return object.has(member) && object.get(member).isJsonObject();
    }

    /** The string member, or "" when it is missing or null. */
    private static String text(JsonObject object, String member) {
        JsonElement element = object.get(member);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static String key(String email) {
        return email.trim().toLowerCase();
    }
}
