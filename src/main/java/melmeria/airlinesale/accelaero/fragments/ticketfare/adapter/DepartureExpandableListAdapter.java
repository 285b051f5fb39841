/*
 * Binds flight search results to an ExpandableListView. Each group row is one AvailableOption
 * showing its route codes, departure and arrival times, stop count, elapsed travel time and the
 * price of its first fare class. Each child row is a fare card built from the Item list that
 * _listDataChild holds for that option. Tapping a card that is not sold out goes through
 * selectItem, which leaves exactly one Item checked across the whole map, redraws the list and
 * reports the choice through OnSelectOneWayFlightLisnter; return-leg choices are allowed only
 * after the listener reports a departure selection. Expanding a group collapses the previously
 * expanded one and notifies both listeners, while upsellGroupIndex remembers the group of the last
 * tapped card so handleFareUpSell can later pick a fare by name there.
 */
package melmeria.airlinesale.accelaero.fragments.ticketfare.adapter;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.FareDetail;
import melmeria.airlinesale.accelaero.models.Item;
import melmeria.airlinesale.accelaero.models.response.serachflight.AvailableOption;
import melmeria.airlinesale.accelaero.models.response.serachflight.Segment;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.CustomTypefaceSpan;
import melmeria.airlinesale.accelaero.utilities.DateTimeUtility;
import melmeria.airlinesale.accelaero.utilities.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one leg of the trip, chosen by tripFlag. Group positions index
 * availableOptions, and child positions index both the option's Item list and its fare class list.
 */
