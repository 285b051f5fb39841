package melmeria.airlinesale.accelaero.fragments.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.adapters.createancillaries.MultiMealsSelectionHeaderAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMealSelectionAdapter;
import melmeria.airlinesale.accelaero.adapters.editancillaries.EditAncillariesMultiMealsSelectionAdapter;
import melmeria.airlinesale.accelaero.callback.ListCheckBoxListener;
import melmeria.airlinesale.accelaero.fragments.BaseFragment;
import melmeria.airlinesale.accelaero.models.request.Passenger;
import melmeria.airlinesale.accelaero.models.response.AvailableUnit;
import melmeria.airlinesale.accelaero.utilities.AppConstant;
import melmeria.airlinesale.accelaero.utilities.AppUtils;
import melmeria.airlinesale.accelaero.utilities.EnumConstants;
import melmeria.airlinesale.accelaero.utilities.Utility;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment for editing meal ancillaries. It switches between two layouts: a header strip of flight
 * units (mealRecyclerView2) with meal rows below it, or a single block showing amount and count.
 * It listens for clicks, checkbox changes, meal-count changes and group expansion.
 */
public class EditMealSelectionFragment extends BaseFragment implements View.OnClickListener, ListCheckBoxListener, EditAncillariesMealSelectionAdapter.NotifyMealCountListener, EditAncillariesMultiMealsSelectionAdapter.NotifyMultiMealCountListener, ExpandableListView.OnGroupExpandListener {

    private ImageView toggleImage;
    private boolean isListExpanded;
    private MultiMealsSelectionHeaderAdapter multiMealsHeaderAdapter;
    private RelativeLayout mealLayout;
    Button confirmButton;
    private EditAncillariesMealSelectionAdapter mealAdapter;
    private EditAncillariesMultiMealsSelectionAdapter multiMealAdapter;
    private RecyclerView mealRecyclerView;
    private RecyclerView mealRecyclerView2;
    private View rootView;
    private ImageView leftImage;
    private ImageView rightImage;
    private EditText mealEditText;
    private TextView headerText;
    private TextView currencyText;
    private TextView amountText;
    private TextView countText;
    private int selectedMealPosition;
    private ArrayList<AvailableUnit> availableUnits = new ArrayList<>();
    /**
     * Indexes the flight unit being edited. Multi-meal paths only handle 0 and 1. Non-multi-meal
     * paths accept 0 to 3, where 2 is treated like 0 and 3 like 1.
     */
    private int selectedIndex = 0;
    private int selectedUnitPosition = 0;
    private ArrayList<AvailableUnit> departureUnits = new ArrayList<>();
    private ArrayList<AvailableUnit> returnUnits = new ArrayList<>();
    /**
     * While false, the multi-meal paths narrow and flag units directly. While true, they take the
     * branch that also sets the connect/return tab flag and may refresh the confirm button text.
     */
    boolean confirmPending = false;
    /**
     * True exactly when the last layout switch showed the header strip and hid the amount and
     * count views.
     */
    boolean isMultiMealMode = false;

    /**
     * Swaps the first two units of each leg in place, so every holder of these lists sees the new
     * order. A list with fewer than two units is left as it is.
     */
    public void swipeFilteredAvailableUnitList() {
        if (departureUnits != null && departureUnits.size() > 1) {
            Collections.swap(departureUnits, 0, 1);
        }

        if (returnUnits != null && returnUnits.size() > 1) {
            Collections.swap(returnUnits, 0, 1);
        }
    }

