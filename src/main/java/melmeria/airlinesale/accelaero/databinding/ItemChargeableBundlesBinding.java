/*
 * Wraps one inflated item_chargeable_bundles layout, holding typed references to its root
 * ConstraintLayout and five child views so callers reach them without repeated lookups. Either
 * inflate overload builds the view tree and hands it to bind, which resolves each child by
 * resource ID in a fixed order and only then calls the private constructor. A child absent from
 * the layout makes bind throw instead of returning a partly filled object, so every public field
 * is non-null once bind returns.
 */
package melmeria.airlinesale.accelaero.databinding;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.view.CustomTextView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemChargeableBundlesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTextView;

  @NonNull
  public final ImageView ivChargeable;

  @NonNull
  public final CustomTextView tvHeadChargeableDescription;

  @NonNull
  public final CustomTextView tvSubHeadDescription;

  @NonNull
  public final CustomTextView viewBasicFareBaggageRate;

  private ItemChargeableBundlesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTextView, @NonNull ImageView ivChargeable,
      @NonNull CustomTextView tvHeadChargeableDescription,
      @NonNull CustomTextView tvSubHeadDescription,
      @NonNull CustomTextView viewBasicFareBaggageRate) {
    this.rootView = rootView;
    this.clTextView = clTextView;
    this.ivChargeable = ivChargeable;
    this.tvHeadChargeableDescription = tvHeadChargeableDescription;
    this.tvSubHeadDescription = tvSubHeadDescription;
    this.viewBasicFareBaggageRate = viewBasicFareBaggageRate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChargeableBundlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChargeableBundlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater with attach set to false, so it can supply layout
    // parameters while attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.item_chargeable_bundles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChargeableBundlesBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID it is about to look up in id before searching, so breaking out of
    // this labeled block leaves id naming the first missing child for the error message.
    missingId: {
      id = R.id.cl_text_view;
      ConstraintLayout clTextView = ViewBindings.findChildViewById(rootView, id);
      if (clTextView == null) {
        break missingId;
      }

      id = R.id.ivChargeable;
      ImageView ivChargeable = ViewBindings.findChildViewById(rootView, id);
      if (ivChargeable == null) {
        break missingId;
      }

      id = R.id.tv_head__chargeable_description;
      CustomTextView tvHeadChargeableDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadChargeableDescription == null) {
        break missingId;
      }

      id = R.id.tv_sub_head_description;
      CustomTextView tvSubHeadDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSubHeadDescription == null) {
        break missingId;
      }

      id = R.id.viewBasicFareBaggageRate;
      CustomTextView viewBasicFareBaggageRate = ViewBindings.findChildViewById(rootView, id);
      if (viewBasicFareBaggageRate == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose top-level view is not a
      // ConstraintLayout fails here with a ClassCastException instead of the missing-view
      // exception.
      return new ItemChargeableBundlesBinding((ConstraintLayout) rootView, clTextView, ivChargeable,
          tvHeadChargeableDescription, tvSubHeadDescription, viewBasicFareBaggageRate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
