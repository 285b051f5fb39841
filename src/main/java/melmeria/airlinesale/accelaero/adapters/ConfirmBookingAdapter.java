/*
 * Builds each confirmation row as a title and a plain-text body chosen by the ConfirmUi type, then
 * hides the body when it comes out empty. Passenger rows read the passenger list given to the
 * constructor, not the item. The charge row sums its amounts while formatting each one, and hands
 * the total to the UpdatePriceInterface as a side effect of binding. joinName, appendLine and
 * parseAmount keep missing names, empty lines and bad amounts out of the text.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.ConfirmUi;
import melmeria.airlinesale.accelaero.models.request.ContactInfo;
import melmeria.airlinesale.accelaero.models.response.ChargeBreakdown;
import melmeria.airlinesale.accelaero.models.response.PassengerConfirm;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a booking confirmation, one per ConfirmUi by its type: "1" a flight with its departure
 * and arrival times, "2" the passengers, "3" a flight summary, "4" the charges and "5" the contact
 * details.
 */
public class ConfirmBookingAdapter extends RecyclerView.Adapter<ConfirmBookingAdapter.ConfirmViewHolder> {

    /**
     * Receives the charges total once the charge row is shown.
     */
    public interface UpdatePriceInterface {
        void totalPriceInSelectedCurrency(String totalPrice, String currencyCode, String baseCurrency);
    }

    private final Context context;
    private final ArrayList<ConfirmUi> items;
    private final List<PassengerConfirm> passengers;
    private final int segmentCount;
    private final String currency;
    private final UpdatePriceInterface updatePriceInterface;

    public ConfirmBookingAdapter(Context context, ArrayList<ConfirmUi> items, List<PassengerConfirm> passengers, int segmentCount,
                                 String currency, UpdatePriceInterface updatePriceInterface) {
        this.context = context;
        this.items = items;
        this.passengers = passengers;
        this.segmentCount = segmentCount;
        this.currency = currency;
        this.updatePriceInterface = updatePriceInterface;
    }

    @NonNull
    @Override
    public ConfirmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConfirmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirm_booking, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ConfirmViewHolder holder, int position) {
        ConfirmUi item = items.get(position);
        String title = "";
        StringBuilder body = new StringBuilder();
        // A null type is mapped to "" so the switch does not throw NullPointerException; it then
        // falls to default, leaving the title and body empty.
        switch (item.getType() == null ? "" : item.getType()) {
            case "1":
                title = item.getDeparture() + " - " + item.getArrival() + "  " + item.getFlightCode();
                body.append(item.getDescFrom()).append(": ").append(item.getFromDate()).append(" ").append(item.getFromTime())
                        .append('\n').append(item.getDescTo()).append(": ").append(item.getToDate()).append(" ").append(item.getToTime());
                if (item.isFlexiAvailable()) {
                    body.append('\n').append(context.getString(R.string.confirm_flexi_included));
                }
                break;
            case "2":
                title = context.getString(R.string.confirm_passengers_title);
                // Numbered from 1, one per line: title "Mr" with names "A" and "B" at index 0
                // gives "1. Mr A B". A null list leaves the body empty.
                for (int i = 0; passengers != null && i < passengers.size(); i++) {
                    PassengerConfirm passenger = passengers.get(i);
                    if (i > 0) body.append('\n');
                    body.append(i + 1).append(". ").append(joinName(passenger.getTitle(), passenger.getFirstName(), passenger.getLastName()));
                }
                break;
            case "3":
                title = item.getFlightCode();
                body.append(item.getDeparture()).append(" - ").append(item.getArrival());
                break;
            case "4":
                title = context.getString(R.string.confirm_charges_title);
                double total = 0;
                List<ChargeBreakdown> charges = item.getChargeBreakdown();
                for (int i = 0; charges != null && i < charges.size(); i++) {
                    ChargeBreakdown charge = charges.get(i);
                    // Each amount is parsed once and used both for the running total and for its
                    // formatted line, so an unparsable amount shows as zero and adds nothing.
                    double amount = parseAmount(charge.getAmount());
                    total += amount;
                    if (i > 0) body.append('\n');
                    // The line label is the category, or the type when the category is empty.
                    body.append(TextUtils.isEmpty(charge.getCategory()) ? charge.getType() : charge.getCategory())
                            .append(": ").append(currency).append(" ")
                            .append(Utility.getCurrencyRate(currency, amount, "priceDecimal", true, true));
                }
                // The total is the plain sum of the parsed amounts: "100.00" and "1,250.50" give
                // "1350.5". The callback runs on every bind of this row, so the listener can
                // receive the same total again after scrolling.
                if (updatePriceInterface != null) {
                    updatePriceInterface.totalPriceInSelectedCurrency(String.valueOf(total), currency, AppConstant.BASE_CURRENCY_FOR_FLOW);
                }
                break;
            case "5":
                title = context.getString(R.string.confirm_contact_title);
                ContactInfo contactInfo = item.getContactInfo();
                if (contactInfo != null) {
                    // The name comes first; email, country and nationality each add a line only
                    // when non-empty.
                    body.append(joinName(contactInfo.getTitle(), contactInfo.getFirstName(), contactInfo.getLastName()));
                    appendLine(body, contactInfo.getEmailAddress());
                    appendLine(body, contactInfo.getCountry());
                    appendLine(body, contactInfo.getNationality());
                }
                break;
            default:
                break;
        }
        holder.titleView.setText(title);
        holder.bodyView.setText(body.toString());
        // Rows with nothing in the body, such as an unknown type or an empty passenger list, show
        // only the title.
        holder.bodyView.setVisibility(body.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins the non-empty parts with single spaces: (null, "A", "B") gives "A B", and all-empty
     * parts give "".
     */
    private static String joinName(String title, String firstName, String lastName) {
        StringBuilder name = new StringBuilder();
        for (String part : new String[]{title, firstName, lastName}) {
            if (!TextUtils.isEmpty(part)) {
                if (name.length() > 0) name.append(' ');
                name.append(part);
            }
        }
        return name.toString();
    }

    private static void appendLine(StringBuilder body, String line) {
        if (!TextUtils.isEmpty(line)) {
            body.append('\n').append(line);
        }
    }

    private static double parseAmount(String amount) {
        try {
            // Commas are removed as thousands separators, so "1,234.50" parses to 1234.5; null, or
            // text such as "abc", gives 0 instead of throwing.
            return amount == null ? 0 : Double.parseDouble(amount.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // A null item list shows no rows.
        return items == null ? 0 : items.size();
    }

    static class ConfirmViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView bodyView;

        ConfirmViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_confirm_item_title);
            bodyView = itemView.findViewById(R.id.tv_confirm_item_body);
        }
    }
}