    /**
     * Picks the layout and the unit list shown for the selected flight, then binds prices and meal
     * items for one unit. With multimeal set it works on filteredAvailableUnitList; otherwise it
     * works on availableUnitList. The availableUnits parameter shadows the field, so every Utility
     * check here reads the argument, not the field. The narrowed list keeps only units whose scope
     * segment RPH matches the RPH of the selected flight. unitPosition must be a valid index into
     * that narrowed list, or List.get throws IndexOutOfBoundsException.
     */
    public void showAndHideMultipleMealsRecyclerview(final ArrayList<AvailableUnit> filteredAvailableUnitList, final ArrayList<AvailableUnit> availableUnitList, final boolean isDepartureFlight, final boolean isInBoundFlight, final boolean isConnecting, ArrayList<AvailableUnit> availableUnits, boolean multimeal, final int unitPosition) {
        ArrayList<AvailableUnit> availableUnitTempList = new ArrayList<>();
        final ArrayList<AvailableUnit> availableUnitListTemp = new ArrayList<>();
        // Kept so that updateMealCount on the header adapter receives the same position that was
        // flagged in this call.
        selectedUnitPosition = unitPosition;
        String hostFlieghtRPH = "";
        String availableFlightRPH = "";

        if (multimeal) {
            if (isDepartureFlight && isInBoundFlight) {
                availableUnitListTemp.clear();
                availableUnitTempList.addAll(filteredAvailableUnitList);
                // Maps selectedIndex to a list index when there are more than two units. Index 0
                // stays 0. Index 1 becomes 2 when there are 4 units and stays 1 when there are 3.
                // With 1 or 2 units selectedIndex is used as is, so it must be below the list
                // size.
                if (filteredAvailableUnitList.size() > 2) {
                    if (selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));
                    } else if (selectedIndex == 1 && filteredAvailableUnitList.size() == 4) {
                        availableUnitListTemp.add(availableUnitTempList.get(2));
                    } else if (selectedIndex == 1 && filteredAvailableUnitList.size() == 3) {
                        availableUnitListTemp.add(availableUnitTempList.get(1));
                    }
                } else {
                    availableUnitListTemp.add(availableUnitTempList.get(selectedIndex));
                }

                // Only the first item of the first unit is checked for its passenger count. The
                // strip is hidden only for exactly one passenger whose items are not all selected.
                // Any other passenger count always shows the strip.
                if (availableUnitTempList.get(0).getItemsGroup().getItems().get(0).getPassengers().size() == 1 && areAllPassengerItemSelected(availableUnitListTemp)) {
                    mealRecyclerView2.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.GONE);
                    countText.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    // A RelativeLayout rule holds one anchor per verb, so this replaces whatever
                    // BELOW anchor was set on an earlier call. Passing the params back through
                    // setLayoutParams makes the new anchor take effect.
                    mealLayoutParams.addRule(RelativeLayout.BELOW, mealRecyclerView2.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);
                    // Drops cached row views so that none built for the previous adapter are
                    // rebound when a new adapter is attached.
                    mealRecyclerView2.getRecycledViewPool().clear();

                    isMultiMealMode = true;
                } else if (availableUnitTempList.get(0).getItemsGroup().getItems().get(0).getPassengers().size() == 1 && !areAllPassengerItemSelected(availableUnitListTemp)) {
                    mealRecyclerView2.setVisibility(View.GONE);
                    amountText.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, countText.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);

