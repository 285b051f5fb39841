/*
 * Lets the user type card details for an Adyen payment method and returns them to the fragment
 * that opened the screen. Companion.start launches the screen with the PaymentMethod as a
 * parcelable extra and the fixed request code. onCreate reads that method back for the title and
 * type. submitCard checks the five fields, builds an AdyenCardComponentResponse wrapped in a root
 * object, and finishes with RESULT_OK and the root's string form; the back control instead
 * finishes with RESULT_CANCELED. The companion also holds the environment settings and the list
 * helpers that the payment screens use to split gateways and cards by category and currency.
 */
package melmeria.airlinesale.accelaero.activities.adyen.components;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.BaseActivity;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.Cards;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.PaymentGateways;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen.AdyenCardComponentResponse;
import melmeria.airlinesale.accelaero.models.response.PaymentOptionResponse.adyen.AdyenCardComponentResponseRoot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.core.api.Environment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adyen card screen: collects the card fields of the chosen Adyen payment method and returns them
 * to the payment screen as the card component's JSON (extra ADYEN_COMPONENT_RESPONSE, request code
 * 4224343). The app works against Adyen's test environment, which takes card data unencrypted when
 * each value carries the "test_" prefix.
 */
public class CardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The single companion instance; its private constructor keeps callers to this one object,
     * reached as CardActivity.Companion.
     */
    public static final Companion Companion = new Companion();

    /**
     * Request code passed by start; the result comes back to the opening fragment under this code.
     */
    public static final int REQUEST_CODE = 4224343;
    public static final String PAYMENT_METHOD = "PAYMENT_METHOD";
    public static final String ADYEN_COMPONENT_RESPONSE = "ADYEN_COMPONENT_RESPONSE";

    /**
     * Prepended to the card number, expiry month, expiry year and security code, but not to the
     * holder name.
     */
    private static final String TEST_VALUE_PREFIX = "test_";

    private PaymentMethod paymentMethod;
    private EditText holderNameInput, cardNumberInput, expiryMonthInput, expiryYearInput, securityCodeInput;
    private TextView errorText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adyen_card);
        // May be null if the screen is opened without start; the title then keeps its layout text,
        // and submitCard falls back to type "scheme".
        paymentMethod = getIntent().getParcelableExtra(PAYMENT_METHOD);

        TextView titleText = findViewById(R.id.tv_adyen_card_title);
        if (paymentMethod != null && !TextUtils.isEmpty(paymentMethod.getName())) {
            titleText.setText(paymentMethod.getName());
        }
        holderNameInput = findViewById(R.id.et_adyen_holder_name);
        cardNumberInput = findViewById(R.id.et_adyen_card_number);
        expiryMonthInput = findViewById(R.id.et_adyen_expiry_month);
        expiryYearInput = findViewById(R.id.et_adyen_expiry_year);
        securityCodeInput = findViewById(R.id.et_adyen_security_code);
        errorText = findViewById(R.id.tv_adyen_card_error);
        findViewById(R.id.btn_adyen_card_pay).setOnClickListener(this);
        findViewById(R.id.iv_adyen_card_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_adyen_card_pay:
                submitCard();
                break;
            case R.id.iv_adyen_card_back:
                // Back reports a cancel with no data, so the caller gets no
                // ADYEN_COMPONENT_RESPONSE extra.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    private void submitCard() {
        // Only spaces are removed, so "4111 1111 1111 1111" becomes 16 digits, while dashes or
        // other separators make the check below fail.
        String cardNumber = cardNumberInput.getText().toString().replace(" ", "");
        String month = expiryMonthInput.getText().toString().trim();
        String year = expiryYearInput.getText().toString().trim();
        String securityCode = securityCodeInput.getText().toString().trim();
        String holderName = holderNameInput.getText().toString().trim();

        // The month pattern test comes before parseInt, and || stops at the first failing test, so
        // parseInt only ever sees one or two digits and cannot throw; "0" or "13" still fail the
        // range test. The year needs exactly four digits ("2030", not "30"), the security code
        // three or four, the card number 12 to 19, and the holder name any non-blank text.
        if (!cardNumber.matches("\\d{12,19}") || !month.matches("\\d{1,2}") || Integer.parseInt(month) < 1
                || Integer.parseInt(month) > 12 || !year.matches("\\d{4}") || !securityCode.matches("\\d{3,4}")
                || holderName.isEmpty()) {
            errorText.setText(getString(R.string.complete_card_detail));
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        errorText.setVisibility(View.GONE);

        AdyenCardComponentResponse cardData = new AdyenCardComponentResponse();
        cardData.type = paymentMethod != null ? paymentMethod.getType() : "scheme";
        cardData.encryptedCardNumber = TEST_VALUE_PREFIX + cardNumber;
        // A single-digit month is padded, so "7" is sent as "test_07", while "11" stays "test_11".
        cardData.encryptedExpiryMonth = TEST_VALUE_PREFIX + (month.length() == 1 ? "0" + month : month);
        cardData.encryptedExpiryYear = TEST_VALUE_PREFIX + year;
        cardData.encryptedSecurityCode = TEST_VALUE_PREFIX + securityCode;
        cardData.holderName = holderName;
        AdyenCardComponentResponseRoot root = new AdyenCardComponentResponseRoot();
        root.paymentMethod = cardData;

        Intent result = new Intent();
        // The whole card payload travels as the string form of the root object, which carries the
        // card data under paymentMethod.
        result.putExtra(ADYEN_COMPONENT_RESPONSE, root.toString());
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Static side of the Adyen screen: configuration, start, and the helpers that sort the
     * payment options of the payment screens by gateway and currency.
     */
    public static final class Companion {

        /**
         * Client key of the Adyen test account (format "test_" + 32 characters, as the Adyen
         * components check it against the TEST environment).
         */
        private static final String ADYEN_CLIENT_KEY = "test_AIRLINEAPPCHECKOUTCLIENTKEY00000";

        private Companion() {
        }

        /**
         * Always returns the same key; it pairs with the TEST environment returned below.
         */
        public String getADYEN_CLIENT_KEY() {
            return ADYEN_CLIENT_KEY;
        }

        public Environment getADYEN_ENVIRONMENT() {
            return Environment.TEST;
        }

        /**
         * Opens the card screen for the Adyen method; the result reaches fragment.onActivityResult.
         */
        public void start(Fragment fragment, PaymentMethod paymentMethod) {
            // requireContext throws IllegalStateException when the fragment is not attached, so
            // this must be called while the fragment is added.
            Intent intent = new Intent(fragment.requireContext(), CardActivity.class);
            intent.putExtra(PAYMENT_METHOD, paymentMethod);
            fragment.startActivityForResult(intent, REQUEST_CODE);
        }

        /**
         * Tells the user that the Adyen step failed.
         */
        public void errorInAdyenProcess() {
            // Uses the application context, so the toast can be shown from code that holds no
            // activity.
            AirArebiaApplication context = AirArebiaApplication.getAppContext();
            Toast.makeText(context, context.getString(R.string.adyen_payment_error), Toast.LENGTH_LONG).show();
        }

        /**
         * The distinct payment currencies of the gateways, in gateway order.
         */
        public List<String> getAvailableCurrencies(List<PaymentGateways> paymentGateways) {
            List<String> currencies = new ArrayList<>();
            if (paymentGateways == null) return currencies;
            for (PaymentGateways gateway : paymentGateways) {
                // contains compares exactly, so duplicates are dropped but "aed" and "AED" would
                // both be kept. For gateways paying AED, USD, AED, the result is [AED, USD].
                // Gateways with no currency are skipped.
                if (gateway.getPaymentCurrency() != null && !currencies.contains(gateway.getPaymentCurrency())) {
                    currencies.add(gateway.getPaymentCurrency());
                }
            }
            return currencies;
        }

        /**
         * The gateways paid through the Adyen components (category ADYEN_COMPONENT).
         */
        public List<PaymentGateways> getAdyenComponentsPGs(List<PaymentGateways> paymentGateways) {
            List<PaymentGateways> adyenGateways = new ArrayList<>();
            if (paymentGateways == null) return adyenGateways;
            for (PaymentGateways gateway : paymentGateways) {
                // The category match is exact and case-sensitive; a gateway with a null category
                // is left out.
                if ("ADYEN_COMPONENT".equals(gateway.getCategory())) {
                    adyenGateways.add(gateway);
                }
            }
            return adyenGateways;
        }

        /**
         * The cards whose currency type is the given currency (the cash entry carries the cash
         * label as its currency type).
         */
        public List<Cards> getCardsByCurrencyType(String currency, List<Cards> cards) {
            List<Cards> filtered = new ArrayList<>();
            if (cards == null) return filtered;
            for (Cards card : cards) {
                // The match ignores case, so "usd" matches cards of type "USD"; a null currency
                // argument matches nothing and yields an empty list.
                if (card.getCurrencyType() != null && card.getCurrencyType().equalsIgnoreCase(currency)) {
                    filtered.add(card);
                }
            }
            return filtered;
        }

        /**
         * The first gateway paying in the given currency, or null.
         */
        public PaymentGateways getPaymentGatewayByCurrency(String currency, List<PaymentGateways> paymentGateways) {
            if (paymentGateways == null) return null;
            for (PaymentGateways gateway : paymentGateways) {
                // Returns at the first case-insensitive match, so later gateways in the same
                // currency are never returned.
                if (gateway.getPaymentCurrency() != null && gateway.getPaymentCurrency().equalsIgnoreCase(currency)) {
                    return gateway;
                }
            }
            return null;
        }

        /**
         * True when the gateway's post input data is an Adyen action (a JSON object with a
         * "type"), rather than an HTML form or a URL.
         */
        public boolean isAdyenRedirectionRequired(String postInputData) {
            // The cheap prefix test turns away HTML forms and URLs without parsing them; only text
            // that starts with "{" after trimming is parsed.
            if (postInputData == null || !postInputData.trim().startsWith("{")) return false;
            try {
                // For example, {"type":"redirect"} gives true and {"url":"x"} gives false. Text
                // that is not valid JSON falls to the catch and also gives false.
                return new JSONObject(postInputData).has("type");
            } catch (JSONException e) {
                return false;
            }
        }
    }
}