public class DepartureExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used as the tripFlag value and also compared against the listener's
     * getDepartureSelectionFlag(). A return selection only proceeds when that call returns
     * FLAG_RETURN (1).
     */
    public static final int FLAG_DEPARTURE = 0;
    public static final int FLAG_RETURN = 1;
    /**
     * Replaced on every setupIncludedBundles call, so it only ever references the adapter of the
     * most recently bound card.
     */
    private IncludedBundlesAdapter bundlesAdapter;
    private Context context;
    /**
     * -1 until the first expansion; onGroupExpanded stores the new index only after collapsing the
     * old one, so it always names the group that is currently open.
     */
    private int expandedGroupIndex = -1;
    /**
     * Written by every fare card tap before selectItem runs and read by handleFareUpSell. It stays
     * -1 until a card has been tapped.
     */
    private int upsellGroupIndex = -1;
    private OnSelectedFlightOptionTimeLisnter timeListener;
    /**
     * Seeded by the constructor but overwritten in getGroupView, so after scrolling these hold the
     * codes of the last group row that was bound, not of any selected group.
     */
    private String originAirportCode = null;
    private String destinationAirportCode = null;
    private ExpandableListView listView;
    private OnSelectOneWayFlightLisnter oneWayListener;
    private int tripFlag;
    /**
     * Pixel margins for fare cards; resolved from dimension resources in the constructor and
     * resolved again on each child bind.
     */
    private int smallMargin;
    private int largeMargin;
    private int mediumMargin;
    private int marginLeft;
    private int marginRight;
    public ProgressBar loadingProgressBar;
    /**
     * Group data; position N in the list is group N in the view.
     */
    public List<AvailableOption> availableOptions = null;
    /**
     * Maps each option to its fare Items. Lookups go either by key or by finding an entry whose
     * key returns the very same fare class list object as the group's option.
     */
    public HashMap<AvailableOption, List<Item>> _listDataChild;

    /**
     * Stores the given list, map and view references as they are, so later changes the caller
     * makes to availableOptions or the map show up on the next redraw.
     */
    public DepartureExpandableListAdapter(OnSelectedFlightOptionTimeLisnter timeListener, Context context, ExpandableListView listView, List<AvailableOption> availableOptions, String originAirportCode, String destinationAirportCode, OnSelectOneWayFlightLisnter oneWayListner, HashMap<AvailableOption, List<Item>> listChildData, int tripFlag) {

        this.context = context;
        this.availableOptions = availableOptions;
        this._listDataChild = listChildData;
        this.listView = listView;
        this.originAirportCode = originAirportCode;
        this.destinationAirportCode = destinationAirportCode;
        oneWayListener = oneWayListner;
        this.timeListener = timeListener;
        this.tripFlag = tripFlag;

        // Without a context the margin fields stay 0 until getChildView loads them.
        if (null != context && null != context.getResources()) {
            smallMargin = (int) context.getResources().getDimensionPixelSize(R.dimen._3sdp);
            largeMargin = (int) context.getResources().getDimensionPixelSize(R.dimen._12sdp);
            mediumMargin = (int) context.getResources().getDimensionPixelSize(R.dimen._7sdp);
            marginLeft = (int) context.getResources().getDimensionPixelSize(R.dimen._12sdp);
            marginRight = (int) context.getResources().getDimensionPixelSize(R.dimen._12sdp);
        }
    }

    /**
     * Rules: on the departure leg a tap on an unchecked Item checks it and reports it; a tap on
     * the already checked Item does nothing. On the return leg the same happens only if the
     * listener says the departure is chosen; otherwise, and for any other tripFlag, an alert is
     * shown instead.
     */
    private void selectItem(Item item, int groupPosition) {
        if (tripFlag == FLAG_DEPARTURE) {
            if (!item.isDefaultcheck()) {
                selectDefaultItem(item, groupPosition);
                AvailableOption option = (AvailableOption) getGroup(groupPosition);
                oneWayListener.onSelectedFlight(option, tripFlag, item);
            }
        } else if (tripFlag == FLAG_RETURN) {
            // Example: if no departure fare has been picked and the listener returns
            // FLAG_DEPARTURE (0), the else branch shows the "select departure first" alert and
            // nothing is checked.
            int defSelection = oneWayListener.getDepartureSelectionFlag();
            if (defSelection == FLAG_RETURN) {

                if (!item.isDefaultcheck()) {
                    selectDefaultItem(item, groupPosition);
                    AvailableOption option = (AvailableOption) getGroup(groupPosition);
                    oneWayListener.onSelectedFlight(option, tripFlag, item);
                }
            } else {
                oneWayListener.showSelectionAlert(context.getString(R.string.select_departure_first));
            }
        } else {
            oneWayListener.showSelectionAlert(context.getString(R.string.select_departure_first));
        }
    }

    /**
     * Looks the child up in two steps: first an entry whose key's fare class list is the same
     * object (== on the reference) as the group option's list, then a direct map lookup with the
     * option as the key.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        for (Map.Entry<AvailableOption, List<Item>> entry : _listDataChild.entrySet()) {
            if (entry.getKey().getAvailableFareClasses() == availableOptions.get(groupPosition).getAvailableFareClasses()) {
                return entry.getValue().get(childPosititon);
            }
        }
        // Reached only when no entry matched by list reference; the option must then be a key in
        // the map, because the result of get is dereferenced at once.
        return this._listDataChild.get(this.availableOptions.get(groupPosition))
                .get(childPosititon);
    }

    /**
     * Stops at the first segment whose travel mode equals "BUS" and returns true; an empty list
     * returns false. Each segment's travel mode must be non-null because equals is called on it.
     */
    private boolean hasBusSegment(List<Segment> segments) {
        boolean hasBus = false;
        for (Segment segment : segments) {
            if (segment.getTravelMode().equals("BUS")) {
                hasBus = true;
                break;
            }
        }
        return hasBus;
    }

    /**
     * Ids are plain positions, which matches hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Reuses convertView when the list offers one and keeps its SelectableViewHolder in the view
     * tag. The layout is inflated without a parent, which is why the lint warning is suppressed.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final Item item = (Item) getChild(groupPosition, childPosition);
        final SelectableViewHolder selectableViewHolder;
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.select_fares_inflator_two, null);
            selectableViewHolder = new SelectableViewHolder(convertView);
            convertView.setTag(selectableViewHolder);
        } else {
            selectableViewHolder = (SelectableViewHolder) convertView.getTag();
        }

        // Looked up on every bind rather than cached in the holder; its margin params are changed
        // in place below.
        CardView cardView = convertView.findViewById(R.id.cardView);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();

        // Margins are re-read on each bind, so they follow the current context's resources.
        if (null != context && null != context.getResources()) {
            smallMargin = (int) context.getResources().getDimensionPixelSize(R.dimen._3sdp);
            largeMargin = (int) context.getResources().getDimensionPixelSize(R.dimen._12sdp);
            mediumMargin = (int) context.getResources().getDimensionPixelSize(R.dimen._7sdp);
            marginLeft = (int) context.getResources().getDimensionPixelSize(R.dimen._12sdp);
            marginRight = (int) context.getResources().getDimensionPixelSize(R.dimen._12sdp);
        }

        // Spacing rule: a lone card gets medium top and large bottom. Otherwise the first card
        // gets medium top and small bottom, middle cards small on both sides and the last card
        // small top and large bottom. Example with three cards: tops are medium, small, small and
        // bottoms small, small, large. Each position sets all four margins, so a recycled card
        // never keeps old spacing.
        if (getChildrenCount(groupPosition) == 1) {
            mlp.setMargins(marginLeft, mediumMargin, marginRight, largeMargin);
        } else if (getChildrenCount(groupPosition) == 2) {
            if (isLastChild) {
                // do something when is last child
                mlp.setMargins(marginLeft, smallMargin, marginRight, largeMargin);
            } else {
                // do something when is not last child
                if (childPosition == 0) {
                    mlp.setMargins(marginLeft, mediumMargin, marginRight, smallMargin);
                }
            }
        } else {
            if (isLastChild) {
                // do something when is last child
                mlp.setMargins(marginLeft, smallMargin, marginRight, largeMargin);
            } else {
                // do something when is not last child
                if (childPosition == 0) {
                    mlp.setMargins(marginLeft, mediumMargin, marginRight, smallMargin);
                }else {
                    mlp.setMargins(marginLeft, smallMargin, marginRight, smallMargin);
                }

            }
        }

        // Needed for the changed margins to be applied to the already laid-out card.
        cardView.requestLayout();
        // The checkbox only mirrors the Item's default-check flag; it is changed through
        // selectDefaultItem, not directly by the user.
        selectableViewHolder.checkBox.setChecked(item.isDefaultcheck());
        // When the layout has the description container the card shows the bundle list; otherwise
        // it falls back to plain text.
        if (selectableViewHolder.getDescLayout() != null) {
            try {
                //geting bundles service text
                List<String> includedBundles = Utility.parseFareDescription(item.getSurname());

                // FareDetail entries are split by isFreeService into included and chargeable
                // descriptions.
                List<String> includedBundlesFinal = new ArrayList<>();
                List<String> chargbleBundlesFinal = new ArrayList<>();

                if(AppUtils.hasValue(item.getDetails())) {
                    for(FareDetail detail : item.getDetails()){
                        if (detail.isFreeService()) {
                            includedBundlesFinal.add(detail.getDescription());
                        }else{
                            if(!detail.isFreeService()) {
                                chargbleBundlesFinal.add(detail.getDescription());
                            }
                        }
                    }
                }
                // When fare classes are present, the fare class at the same child position decides
                // whether the included bundles are drawn in sold-out style. This relies on the
                // Item list and the fare class list having the same order.
                if(availableOptions != null && availableOptions.get(groupPosition).getFareClasses() != null) {
                    if (availableOptions.get(groupPosition).getFareClasses().get(childPosition) != null) {
                        // Cards with no included services skip setupIncludedBundles, so the
                        // recycler keeps whatever adapter a recycled view last had.
                        if (AppUtils.isNotEmptyArray(includedBundlesFinal)) {
                            if (availableOptions.get(groupPosition).getFareClasses().get(childPosition).isSoldOut()) {
                                setupIncludedBundles(selectableViewHolder, includedBundlesFinal, true);
                            } else {
                                setupIncludedBundles(selectableViewHolder, includedBundlesFinal, false);
                            }
                        }
                        if (AppUtils.isNotEmptyArray(chargbleBundlesFinal)) {
                            availableOptions.get(groupPosition).getFareClasses().get(childPosition).isSoldOut();
                        }
                    }
                }else{
                    // Without fare class data the included bundles are always drawn in the normal
                    // style.
                    if (AppUtils.isNotEmptyArray(includedBundlesFinal)) {
                        setupIncludedBundles(selectableViewHolder, includedBundlesFinal, false);
                    }
                    AppUtils.isNotEmptyArray(chargbleBundlesFinal);
                }

            } catch (Exception e) {
                // Any failure while building the bundle list is printed, and the rest of the card
                // (header, price, listeners) is still bound.
                e.printStackTrace();
            }
        } else {
            // Plain-text fallback used when the layout has no description container.
            selectableViewHolder.descriptionView.setText(item.getSurname());
        }

        // The checkbox carries its Item so other code holding the view can reach the fare.
        selectableViewHolder.checkBox.setTag(item);
        selectableViewHolder.getFareHeader().setText(item.getName());

        // The Item price is turned into a double and formatted by Utility.getPriceAmountAsFormat;
        // the currency code is shown separately in priceCodeView.
        String fareAmount = Utility.getPriceAmountAsFormat(Double.valueOf(item.getPrice()).doubleValue(), "priceMaxRounded", true, false);
        selectableViewHolder.priceView.setText(fareAmount);
        selectableViewHolder.priceCodeView.setText(item.getPriceCode());
        // Listeners are wired only when the fare class at this child position exists. Each of the
        // five tappable areas does the same thing: record the group for upsell and run selectItem.
        if (availableOptions.get(groupPosition).getFareClasses() != null) {
            if (availableOptions.get(groupPosition).getFareClasses().get(childPosition) != null) {
                if (!availableOptions.get(groupPosition).getFareClasses().get(childPosition).isSoldOut()) {
                    selectableViewHolder.getDescLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Set before selectItem so that a later handleFareUpSell call targets
                            // this card's group.
                            upsellGroupIndex = groupPosition;
                            selectItem(item, groupPosition);
                        }
                    });
                    selectableViewHolder.getCardLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            upsellGroupIndex = groupPosition;
                            selectItem(item, groupPosition);
                        }
                    });
                    selectableViewHolder.getCheckboxRow().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            upsellGroupIndex = groupPosition;
                            selectItem(item, groupPosition);
                        }
                    });
                    // Forwards only ACTION_UP to performClick so a tap on the recycler reaches the
                    // click listener below; other actions return false and are not consumed.
                    selectableViewHolder.getChargeableRecycler().setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() != MotionEvent.ACTION_UP) {
                                return false;
                            }

                            return v.performClick();
                        }
                    });
                    selectableViewHolder.getChargeableRecycler().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            upsellGroupIndex = groupPosition;
                            selectItem(item, groupPosition);
                        }
                    });
                    selectableViewHolder.getRecyclerDivider().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            upsellGroupIndex = groupPosition;
                            selectItem(item, groupPosition);
                        }
                    });
                } else {
                    // Clearing is needed because views are recycled: a sold-out card would
                    // otherwise keep handlers bound to the Item that the view showed earlier.
                    selectableViewHolder.getDescLayout().setOnClickListener(null);
                    selectableViewHolder.getCardLayout().setOnClickListener(null);
                    selectableViewHolder.getCheckboxRow().setOnClickListener(null);
                    selectableViewHolder.getChargeableRecycler().setOnTouchListener(null);
                    selectableViewHolder.getChargeableRecycler().setOnClickListener(null);
                    selectableViewHolder.getRecyclerDivider().setOnClickListener(null);
                }
                // Sold-out cards hide the checkbox, show the sold-out label and switch to muted
                // colours. The else branch resets every property changed here, which recycled
                // views require.
                if (availableOptions.get(groupPosition).getFareClasses().get(childPosition).isSoldOut()) {
                    selectableViewHolder.getBundleHeader().setBackgroundColor(context.getResources().getColor(R.color.service_bundles_label_bg_color));
                    selectableViewHolder.getDescBundleBg().setBackgroundColor(context.getResources().getColor(R.color.HeaderBgColor));
                    selectableViewHolder.getCheckboxContainer().setVisibility(View.GONE);
                    selectableViewHolder.getSoldOutLayout().setVisibility(View.VISIBLE);
                    selectableViewHolder.soldOutText.setText(this.context.getResources().getString(R.string.service_bundle_sold_out));
                    selectableViewHolder.includedHeader.setTextColor(context.getResources().getColor(R.color.service_bundles_text_color));
                    selectableViewHolder.chargeableHeader.setTextColor(context.getResources().getColor(R.color.service_bundles_text_color));
                    selectableViewHolder.priceCodeView.setTextColor(context.getResources().getColor(R.color.service_bundles_label_bg_color));
                    selectableViewHolder.priceView.setTextColor(context.getResources().getColor(R.color.service_bundles_label_bg_color));
                } else {
                    // Restores the normal look; it must undo each setting of the sold-out branch,
                    // including hiding the sold-out layout.
                    selectableViewHolder.getBundleHeader().setBackgroundColor(context.getResources().getColor(R.color.navBgNormalColor));
                    selectableViewHolder.getDescBundleBg().setBackgroundColor(context.getResources().getColor(R.color.white));
                    selectableViewHolder.getCheckboxContainer().setVisibility(View.VISIBLE);
                    selectableViewHolder.getSoldOutLayout().setVisibility(View.GONE);
                    selectableViewHolder.includedHeader.setTextColor(context.getResources().getColor(R.color.bundle_included_color));
                    selectableViewHolder.chargeableHeader.setTextColor(context.getResources().getColor(R.color.bundle_included_color));
                    selectableViewHolder.priceCodeView.setTextColor(context.getResources().getColor(R.color.TextViewColor));
                    selectableViewHolder.priceView.setTextColor(context.getResources().getColor(R.color.TextViewColor));
                }
            }
        }

        // When the fare class list is null, listeners and colours are left as the recycled view
        // had them.
        return convertView;
    }

    /**
     * Builds a fresh LinearLayoutManager and IncludedBundlesAdapter on every bind, using the
     * application context. The collapse map is new and empty each time, so no expand state carries
     * over from a previous bind, and the flag is passed through unchanged.
     */
    private void setupIncludedBundles(final SelectableViewHolder selectableViewHolder, List<String> bundlesFacilitiesList, boolean isSoldOutIconing) {
        selectableViewHolder.getIncludedRecycler().setLayoutManager(new LinearLayoutManager(context.getApplicationContext()));
        HashMap<Integer, Boolean> collapsSetup = new HashMap<>();

        if (isSoldOutIconing) {
            bundlesAdapter = new IncludedBundlesAdapter(context.getApplicationContext(), bundlesFacilitiesList, true, collapsSetup);
        } else {
            bundlesAdapter = new IncludedBundlesAdapter(context.getApplicationContext(), bundlesFacilitiesList, false, collapsSetup);
        }
        selectableViewHolder.getIncludedRecycler().setAdapter(bundlesAdapter);
    }

    /**
     * Tries a direct key lookup first, then the same list-reference match getChild uses. Example:
     * if the option is not a key but some key shares its exact fare class list, that entry's size
     * is returned.
     */
    @Override
    public int getChildrenCount(int groupPosition) {


        if (availableOptions != null && _listDataChild != null) {
            if (_listDataChild.get(this.availableOptions.get(groupPosition)) != null) {
                return this._listDataChild.get(this.availableOptions.get(groupPosition))
                        .size();
            }
        }
        if (_listDataChild != null) {
            for (Map.Entry<AvailableOption, List<Item>> entry : _listDataChild.entrySet()) {
                if (entry.getKey().getAvailableFareClasses() == availableOptions.get(groupPosition).getAvailableFareClasses()) {
                    return entry.getValue().size();
                }
            }
        }

        // Zero when nothing matches, so the group can expand with no fare cards.
        return 0;

    }

    @Override
    public Object getGroup(int groupPosition) {
        // availableOptions must be non-null here and in getGroupCount.
        return availableOptions.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return availableOptions.size();
    }

    /**
     * Group ids are positions, consistent with hasStableIds returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Inflated without a parent like the child rows. The holder is always read back from the tag,
     * for new and recycled rows alike.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final AvailableOption data = (AvailableOption) getGroup(groupPosition);
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.flight_ticket_list_item_constraints, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Reset first so a recycled row never starts with a spinner visible.
        viewHolder.progressBar.setVisibility(View.GONE);
        // An expanded group with fares hides the price, shows a spinner for 500 ms and switches to
        // the shaded background with the expand indicator. The price stays invisible while the
        // group is expanded, because only the collapsed branch shows it again.
        if (isExpanded) {
            if (AppUtils.isNotEmptyArray(data.getAvailableFareClasses())) {
                ViewHolder.getPriceView(viewHolder).setVisibility(View.INVISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                // The callback is posted to the current thread's looper and captures this holder;
                // if the row is rebound within 500 ms it hides the spinner of whatever group the
                // row shows by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                }, 500);

                ViewHolder.getRouteDurationView(viewHolder).setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.card_shadow_2));
                ViewHolder.getExpandIndicator(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getDividerView(viewHolder).setVisibility(View.GONE);
                //Detecting Expanded Views Bottom margin
                ViewHolder.getBottomMarginView(viewHolder).getLayoutParams().height = (int) context.getResources().getDimensionPixelSize(R.dimen._5sdp);
                // Both branches use the same bottom spacer height; requestLayout applies the
                // changed height.
                ViewHolder.getBottomMarginView(viewHolder).requestLayout();
            }
        } else {
            // The collapsed state sets the white background, shows the price and divider and hides
            // the indicator and spinner.
            convertView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));

            ViewHolder.getRouteDurationView(viewHolder).setVisibility(View.VISIBLE);
            ViewHolder.getPriceView(viewHolder).setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            ViewHolder.getExpandIndicator(viewHolder).setVisibility(View.GONE);
            ViewHolder.getDividerView(viewHolder).setVisibility(View.VISIBLE);

            //Detecting Collapsed Views Bottom margin
            ViewHolder.getBottomMarginView(viewHolder).getLayoutParams().height = (int) context.getResources().getDimensionPixelSize(R.dimen._5sdp);
            ViewHolder.getBottomMarginView(viewHolder).requestLayout();
        }
        originAirportCode = data.getOriginAirportCode();
        destinationAirportCode = data.getDestinationAirportCode();

        List<Segment> segments = data.getSegments();

        // Two or more segments show the multi-segment icon, drawn as a bus if any segment is a
        // bus, otherwise as a plane.
        if (segments != null && segments.size() >= 2) {
            ViewHolder.getMultiSegmentIcon(viewHolder).setVisibility(View.VISIBLE);
            if (hasBusSegment(segments)) {

                ViewHolder.getArrowIcon(viewHolder).setImageResource(R.drawable.ic_bus);

            } else {
                ViewHolder.getArrowIcon(viewHolder).setImageResource(R.drawable.plane_withbox);
            }
        } else {
            ViewHolder.getMultiSegmentIcon(viewHolder).setVisibility(View.GONE);
        }
        ViewHolder.getOriginCodeView(viewHolder).setText(Utility.getFlightSegmentedCode(data.getSegments()));
        // Departure time comes from the first segment and arrival from the last, in local time.
        // Example: with three segments, indexes 0 and 2 are used. Segments must be non-null and
        // non-empty.
        String departureDate = data.getSegments().get(0).getDepartureDateTime().getLocal();
        int sizeForArrival = data.getSegments().size();
        String arrrivalDATE = data.getSegments().get(sizeForArrival - 1).getArrivalDateTime().getLocal();
        ViewHolder.getDepartureView(viewHolder).setText(DateTimeUtility.convertDateInToTime(departureDate));
        ViewHolder.getDurationView(viewHolder).setText(DateTimeUtility.convertDateInToTime(arrrivalDATE));

        String timeDuration = data.getTotalDuration();
        // Splits the total duration on ':'; with at least two parts the first two become hours and
        // minutes, e.g. "5:30" gives "5 hour 30 minute" with the localized words, and otherwise
        // the raw string is shown.
        String dur[] = timeDuration.split(":");

        if (dur.length > 1) {
            ViewHolder.getRouteDurationView(viewHolder).setText(dur[0] + " " + context.getString(R.string.hour) + " " + dur[1] + " " + context.getString(R.string.minute));
        } else {
            ViewHolder.getRouteDurationView(viewHolder).setText(data.getTotalDuration());
        }

        long time;
        String shortName;
        // Elapsed time uses Zulu timestamps: a direct flight uses its own arrival minus departure,
        // a connecting one uses last arrival minus first departure. The label is "direct" or the
        // stop count, e.g. three segments give "2" plus the stop word.
        if (data.getSegments().size() == 1) {
            shortName = context.getString(R.string.direct);
            time = DateTimeUtility.getTimeStamp(data.getSegments().get(0).getArrivalDateTime().getZulu()) - DateTimeUtility.getTimeStamp(data.getSegments().get(0).getDepartureDateTime().getZulu());
        } else {
            shortName = data.getSegments().size() - 1 + " " + context.getString(R.string.stop);
            time = DateTimeUtility.getTimeStamp(data.getSegments().get(data.getSegments().size() - 1).getArrivalDateTime().getZulu()) - DateTimeUtility.getTimeStamp(data.getSegments().get(0).getDepartureDateTime().getZulu());
        }


        // Divides by 60000, the number of milliseconds in a minute, then splits into minutes,
        // hours and days and folds days back into hours. Example: 1570 minutes gives min 10, hours
        // 26 % 24 = 2, day 1, so hours becomes 24 + 2 = 26, i.e. "26 hour 10 minute".
        time = time / 60000;
        long min = time % 60;
        long hours = (time / 60) % 24;
        long day = time / (24 * 60);
        if (day >= 1) {
            hours = day * 24 + hours;
        }

        String routeDuration = hours + " " + context.getString(R.string.hour) + " " + min + " " + context.getString(R.string.minute) + " / " + shortName;
        ViewHolder.getRouteDurationView(viewHolder).setText(routeDuration);
        // The price shown is the first fare class's price as listed; no minimum is computed here.
        if (AppUtils.isNotEmptyArray(data.getAvailableFareClasses())) {
            Double amount = data.getAvailableFareClasses().get(0).getPrice();


            String originalMsg = context.getString(R.string.origine_flight);
            String amountString = Utility.getPriceAmountAsFormat(amount, "priceMaxRounded", true, false);
            String currenceString;
            // Taken from the app-wide currency setting. A null value becomes a single space with a
            // zero-length size span.
            currenceString = AppConstant.SELECTEDCURRENCY;

            SpannableString spannableCurrenceyMessage;
            if (currenceString != null) {
                spannableCurrenceyMessage = new SpannableString(currenceString);
            } else {
                spannableCurrenceyMessage = new SpannableString(" ");
            }


            // Three text sizes: a small one for the label, a middle one for the currency and the
            // largest for the amount.
            int intHeight = context.getResources().getDimensionPixelSize(R.dimen._9sdp);
            int intPriceheight = context.getResources().getDimensionPixelSize(R.dimen._7sdp);
            int intAmountheight = context.getResources().getDimensionPixelSize(R.dimen._12sdp);
            int endMsg = currenceString == null ? 0 : currenceString.length();

            SpannableString spannableMessageForPrice = new SpannableString(originalMsg);
            spannableMessageForPrice.setSpan(new AbsoluteSizeSpan(intPriceheight), 0, originalMsg.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            SpannableString spannedCurrenceyFont = new SpannableString(spannableCurrenceyMessage);
            spannedCurrenceyFont.setSpan(new AbsoluteSizeSpan(intHeight), 0, endMsg, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            SpannableString spannableMessage = new SpannableString(amountString);
            spannableMessage.setSpan(new AbsoluteSizeSpan(intAmountheight), 0, amountString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The typeface is loaded from the asset file on every bind and applied only to the
            // amount.
            Typeface fontAmount = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
            spannableMessage.setSpan(new CustomTypefaceSpan("", fontAmount), 0, amountString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // The final text is label, space, currency, space, amount. The same text and right
            // arrow go to both the price view and the trick view so they always match.
            CharSequence finalText = TextUtils.concat(spannableMessageForPrice, " ", spannedCurrenceyFont, " ", spannableMessage);

            ViewHolder.getPriceView(viewHolder).setText(finalText);
            ViewHolder.getPriceView(viewHolder).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
            ViewHolder.getTrickView(viewHolder).setText(finalText);
            ViewHolder.getTrickView(viewHolder).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
        } else {
            // With no fare classes both price views show the "flight full" text at the amount size
            // and lose their arrow drawable.
            Typeface fontFull = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");

            String flghtFull = context.getString(R.string.flight_full);
            SpannableString spannableMessage = new SpannableString(flghtFull);
            spannableMessage.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen._12sdp)), 0, spannableMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableMessage.setSpan(new CustomTypefaceSpan("", fontFull), 0, spannableMessage.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            ViewHolder.getPriceView(viewHolder).setText(spannableMessage);
            ViewHolder.getPriceView(viewHolder).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            ViewHolder.getTrickView(viewHolder).setText(spannableMessage);
            ViewHolder.getTrickView(viewHolder).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }

        return convertView;
    }

    /**
     * Collects the Items of the last tapped group, matched by fare class list reference, and if
     * none were found falls back to a direct key lookup. The first Item whose name equals fareName
     * goes through selectItem, so the usual departure/return rules still apply. upsellGroupIndex
     * must already be set by a card tap, and fareName must be non-null.
     */
    public void handleFareUpSell(String fareName) {

        List<Item> options = new ArrayList<>();
        // There is no break here, so if several keys share the same list object, the last entry
        // the iteration reaches wins.
        for (Map.Entry<AvailableOption, List<Item>> entry : _listDataChild.entrySet()) {
            if (entry.getKey().getAvailableFareClasses() == availableOptions.get(upsellGroupIndex).getAvailableFareClasses()) {
               options = entry.getValue();
            }
        }
        // An empty list from a matched entry also leads to the direct lookup, whose null result is
        // handled below.
        if(options.size() == 0){
            options = this._listDataChild.get(this.availableOptions.get(upsellGroupIndex));
        }
        if (options != null) {
            for (Item option : options) {
                if (fareName.equals(option.getName())) {
                    selectItem(option, upsellGroupIndex);
                    break;
                }
            }
        }
    }

    @Override
    public boolean hasStableIds() {
        // Positions are used as ids, so the list does not keep expansion by id across data
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

        // Collapsing does not reset expandedGroupIndex, so re-expanding the same group skips the
        // collapse call.
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

        // Closes the previously open group first; the index is updated only after this, so
        // collapseGroup still sees the old value.
        if (groupPosition != expandedGroupIndex) {
            listView.collapseGroup(expandedGroupIndex);
        }

        super.onGroupExpanded(groupPosition);


        //Setting Expanded index for ExpandbleListViewAdapter
        expandedGroupIndex = groupPosition;

        // The time listener is told about every expansion, with or without fares.
        timeListener.onSelectedFlightOptionTime(availableOptions.get(groupPosition));

        // The price listener is only told about groups that have fares; the fare class list must
        // be non-null here.
        if (!availableOptions.get(groupPosition).getAvailableFareClasses().isEmpty()) {
           oneWayListener.onSelectedPrice(groupPosition, availableOptions.get(groupPosition),tripFlag);
        }
    }

    /**
     * Clears the flag on every Item of every group before checking the new one, so at most one
     * Item in this adapter is checked at a time. notifyDataSetChanged then rebinds the checkboxes.
     */
    private void selectDefaultItem(Item item, int groupPosition) {
        for (Map.Entry<AvailableOption, List<Item>> entry : _listDataChild.entrySet()) {
            List<Item> options = entry.getValue();
            for (int index = 0; index < options.size(); index++) {
                Item option = options.get(index);
                option.setDefaultcheck(false);

            }
        }
        item.setDefaultcheck(true);
        notifyDataSetChanged();
    }

    /**
     * value is a group position; the baggage request is forwarded with that group's option and
     * this adapter's trip leg.
     */
    public void setClickListenerBaggageRates(Integer value, Item item) {
        AvailableOption option = (AvailableOption) getGroup(value);
        oneWayListener.onBaggageRateClick(option, tripFlag, item);
    }

    // Nested ViewHolder class for a child View
    public class SelectableViewHolder {
        CheckBox checkBox;
        private TextView fareHeader;
        private LinearLayout priceMainLayout;
        TextView priceCodeView;
        TextView priceView;
        TextView descriptionView;
        private ConstraintLayout descLayout;
        private RecyclerView includedBundlesRecycler;
        private RecyclerView chargeableBundlesRecycler;
        private LinearLayout cardLayout;
        private RelativeLayout checkboxRow;
        private View recyclerDivider;
        private LinearLayout descBundleBg;
        private LinearLayout soldOutLayout;
        private LinearLayout checkboxContainer;
        private LinearLayout bundleHeader;
        TextView soldOutText;
        TextView includedHeader;
        TextView chargeableHeader;

        /**
         * Resolves all child-card views once per inflation. The private getters stay reachable
         * from the outer adapter because it encloses this class.
         */
        public SelectableViewHolder(View view) {
            checkBox = view.findViewById(R.id.checked_text_item);
            fareHeader = view.findViewById(R.id.tv_head_fare);
            priceMainLayout = view.findViewById(R.id.ll_main_price);
            priceCodeView = view.findViewById(R.id.select_fare_inflataor_priceCode);
            priceView = view.findViewById(R.id.select_fare_inflataor_price);
            descriptionView = view.findViewById(R.id.select_fare_inflataor_description);
            descLayout = view.findViewById(R.id.descTVLayout);
            includedBundlesRecycler = view.findViewById(R.id.includedBundlesDetailsRecyclerView);
            chargeableBundlesRecycler = view.findViewById(R.id.chargeableBundlesDetailsRecyclerView);
            cardLayout = view.findViewById(R.id.ll_card_view);
            checkboxRow = view.findViewById(R.id.rl_checkbox_layout);
            recyclerDivider = view.findViewById(R.id.view_for_recyclerview);
            descBundleBg = view.findViewById(R.id.ll_description_bundle_bg);
            soldOutLayout = view.findViewById(R.id.ll_sold_out_view);
            checkboxContainer = view.findViewById(R.id.ll_checkbox);
            bundleHeader = view.findViewById(R.id.ll_bundle_header);
            soldOutText = view.findViewById(R.id.tv_sold_out);
            includedHeader = view.findViewById(R.id.tv_head_included);
            chargeableHeader = view.findViewById(R.id.tv_head_chargeable);
        }

        /**
         * May return null when the inflated layout lacks the description container; getChildView
         * checks for that before building bundles.
         */
        private ConstraintLayout getDescLayout() {
            return descLayout;
        }

        private LinearLayout getCardLayout() {
            return cardLayout;
        }

        private LinearLayout getBundleHeader() {
            return bundleHeader;
        }

        private LinearLayout getCheckboxContainer() {
            return checkboxContainer;
        }

        private LinearLayout getDescBundleBg() {
            return descBundleBg;
        }

        private LinearLayout getSoldOutLayout() {
            return soldOutLayout;
        }

        private RelativeLayout getCheckboxRow() {
            return checkboxRow;
        }

        private RecyclerView getChargeableRecycler() {
            return chargeableBundlesRecycler;
        }

        private RecyclerView getIncludedRecycler() {
            return includedBundlesRecycler;
        }

        private TextView getFareHeader() {
            return fareHeader;
        }

        private View getRecyclerDivider() {
            return recyclerDivider;
        }
    }

    // Nested ViewHolder class for a group/parent View
    public class ViewHolder {
        private TextView routeDurationView;
        private TextView originCodeView;
        private TextView departureView;
        private TextView durationView;
        private TextView priceLayoutView;
        ProgressBar progressBar;
        private ImageView multiSegmentIcon;

        private TextView trickView;
        private ImageView expandIndicator;
        private ImageView arrowIcon;
        private View dividerView;
        private View bottomMarginView;


        /**
         * Resolves the group-row views once per inflation; the static accessors below take the
         * holder as an argument.
         */
        public ViewHolder(View view) {
            originCodeView = view.findViewById(R.id.searchedFlightOnDCode);
            departureView = view.findViewById(R.id.searchedFlightDeparture);
            durationView = view.findViewById(R.id.searchedFlightDuration);
            priceLayoutView = view.findViewById(R.id.tvpriceLayout);
            progressBar = view.findViewById(R.id.progress);
            multiSegmentIcon = view.findViewById(R.id.planMultiSegment);
            trickView = view.findViewById(R.id.trickLayout);
            expandIndicator = view.findViewById(R.id.expnadIndicator);
            arrowIcon = view.findViewById(R.id.planRight);
            dividerView = view.findViewById(R.id.parentViewDivider);
            routeDurationView = view.findViewById(R.id.searchedFlightDurationRoute);
            bottomMarginView = view.findViewById(R.id.bottomMarginView);
        }

        private static View getBottomMarginView(ViewHolder viewHolder) {
            return viewHolder.bottomMarginView;
        }

        private static ImageView getExpandIndicator(ViewHolder viewHolder) {
            return viewHolder.expandIndicator;
        }

        private static View getDividerView(ViewHolder viewHolder) {
            return viewHolder.dividerView;
        }

        private static ImageView getMultiSegmentIcon(ViewHolder viewHolder) {
            return viewHolder.multiSegmentIcon;
        }

        private static ImageView getArrowIcon(ViewHolder viewHolder) {
            return viewHolder.arrowIcon;
        }

        private static TextView getDepartureView(ViewHolder viewHolder) {
            return viewHolder.departureView;
        }

        private static TextView getDurationView(ViewHolder viewHolder) {
            return viewHolder.durationView;
        }

        private static TextView getRouteDurationView(ViewHolder viewHolder) {
            return viewHolder.routeDurationView;
        }

        private static TextView getOriginCodeView(ViewHolder viewHolder) {
            return viewHolder.originCodeView;
        }

        private static TextView getTrickView(ViewHolder viewHolder) {
            return viewHolder.trickView;
        }

        /**
         * Returns the price label view; the trick view receives identical text in getGroupView.
         */
        private static TextView getPriceView(ViewHolder viewHolder) {
            return viewHolder.priceLayoutView;
        }
    }

    /**
     * Called on each group expansion with the option of the group just opened.
     */
    public interface OnSelectedFlightOptionTimeLisnter {

        void onSelectedFlightOptionTime(AvailableOption option);
    }

    /**
     * Receives fare selections, alerts, departure state, price focus and baggage requests from
     * this adapter.
     */
    public interface OnSelectOneWayFlightLisnter {

        /**
         * Called after selectDefaultItem has checked the Item, with the leg flag of this adapter.
         */
        void onSelectedFlight(AvailableOption option, int tripFlag, Item item);

        /**
         * Receives the localized "select departure first" message when a return choice is not
         * allowed.
         */
        void showSelectionAlert(String message);

        /**
         * Must return FLAG_RETURN once a departure fare is chosen; any other value blocks return
         * selections.
         */
        int getDepartureSelectionFlag();

        /**
         * Called only for expanded groups that have at least one fare class.
         */
        void onSelectedPrice(int groupPosition,AvailableOption option, int flag);

        /**
         * Reached through setClickListenerBaggageRates with the option of the given group
         * position.
         */
        void onBaggageRateClick(AvailableOption option, int tripFlag, Item item);
    }

}