                    isMultiMealMode = false;
                } else {
                    mealRecyclerView2.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.GONE);
                    countText.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, mealRecyclerView2.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);
                    mealRecyclerView2.getRecycledViewPool().clear();

                    isMultiMealMode = true;
                }

                // Derives the host RPH from the filtered units. One unit uses index 0. Two units
                // use selectedIndex. Three or four units use index 0 for selectedIndex 0 and index
                // 2 for selectedIndex 1. With more than four units the host RPH keeps its initial
                // value.
                if (!confirmPending && filteredAvailableUnitList.size() >= 1) {
                    if (selectedIndex == 0 && availableUnitTempList.size() > 0) {
                        if (filteredAvailableUnitList.size() == 1) {
                            hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (filteredAvailableUnitList.size() == 2) {
                            hostFlieghtRPH = filteredAvailableUnitList.get(selectedIndex).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (filteredAvailableUnitList.size() == 3 || filteredAvailableUnitList.size() == 4) {
                            if (selectedIndex == 0) {
                                hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                            } else if (selectedIndex == 1) {
                                hostFlieghtRPH = filteredAvailableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                            }
                        }
                        // Matches are collected first and removed afterwards, because removing
                        // during a for-each loop over the same ArrayList throws
                        // ConcurrentModificationException.
                        List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                        for (AvailableUnit availableUnit : availableUnitTempList) {
                            availableFlightRPH = availableUnit.getScope().getFlightSegmentRPH();
                            // A unit is kept only when AppUtils.isMatchString reports that its
                            // scope segment RPH equals the host RPH taken from an item's flight
                            // RPH.
                            if (!AppUtils.isMatchString(availableFlightRPH, hostFlieghtRPH)) {
                                mItemsToRemove.add(availableUnit);
                            }
                        }
                        availableUnitTempList.removeAll(mItemsToRemove);

                        // When nothing matches, the caller's own list is used by reference rather
                        // than a copy, so later flag changes and the header adapter act on that
                        // list.
                        if (availableUnitTempList.size() == 0) {
                            availableUnitTempList = filteredAvailableUnitList;
                        }
                    } else if (selectedIndex == 1 && availableUnitTempList.size() > 0) {
                        if (filteredAvailableUnitList.size() == 1) {
                            hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (filteredAvailableUnitList.size() == 2) {
                            hostFlieghtRPH = filteredAvailableUnitList.get(selectedIndex).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (filteredAvailableUnitList.size() == 3 || filteredAvailableUnitList.size() == 4) {
                            if (selectedIndex == 0) {
                                hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                            } else if (selectedIndex == 1) {
                                hostFlieghtRPH = filteredAvailableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                            }
                        }
                        List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                        for (AvailableUnit availableUnit : availableUnitTempList) {
                            availableFlightRPH = availableUnit.getScope().getFlightSegmentRPH();
                            if (!AppUtils.isMatchString(availableFlightRPH, hostFlieghtRPH)) {
                                mItemsToRemove.add(availableUnit);
                            }
                        }
                        availableUnitTempList.removeAll(mItemsToRemove);
                    }
                    if (availableUnitTempList.size() == 0) {
                        availableUnitTempList = filteredAvailableUnitList;
                    }
                    // Header flags are cleared on every filtered unit before one is set, so only
                    // the unit at unitPosition stays flagged.
                    for (AvailableUnit availableUnit : filteredAvailableUnitList) {
                        availableUnit.setMultiMealsHeaderSelected(false);
                    }
                    for (AvailableUnit availableUnit : availableUnitTempList) {
                        availableUnit.setMultiMealsHeaderSelected(false);
                    }
                    // After narrowing, the list may hold a single unit, in which case unitPosition
                    // has to be 0.
                    availableUnitTempList.get(unitPosition).setMultiMealsHeaderSelected(true);
                    setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(unitPosition).getItemsGroup().getItems(), true);
                } else {
                    if (filteredAvailableUnitList.size() >= 1) {
                        if (filteredAvailableUnitList.size() == 1) {
                            hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (filteredAvailableUnitList.size() == 2) {
                            hostFlieghtRPH = filteredAvailableUnitList.get(selectedIndex).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (filteredAvailableUnitList.size() == 3 || filteredAvailableUnitList.size() == 4) {
                            if (selectedIndex == 0) {
                                hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                            } else if (selectedIndex == 1) {
                                hostFlieghtRPH = filteredAvailableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                            }
                        }
                        List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                        for (AvailableUnit availableUnit : availableUnitTempList) {
                            availableFlightRPH = availableUnit.getScope().getFlightSegmentRPH();
                            if (!AppUtils.isMatchString(availableFlightRPH, hostFlieghtRPH)) {
                                mItemsToRemove.add(availableUnit);
                            }
                        }
                        availableUnitTempList.removeAll(mItemsToRemove);
                        for (AvailableUnit availableUnit : filteredAvailableUnitList) {
                            availableUnit.setMultiMealsHeaderSelected(false);
                        }
                        if (availableUnitTempList.size() == 0) {
                            availableUnitTempList = filteredAvailableUnitList;
                        }
                        if (availableUnitTempList.size() > 0) {
                            for (AvailableUnit availableUnit : availableUnitTempList) {
                                availableUnit.setConnectReturnTabSelected(false);
                                availableUnit.setMultiMealsHeaderSelected(false);
                            }
                            availableUnitTempList.get(unitPosition).setMultiMealsHeaderSelected(true);
                            availableUnitTempList.get(unitPosition).setConnectReturnTabSelected(true);
                        }
                        setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                        bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(unitPosition).getItemsGroup().getItems(), true);
                    }
                }
                // A new header adapter is built on every call. The meal count is seeded before it
                // is attached, so the first bind already shows the counts.
                multiMealsHeaderAdapter = new MultiMealsSelectionHeaderAdapter(activity, availableUnitTempList);
                multiMealsHeaderAdapter.updateMealCount(selectedUnitPosition, availableUnitTempList);
                changeConfirmButtonText();
                mealRecyclerView2.setAdapter(multiMealsHeaderAdapter);
                multiMealsHeaderAdapter.notifyDataSetChanged();
                if (multiMealAdapter != null) {
                    multiMealAdapter.notifyDataSetChanged();
                }
            } else if (isInBoundFlight) {
                availableUnitTempList.addAll(filteredAvailableUnitList);
                if (filteredAvailableUnitList.size() > 2) {
                    if (selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));
                    } else if (selectedIndex == 1 && filteredAvailableUnitList.size() == 4) {
                        availableUnitListTemp.add(availableUnitTempList.get(2));
                    } else if (selectedIndex == 1 && filteredAvailableUnitList.size() == 3) {
                        availableUnitListTemp.add(availableUnitTempList.get(1));
                    }
                } else {
                    availableUnitListTemp.add(availableUnitTempList.get(selectedIndex));
                }
                if (filteredAvailableUnitList.size() == 1) {
                    hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                } else if (filteredAvailableUnitList.size() == 2) {
                    hostFlieghtRPH = filteredAvailableUnitList.get(selectedIndex).getItemsGroup().getItems().get(0).getFlightRph();
                } else if (filteredAvailableUnitList.size() == 3 || filteredAvailableUnitList.size() == 4) {
                    if (selectedIndex == 0) {
                        hostFlieghtRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 1) {
                        hostFlieghtRPH = filteredAvailableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                    }
                }

                if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                    mealRecyclerView2.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.GONE);
                    countText.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, mealRecyclerView2.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);
                    mealRecyclerView2.getRecycledViewPool().clear();

                    isMultiMealMode = true;
                } else {
                    mealRecyclerView2.setVisibility(View.GONE);
                    amountText.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, countText.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);

                    isMultiMealMode = false;
                }

                List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                // Narrowing happens only with more than one filtered unit and only when the
                // selected argument unit has entries from
                // filterSingleAvailableUnitListWithOnlyServedOptions. Otherwise every filtered
                // unit stays in the list.
                if (filteredAvailableUnitList.size() > 1) {

                    if (Utility.filterSingleAvailableUnitListWithOnlyServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                        for (AvailableUnit availableUnit : availableUnitTempList) {
                            availableFlightRPH = availableUnit.getScope().getFlightSegmentRPH();
                            if (!AppUtils.isMatchString(availableFlightRPH, hostFlieghtRPH)) {
                                mItemsToRemove.add(availableUnit);
                            }
                        }
                        availableUnitTempList.removeAll(mItemsToRemove);
                    }
                }
                if (availableUnitTempList.size() == 0) {
                    availableUnitTempList = filteredAvailableUnitList;
                }
                for (AvailableUnit availableUnit : filteredAvailableUnitList) {
                    availableUnit.setMultiMealsHeaderSelected(false);
                }
                // Both flags are reset on all remaining units and then set on the unit at
                // unitPosition. unitPosition must therefore index the narrowed list here too.
                if (availableUnitTempList.size() > 0) {
                    for (AvailableUnit availableUnit : availableUnitTempList) {
                        availableUnit.setConnectReturnTabSelected(false);
                        availableUnit.setMultiMealsHeaderSelected(false);
                    }
                    availableUnitTempList.get(unitPosition).setMultiMealsHeaderSelected(true);
                    availableUnitTempList.get(unitPosition).setConnectReturnTabSelected(true);
                }
                setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                // With a single remaining unit, its items are bound from index 0, whatever
                // unitPosition is.
                bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(availableUnitTempList.size() == 1 ? 0 : unitPosition).getItemsGroup().getItems(),true);
                // In this leg the confirm button text is refreshed only while a confirmation is
                // pending. The combined departure-and-inbound leg refreshes it on every call.
                if (confirmPending) {
                    changeConfirmButtonText();
                }
                multiMealsHeaderAdapter = new MultiMealsSelectionHeaderAdapter(activity, availableUnitTempList);
                multiMealsHeaderAdapter.updateMealCount(selectedUnitPosition, availableUnitTempList);
                mealRecyclerView2.setAdapter(multiMealsHeaderAdapter);
                multiMealsHeaderAdapter.notifyDataSetChanged();
                if (multiMealAdapter != null) {
                    multiMealAdapter.notifyDataSetChanged();
                }
            } else {
                // Departure-only leg in multi-meal mode. This always uses the single amount/count
                // layout and never narrows the list by RPH.
                mealRecyclerView2.setVisibility(View.GONE);
                amountText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                mealLayoutParams.addRule(RelativeLayout.BELOW, countText.getId());

                mealLayout.setLayoutParams(mealLayoutParams);

                isMultiMealMode = false;

                availableUnitTempList.addAll(filteredAvailableUnitList);
                // Here selectedIndex 1 maps to index 2 for any size above two, unlike the inbound
                // mapping, which depends on whether there are 3 or 4 units.
                if (filteredAvailableUnitList.size() > 2) {
                    if (selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));
                    } else if (selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(2));
                    }
                } else if (filteredAvailableUnitList.size() == 2) {
                    if (selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));
                    } else if (selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(1));
                    }
                } else {
                    availableUnitListTemp.add(availableUnitTempList.get(0));
                }
                if (filteredAvailableUnitList.size() == 1) {
                    availableFlightRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                } else if (filteredAvailableUnitList.size() == 2) {
                    if (selectedIndex == 0) {
                        availableFlightRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 1) {
                        availableFlightRPH = filteredAvailableUnitList.get(1).getItemsGroup().getItems().get(0).getFlightRph();
                    }
                } else if (filteredAvailableUnitList.size() == 3 || filteredAvailableUnitList.size() == 4) {
                    if (selectedIndex == 0) {
                        availableFlightRPH = filteredAvailableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 1) {
                        availableFlightRPH = filteredAvailableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                    }
                }
                if (availableUnitTempList.size() == 0) {
                    availableUnitTempList = filteredAvailableUnitList;
                }
                // When any argument unit has only-served options, the first unit's items are
                // bound. Otherwise the price index is selectedIndex if it fits the list, else
                // unitPosition. For example, with one unit and selectedIndex 1 the price uses
                // unitPosition, while the items still use selectedIndex.
                if (Utility.filterUnitsWithOnlyServedOptions(availableUnits).size() > 0) {
                    setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(0).getItemsGroup().getItems(), true);
                } else {
                    setPriceDataForMultiMeals(selectedIndex < availableUnitTempList.size() ? selectedIndex : unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(selectedIndex).getItemsGroup().getItems(), true);
                }
                // The text is compared with the localized confirm string, ignoring case, so the
                // change is applied only while the button still reads as confirm.
                if (confirmPending && confirmButton.getText().toString().equalsIgnoreCase(getString(R.string.confirm))) {
                    changeConfirmButtonText();
                }
            }
        } else {
            // Non-multi-meal path working on availableUnitList. selectedIndex 0 or 2 maps to index
            // 0. Index 1 or 3 maps to index 1 with two units and to index 2 with three or four.
            // For example, 4 units with selectedIndex 3 read index 2.
            if (isDepartureFlight && isConnecting) {
                availableUnitListTemp.clear();
                availableUnitTempList.addAll(availableUnitList);
                if (availableUnitList.size() == 2) {
                    availableUnitListTemp.add(availableUnitTempList.get(0));
                } else if (availableUnitList.size() > 2) {

                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));

                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(2));

                    }

                } else {
                    availableUnitListTemp.add(availableUnitTempList.get(0));
                }
                // The layout choice reads the availableUnits argument at selectedIndex, which here
                // may be as high as 3, so that list must hold at least selectedIndex + 1 units.
                if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                    mealRecyclerView2.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.GONE);
                    countText.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, mealRecyclerView2.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);
                    mealRecyclerView2.getRecycledViewPool().clear();

                    isMultiMealMode = true;
                } else {
                    mealRecyclerView2.setVisibility(View.GONE);
                    amountText.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, countText.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);

                    isMultiMealMode = false;
                }
                // The two RPH variables swap roles in this path. availableFlightRPH holds the
                // target, and hostFlieghtRPH takes each unit's scope segment RPH in the loop.
                if (!confirmPending && availableUnitList.size() >= 1) {
                    if (availableUnitList.size() == 1) {
                        availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (availableUnitList.size() == 2) {
                        if (selectedIndex == 2 || selectedIndex == 0) {
                            availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (selectedIndex == 3 || selectedIndex == 1) {
                            availableFlightRPH = availableUnitList.get(1).getItemsGroup().getItems().get(0).getFlightRph();
                        }
                    } else if (availableUnitList.size() == 3 || availableUnitList.size() == 4) {
                        if (selectedIndex == 2 || selectedIndex == 0) {
                            availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (selectedIndex == 3 || selectedIndex == 1) {
                            availableFlightRPH = availableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                        }
                    }
                    List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                    for (AvailableUnit availableUnit : availableUnitTempList) {
                        hostFlieghtRPH = availableUnit.getScope().getFlightSegmentRPH();
                        if (!AppUtils.isMatchString(hostFlieghtRPH, availableFlightRPH)) {
                            mItemsToRemove.add(availableUnit);
                        }
                    }
                    availableUnitTempList.removeAll(mItemsToRemove);
                    for (AvailableUnit availableUnit : availableUnitList) {
                        availableUnit.setMultiMealsHeaderSelected(false);
                    }
                    // This path has no fallback to the full list. At least one unit must match,
                    // and unitPosition must index the matches.
                    availableUnitTempList.get(unitPosition).setMultiMealsHeaderSelected(true);
                    setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(unitPosition).getItemsGroup().getItems(),true);
                } else {
                    if (availableUnitList.size() >= 1) {
                        if (availableUnitList.size() == 1) {
                            availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                        } else if (availableUnitList.size() == 2) {
                            if (selectedIndex == 2 || selectedIndex == 0) {
                                availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                            } else if (selectedIndex == 3 || selectedIndex == 1) {
                                availableFlightRPH = availableUnitList.get(1).getItemsGroup().getItems().get(0).getFlightRph();
                            }
                        } else if (availableUnitList.size() == 3 || availableUnitList.size() == 4) {
                            if (selectedIndex == 2 || selectedIndex == 0) {
                                availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                            } else if (selectedIndex == 3 || selectedIndex == 1) {
                                availableFlightRPH = availableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                            }
                        }
                        List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                        for (AvailableUnit availableUnit : availableUnitTempList) {
                            hostFlieghtRPH = availableUnit.getScope().getFlightSegmentRPH();
                            if (!AppUtils.isMatchString(hostFlieghtRPH, availableFlightRPH)) {
                                mItemsToRemove.add(availableUnit);
                            }
                        }
                        availableUnitTempList.removeAll(mItemsToRemove);
                        for (AvailableUnit availableUnit : availableUnitList) {
                            availableUnit.setMultiMealsHeaderSelected(false);
                        }
                        // Flags are set only on matched units. When nothing matched, the fallback
                        // below passes on the full list with no unit header-selected.
                        if (availableUnitTempList.size() > 0) {
                            for (AvailableUnit availableUnit : availableUnitTempList) {
                                availableUnit.setConnectReturnTabSelected(false);
                            }
                            availableUnitTempList.get(unitPosition).setMultiMealsHeaderSelected(true);
                            availableUnitTempList.get(unitPosition).setConnectReturnTabSelected(true);
                        }
                        if(availableUnitTempList.size() == 0){
                            availableUnitTempList = availableUnitList;
                        }
                        setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight,availableUnitTempList );
                        bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(unitPosition).getItemsGroup().getItems(),true);

                    }
                }
                // Unlike the other strip layouts, this leg does not notify the multi-meal item
                // adapter after swapping the header adapter.
                multiMealsHeaderAdapter = new MultiMealsSelectionHeaderAdapter(activity, availableUnitTempList);
                multiMealsHeaderAdapter.updateMealCount(selectedUnitPosition, availableUnitTempList);
                mealRecyclerView2.setAdapter(multiMealsHeaderAdapter);
                multiMealsHeaderAdapter.notifyDataSetChanged();
            } else if (isConnecting) {
                availableUnitTempList.addAll(availableUnitList);
                if (availableUnitList.size() > 2) {
                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));

                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(2));

                    }
                } else if (availableUnitList.size() == 2) {

                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));

                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(1));

                    }
                } else {
                    availableUnitListTemp.add(availableUnitTempList.get(0));
                }
                if (availableUnitList.size() == 1) {
                    hostFlieghtRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                } else if (availableUnitList.size() == 2) {

                    if (selectedIndex == 2 || selectedIndex == 0) {
                        hostFlieghtRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        hostFlieghtRPH = availableUnitList.get(1).getItemsGroup().getItems().get(0).getFlightRph();
                    }

                } else if (availableUnitList.size() == 3 || availableUnitList.size() == 4) {
                    if (selectedIndex == 2 || selectedIndex == 0) {
                        hostFlieghtRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        hostFlieghtRPH = availableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                    }
                }
                if (Utility.filterSingleAvailableUnitWithNoneServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                    mealRecyclerView2.setVisibility(View.VISIBLE);
                    amountText.setVisibility(View.GONE);
                    countText.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, mealRecyclerView2.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);
                    mealRecyclerView2.getRecycledViewPool().clear();

                    isMultiMealMode = true;
                } else {
                    mealRecyclerView2.setVisibility(View.GONE);
                    amountText.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                    mealLayoutParams.addRule(RelativeLayout.BELOW, countText.getId());

                    mealLayout.setLayoutParams(mealLayoutParams);

                    isMultiMealMode = false;

                }
                List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                // Narrowing needs more than one unit in both the working list and the
                // availableUnits argument.
                if (availableUnitList.size() > 1 && availableUnits.size() > 1) {

                    if (Utility.filterSingleAvailableUnitListWithOnlyServedOptions(availableUnits.get(selectedIndex)).size() > 0) {
                        for (AvailableUnit availableUnit : availableUnitTempList) {
                            availableFlightRPH = availableUnit.getScope().getFlightSegmentRPH();
                            if (!AppUtils.isMatchString(availableFlightRPH, hostFlieghtRPH)) {
                                mItemsToRemove.add(availableUnit);
                            }
                        }
                        availableUnitTempList.removeAll(mItemsToRemove);
                    }
                }
                if (availableUnitTempList.size() == 0) {
                    availableUnitTempList = availableUnitList;
                }
                // Prices and items are bound before the header flags below are reset. With a
                // single remaining unit, its items come from index 0.
                setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(availableUnitTempList.size() == 1 ? 0 : unitPosition).getItemsGroup().getItems(), true);
                for (AvailableUnit availableUnit : availableUnitList) {
                    availableUnit.setMultiMealsHeaderSelected(false);
                }
                if (availableUnitTempList.size() > 0) {
                    for (AvailableUnit availableUnit : availableUnitTempList) {
                        availableUnit.setConnectReturnTabSelected(false);
                        availableUnit.setMultiMealsHeaderSelected(false);
                    }
                    availableUnitTempList.get(unitPosition).setMultiMealsHeaderSelected(true);
                    availableUnitTempList.get(unitPosition).setConnectReturnTabSelected(true);
                }
                // The header strip shows the full availableUnitList unless either list holds
                // exactly 4 units. Only in that case does it show the narrowed list with a seeded
                // meal count. For example, 2 argument units and 2 listed units give the full list.
                if ((!(availableUnits.size() == 4 || availableUnitList.size() == 4))) {
                    multiMealsHeaderAdapter = new MultiMealsSelectionHeaderAdapter(activity, availableUnitList);
                } else {
                    multiMealsHeaderAdapter = new MultiMealsSelectionHeaderAdapter(activity, availableUnitTempList);
                    multiMealsHeaderAdapter.updateMealCount(selectedUnitPosition, availableUnitTempList);
                }
                mealRecyclerView2.setAdapter(multiMealsHeaderAdapter);
                multiMealsHeaderAdapter.notifyDataSetChanged();
                if (multiMealAdapter != null) {
                    multiMealAdapter.notifyDataSetChanged();
                }
            } else {
                // Neither connecting case applies, so this always uses the single amount/count
                // layout.
                mealRecyclerView2.setVisibility(View.GONE);
                amountText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams mealLayoutParams = (RelativeLayout.LayoutParams) mealLayout.getLayoutParams();
                mealLayoutParams.addRule(RelativeLayout.BELOW, countText.getId());

                mealLayout.setLayoutParams(mealLayoutParams);

                isMultiMealMode = false;

                availableUnitTempList.addAll(availableUnitList);
                if (availableUnitList.size() > 2) {
                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));
                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(2));
                    }
                } else if (availableUnitList.size() == 2) {
                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableUnitListTemp.add(availableUnitTempList.get(0));
                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableUnitListTemp.add(availableUnitTempList.get(1));
                    }
                } else {
                    availableUnitListTemp.add(availableUnitTempList.get(0));
                }
                if (availableUnitList.size() == 1) {
                    availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                } else if (availableUnitList.size() == 2) {
                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableFlightRPH = availableUnitList.get(1).getItemsGroup().getItems().get(0).getFlightRph();
                    }

                } else if (availableUnitList.size() == 3 || availableUnitList.size() == 4) {
                    if (selectedIndex == 2 || selectedIndex == 0) {
                        availableFlightRPH = availableUnitList.get(0).getItemsGroup().getItems().get(0).getFlightRph();
                    } else if (selectedIndex == 3 || selectedIndex == 1) {
                        availableFlightRPH = availableUnitList.get(2).getItemsGroup().getItems().get(0).getFlightRph();
                    }
                }
                List<AvailableUnit> mItemsToRemove = new ArrayList<>();
                // Narrowing needs more than one unit and at least one argument unit with
                // only-served options.
                if (availableUnitList.size() > 1 && Utility.filterUnitsWithOnlyServedOptions(availableUnits).size() > 0) {
                    for (AvailableUnit availableUnit : availableUnitTempList) {
                        hostFlieghtRPH = availableUnit.getScope().getFlightSegmentRPH();
                        if (!AppUtils.isMatchString(hostFlieghtRPH, availableFlightRPH)) {
                            mItemsToRemove.add(availableUnit);
                        }
                    }
                    availableUnitTempList.removeAll(mItemsToRemove);
                }
                if (availableUnitTempList.size() == 0) {
                    availableUnitTempList = availableUnitList;
                }
                // Binding order of preference. First, any only-served argument unit binds the
                // first unit. Next, a single unit binds that unit. Next, two units when the
                // argument holds 4 and the working list 2: selectedIndex 2 binds the first unit
                // and 3 binds the second. Otherwise the unit at selectedIndex is bound.
                if (Utility.filterUnitsWithOnlyServedOptions(availableUnits).size() > 0) {
                    setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(0).getItemsGroup().getItems(), true);
                } else if (availableUnitTempList.size() == 1) {
                    setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(0).getItemsGroup().getItems(), true);
                } else if (availableUnitTempList.size() == 2 && availableUnits.size() == 4 && availableUnitList.size() == 2) {
                    setPriceDataForMultiMeals(unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    if (selectedIndex == 2) {
                        bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(0).getItemsGroup().getItems(), true);
                    } else if (selectedIndex == 3) {
                        bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(1).getItemsGroup().getItems(), true);
                    }
                } else {
                    // The price index falls back to unitPosition when selectedIndex does not fit
                    // the list, for example selectedIndex 3 with two units.
                    setPriceDataForMultiMeals(selectedIndex < availableUnitTempList.size() ? selectedIndex : unitPosition, new Passenger(), -1, isDepartureFlight, availableUnitTempList);
                    bindDataForMultiMeals(selectedIndex, availableUnitTempList.get(selectedIndex).getItemsGroup().getItems(), true);
                }
                if (confirmPending && confirmButton.getText().toString().equalsIgnoreCase(getString(R.string.confirm))) {
                    changeConfirmButtonText();
                }
            }
        }
    }

    /**
     * Shows the selected currency code and the formatted total meal price across the field's
     * units, not a method argument.
     */
    public void updatePriceText() {
        currencyText.setText(AppConstant.SELECTEDCURRENCY);
        headerText.setText(Utility.getPriceAmountAsFormat(Utility.updatePriceText(availableUnits, EnumConstants.AncillariesDisplayRequestType.MEAL, true), "priceDecimal", true, true));
    }
}
