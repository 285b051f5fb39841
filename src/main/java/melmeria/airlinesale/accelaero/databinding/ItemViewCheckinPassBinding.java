/*
 * Binds an inflated item_view_checkin_pass layout, exposing a CardView root, two CustomButtons,
 * two LinearLayouts and twelve TextViews as final typed fields. Callers use an inflate overload,
 * which builds the view tree and passes it to bind, or call bind directly on an existing view.
 * bind resolves the sixteen children by ID one after another and constructs the holder only when
 * all are found; otherwise it throws naming the first absent ID. Every field of an instance
 * returned by bind is therefore non-null.
 */
package melmeria.airlinesale.accelaero.databinding;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.view.CustomButton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemViewCheckinPassBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Refers to the same CardView object as rootView, since bind assigns it by casting the root
   * instead of searching for a child.
   */
  @NonNull
  public final CardView ViewBoardingPassView;

  @NonNull
  public final CustomButton btnCheckIn;

  @NonNull
  public final CustomButton btnViewBoardingPass;

  /**
   * Both this and singleFlightLayout are required by bind, so a layout variant that drops either
   * one makes bind throw rather than leave the field empty.
   */
  @NonNull
  public final LinearLayout connectingFlightLayout;

  @NonNull
  public final LinearLayout singleFlightLayout;

  @NonNull
  public final TextView tvArrivalCity;

  @NonNull
  public final TextView tvConnectingArrivalCity;

  @NonNull
  public final TextView tvConnectingDepartureCity;

  @NonNull
  public final TextView tvConnectingFlightNumber;

  @NonNull
  public final TextView tvConnectingFullArrivalName;

  @NonNull
  public final TextView tvConnectingFullDepartureName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDepartureCity;

  @NonNull
  public final TextView tvFlightNumber;

  @NonNull
  public final TextView tvFullArrivalName;

  @NonNull
  public final TextView tvFullDepartureName;

  @NonNull
  public final TextView tvPNR;

  /**
   * Private so that instances come only from bind, after each looked-up argument has been checked
   * for null; the constructor itself just stores references and performs no checks.
   */
  private ItemViewCheckinPassBinding(@NonNull CardView rootView,
      @NonNull CardView ViewBoardingPassView, @NonNull CustomButton btnCheckIn,
      @NonNull CustomButton btnViewBoardingPass, @NonNull LinearLayout connectingFlightLayout,
      @NonNull LinearLayout singleFlightLayout, @NonNull TextView tvArrivalCity,
      @NonNull TextView tvConnectingArrivalCity, @NonNull TextView tvConnectingDepartureCity,
      @NonNull TextView tvConnectingFlightNumber, @NonNull TextView tvConnectingFullArrivalName,
      @NonNull TextView tvConnectingFullDepartureName, @NonNull TextView tvDate,
      @NonNull TextView tvDepartureCity, @NonNull TextView tvFlightNumber,
      @NonNull TextView tvFullArrivalName, @NonNull TextView tvFullDepartureName,
      @NonNull TextView tvPNR) {
    this.rootView = rootView;
    this.ViewBoardingPassView = ViewBoardingPassView;
    this.btnCheckIn = btnCheckIn;
    this.btnViewBoardingPass = btnViewBoardingPass;
    this.connectingFlightLayout = connectingFlightLayout;
    this.singleFlightLayout = singleFlightLayout;
    this.tvArrivalCity = tvArrivalCity;
    this.tvConnectingArrivalCity = tvConnectingArrivalCity;
    this.tvConnectingDepartureCity = tvConnectingDepartureCity;
    this.tvConnectingFlightNumber = tvConnectingFlightNumber;
    this.tvConnectingFullArrivalName = tvConnectingFullArrivalName;
    this.tvConnectingFullDepartureName = tvConnectingFullDepartureName;
    this.tvDate = tvDate;
    this.tvDepartureCity = tvDepartureCity;
    this.tvFlightNumber = tvFlightNumber;
    this.tvFullArrivalName = tvFullArrivalName;
    this.tvFullDepartureName = tvFullDepartureName;
    this.tvPNR = tvPNR;
  }

  /**
   * Returns the card passed to bind, which is the same object held in ViewBoardingPassView.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewCheckinPassBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes are not turned into layout
    // parameters until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewCheckinPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while passing false lets the inflater build matching layout parameters
    // without attaching; attachment happens only through the explicit addView when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_view_checkin_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be called directly on a view tree inflated elsewhere; both inflate overloads also end
   * here.
   */
  @NonNull
  public static ItemViewCheckinPassBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it, and id is
    // updated before every search so it holds the ID that was not found. For example, if tvDate is
    // missing, the first ten lookups succeed, id is left at R.id.tvDate, and the exception names
    // that resource.
    missingId: {
      // Cast without a type check: a root that is not a CardView raises ClassCastException here,
      // before any child lookup.
      CardView ViewBoardingPassView = (CardView) rootView;

      id = R.id.btnCheckIn;
      // findChildViewById searches the root's descendants and returns null when no view carries
      // the ID; the typed assignment casts whatever is found, so a view of another class with this
      // ID throws ClassCastException rather than reaching the error below.
      CustomButton btnCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckIn == null) {
        break missingId;
      }

      id = R.id.btnViewBoardingPass;
      CustomButton btnViewBoardingPass = ViewBindings.findChildViewById(rootView, id);
      if (btnViewBoardingPass == null) {
        break missingId;
      }

      id = R.id.connectingFlightLayout;
      LinearLayout connectingFlightLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectingFlightLayout == null) {
        break missingId;
      }

      id = R.id.singleFlightLayout;
      LinearLayout singleFlightLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleFlightLayout == null) {
        break missingId;
      }

      id = R.id.tvArrivalCity;
      TextView tvArrivalCity = ViewBindings.findChildViewById(rootView, id);
      if (tvArrivalCity == null) {
        break missingId;
      }

      id = R.id.tvConnectingArrivalCity;
      TextView tvConnectingArrivalCity = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectingArrivalCity == null) {
        break missingId;
      }

      id = R.id.tvConnectingDepartureCity;
      TextView tvConnectingDepartureCity = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectingDepartureCity == null) {
        break missingId;
      }

      id = R.id.tvConnectingFlightNumber;
      TextView tvConnectingFlightNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectingFlightNumber == null) {
        break missingId;
      }

      id = R.id.tvConnectingFullArrivalName;
      TextView tvConnectingFullArrivalName = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectingFullArrivalName == null) {
        break missingId;
      }

      id = R.id.tvConnectingFullDepartureName;
      TextView tvConnectingFullDepartureName = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectingFullDepartureName == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDepartureCity;
      TextView tvDepartureCity = ViewBindings.findChildViewById(rootView, id);
      if (tvDepartureCity == null) {
        break missingId;
      }

      id = R.id.tvFlightNumber;
      TextView tvFlightNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvFlightNumber == null) {
        break missingId;
      }

      id = R.id.tvFullArrivalName;
      TextView tvFullArrivalName = ViewBindings.findChildViewById(rootView, id);
      if (tvFullArrivalName == null) {
        break missingId;
      }

      id = R.id.tvFullDepartureName;
      TextView tvFullDepartureName = ViewBindings.findChildViewById(rootView, id);
      if (tvFullDepartureName == null) {
        break missingId;
      }

      id = R.id.tvPNR;
      TextView tvPNR = ViewBindings.findChildViewById(rootView, id);
      if (tvPNR == null) {
        break missingId;
      }

      // Twelve consecutive parameters share the TextView type, so two swapped arguments would
      // still compile and silently bind the wrong views; field, parameter, lookup and this call
      // must be kept in the same order when views are added.
      return new ItemViewCheckinPassBinding((CardView) rootView, ViewBoardingPassView, btnCheckIn,
          btnViewBoardingPass, connectingFlightLayout, singleFlightLayout, tvArrivalCity,
          tvConnectingArrivalCity, tvConnectingDepartureCity, tvConnectingFlightNumber,
          tvConnectingFullArrivalName, tvConnectingFullDepartureName, tvDate, tvDepartureCity,
          tvFlightNumber, tvFullArrivalName, tvFullDepartureName, tvPNR);
    }
    // Reached only through a break; getResourceName converts the saved numeric id into its
    // package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
