package melmeria.airlinesale.accelaero.utilities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.BaseActivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import static melmeria.airlinesale.accelaero.util.StackTraceUtility.printMelmeRiaStackTrace;

/**
 * Static UI, validation and formatting helpers. A single shared progress dialog reference is kept
 * across calls.
 */
public class AppUtils {
    private static Pattern emailPattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    /**
     * Optional "+" with a 1-3 digit code and one optional dash or space, then at least 10 digits
     * with no inner separators. "+971 5012345678" matches, "050 1234 567" does not.
     */
    private static final Pattern phonePattern = Pattern.compile("^(\\+\\d{1,3}[- ]?)?\\d{10,}$", Pattern.CASE_INSENSITIVE);
    private static ProgressDialog progressDialog;

    /**
     * Extracts the first integer found in the given text using regex.
     *
     * @param text the string possibly containing a number
     * @return the first integer found, or 0 if none is found
     */
    private static int extractFirstInt(String text) {
        // Digit runs beyond the int range make parseInt throw NumberFormatException. Text without
        // digits gives 0.
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group());
        }
        return 0;
    }

    public static float convertPixelsToDp(Context context, float pixels) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Divides by density relative to 160 dpi. At 480 dpi the factor is 3, so 300 px gives 100
        // dp.
        return pixels / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Absent values are null, "", "null", "NULL" or "defaultValue". Two absent values compare
     * equal, and an absent value sorts before any present one. compareTo is used only when both
     * are present.
     */
    public static <T extends Comparable<T>> int cp(T firstObj, T secondObj) {
        return (!hasValue(firstObj)) ?
                (!hasValue(secondObj) ?
                        0 : Integer.MIN_VALUE) : (!hasValue(secondObj) ?
                Integer.MAX_VALUE : firstObj.compareTo(secondObj));
    }

    public static float dpToPx(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());

    }

    public static Typeface findTypeface(Context context, String path, String typeFaceName) {
        return Typeface.createFromAsset(context.getAssets(), path + File.separator + typeFaceName);
    }

    /**
     * @param pattern Formatter pattern
     * @param price   price value
     * @return String formatted price
     */
    public static String formatPrice(String pattern, double price) {
        String valueFormated = "";
        try {
            // Locale.US fixes '.' as the decimal and ',' as the grouping separator whatever the
            // device locale. With "#,##0.00", 1234.5 gives "1,234.50".
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            decimalFormat.applyPattern(pattern);
            valueFormated = decimalFormat.format(price);
        } catch (Exception e) {
            // An invalid pattern lands here, and the method returns "".
            printMelmeRiaStackTrace(e);
        }
        return valueFormated;
    }

    /**
     * Parses an on-hold reservation release time string and returns a {@link java.util.Date}
     * that represents when the reservation will be released.
     * <p>
     * The method expects a colon-separated string like:
     * <pre>"1 Day : 20 Hour : 3 Minute"</pre>
     * It detects values containing "Day", "Hour", or "Minute" and adds them
     * to the current date and time.
     * <p>
     * Example:
     * <pre>{@code
     * Date releaseDate = getOnHoldReservationReleaseTime("1 Day : 20 Hour : 3 Minute");
     * }</pre>
     *
     * @param onDateReleaseTime the release time string in the format "X Day : Y Hour : Z Minute"
     * @return a {@link Date} object representing the calculated release time
     */
    public static Date getOnHoldReservationReleaseTime(@NotNull String onDateReleaseTime) {
        try {

            int day = 0, hour = 0, minutes = 0;

            // Segments may come in any order and are matched by substring, so "Days" or "Hours"
            // also match. A unit that is missing adds 0, and a repeated unit keeps its last value.
            for (String day_hour_min : onDateReleaseTime.split(":")) {
                if (day_hour_min.contains("Day")) {
                    day = extractFirstInt(day_hour_min);
                    System.out.println(String.valueOf(day));
                } else if (day_hour_min.contains("Hour")) {
                    hour = extractFirstInt(day_hour_min);
                    System.out.println(String.valueOf(hour));
                } else if (day_hour_min.contains("Minute")) {
                    minutes = extractFirstInt(day_hour_min);
                    System.out.println(String.valueOf(minutes));
                }
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());

            System.out.println("Today==" + cal.getTime());

            // Calendar.add carries into larger fields. "1 Day : 20 Hour : 3 Minute" at 10:00
            // yields 06:03 two days later.
            cal.add(Calendar.DATE, day);
            cal.add(Calendar.HOUR_OF_DAY, hour);
            cal.add(Calendar.MINUTE, minutes);

            System.out.println("Before Formatting==" + cal.getTime());

            return cal.getTime();
        } catch (Exception e) {
            return new Date();
        }
    }

    /**
     * {@link AppUtils#hideProgressBar()} it is used to dismiss progress bar
     */

    public static void hideProgressBar() {
        // Only the dialog stored by the most recent showProgressBar call is dismissed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns true only when the list is non-null and has at least one element. Null or empty
     * gives false.
     */
    public static boolean isNotEmptyArray(List<?> listArray) {
        if (listArray != null && listArray.size() > 0)
            return true;
        return false;

    }

    public static boolean isMatchString(String first, String second) {
        // If either side is null the result is false, even when both are null.
        if (first != null && second != null) {
            return first.equalsIgnoreCase(second);
        }
        return false;
    }

    /**
     * Shows a centred toast as a side effect when there is no connected network.
     */
    public static boolean isNetworkAvailable(BaseActivity context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnetced = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        if (!isConnetced) {
            String text = context.getResources().getString(R.string.internet_connection);
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        return isConnetced;
    }

    /**
     * Returns true if all of the provided objects are not null.
     * Returns false if any object is null, empty or equal to
     * "defaultValue", "null", or "NULL".
     */
    public static boolean isNullMultiObjectCheck(Object... args) {
        // No arguments gives true. The checks use equals against strings, so only String values
        // can match "", "null" and the rest. Other spellings such as "Null" count as present.
        for (Object object : args) {
            if (object == null || object.equals("") || object.equals("defaultValue") || object.equals("null") || object.equals("NULL")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if an object is not null, and not equal to
     * empty, "defaultValue", "null", or "NULL".
     */
    public static boolean hasValue(Object obj) {
        // True means the value is present. This is the same rule cp relies on.
        return (obj != null && !obj.equals("") && !obj.equals("defaultValue") && !obj.equals("null") && !obj.equals("NULL")) ? true : false;
    }

    public static boolean isValidateName(String name) {
        boolean isValidate = true;
        // Length must be 2 to 40 characters inclusive.
        if (TextUtils.isEmpty(name) || name.length() < 2 || name.length() > 40) { // Length of the name
            isValidate = false;
        }
        return isValidate;
    }

    public static boolean isValidatePassword(String password) {
        boolean isValidate = true;
        // Only length is checked: at least 6 characters.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            isValidate = false;
        }
        return isValidate;
    }

    public static boolean itArabic(String validate) {
        boolean bArabic = true;
        // An empty string gives true. Any space or Latin digit gives false, so "محمد علي" fails. A
        // null argument throws.
        char[] charArray = validate.toCharArray();

        for (char ch : charArray) {
            if (Character.UnicodeBlock.of(ch) != Character.UnicodeBlock.ARABIC) {
                bArabic = false;
                break;
            }
        }
        return bArabic;
    }

    public static void openGoogleMap(Context context, String strUri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
            // The explicit class pins Google Maps. If that app is missing, the resulting exception
            // is caught by the generic handler below.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            context.startActivity(intent);
        } catch (NullPointerException ne) {
            printMelmeRiaStackTrace(ne);
        } catch (Exception e) {
            printMelmeRiaStackTrace(e);
        }
    }

    public static void openWebUrl(Context mContext, String url) {
        // An empty URL does nothing. A null URL throws here, before the try block.
        if (!url.equalsIgnoreCase("")) {
            Uri uri = Uri.parse(url);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(Intent.createChooser(intent, ""));
            } catch (ActivityNotFoundException e) {
                printMelmeRiaStackTrace(e);
            }
        }
    }

    /**
     * Sets margin around various sides of the view.
     *
     * @param view The view for which margin has to be set
     * @param left space on left
     * @param top space above view
     * @param right space on right
     * @param bottom space below view
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Margins are in pixels and apply only when the layout params support margins; otherwise
        // the view is left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * {@link AppUtils#showDialog(Context, String, String, String, boolean)} common method used to show Alert on different modules
     *
     * @param context Activity Context
     * @param title   Title of the Dialog Box
     * @param message a Message to be shown in Dialog Box
     * @param okMsg   Button Caption
     * @param isTitle Title visibility
     */

    public static void showDialog(Context context, String title, String message, String okMsg, boolean isTitle) {
        final Dialog dialog = new Dialog(context);
        // The layout must contain text_title, text_msg and btn_change_booking, or the lookups
        // below return null.
        dialog.setContentView(R.layout.layout_popup_dialog);
        TextView tvTitle = dialog.findViewById(R.id.text_title);
        TextView tvMsg = dialog.findViewById(R.id.text_msg);
        if (isTitle) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        tvMsg.setText(message);
        TextView tvYesNo = dialog.findViewById(R.id.btn_change_booking);
        tvYesNo.setText(okMsg);
        tvYesNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * This method is a common method to show alert message with predefined UI
     *
     * @param context Activity context
     * @param msg     message to be show in dialog
     * @param okMsg   Button caption
     */

    public static void showDialogModifySegments(Context context, String msg, String okMsg) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.layout_popup_modify_segments);
        TextView tvMsg = dialog.findViewById(R.id.text_msg);
        tvMsg.setText(msg);
        TextView tvYesNo = dialog.findViewById(R.id.btn_change_booking);
        tvYesNo.setText(okMsg);
        tvYesNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * @param context Activity context
     *                {@link AppUtils#showProgressBar(Context)} it is used for showing Progress Bar
     */

    public static void showProgressBar(Context context) {
        // Any earlier dialog is dismissed before its reference is replaced. The title and message
        // are empty because the content view is swapped right after.
        hideProgressBar();
        progressDialog = ProgressDialog.show(context, "", "", true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(R.layout.progress_layout);
        // A transparent window background lets only progress_layout show.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * This method is used to validate the email address
     *
     * @param emailStr Email address text value
     * @return true if the text matches the email pattern
     */

    public static boolean validate(String emailStr) {
        Matcher matcher = emailPattern.matcher(emailStr);
        // The ^ and $ anchors make find() match the whole string.
        return matcher.find();
    }

    public static boolean validatePhoneNumber(String phoneNumberStr) {
        Matcher matcher = phonePattern.matcher(phoneNumberStr);
        return matcher.find();
    }

    public static String getValidString(String str) {
        return str == null ? "" : str;
    }

    public static boolean isValidAmount(double amount) {
        // Zero and negative amounts are invalid, and NaN also gives false.
        return amount > 0;
    }

}
