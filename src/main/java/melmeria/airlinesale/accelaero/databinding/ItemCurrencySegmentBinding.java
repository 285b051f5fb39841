/*
 * Holds typed references into an inflated item_currency_segment layout: a LinearLayout root, a
 * text view and an underline view. The inflate overloads create the layout and defer to bind,
 * which checks that both children exist before constructing the immutable holder.
 */
package melmeria.airlinesale.accelaero.databinding;

import melmeria.airlinesale.accelaero.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemCurrencySegmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSegmentRoot;

  @NonNull
  public final TextView tvSegmentText;

  @NonNull
  public final View underline;

  private ItemCurrencySegmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSegmentRoot, @NonNull TextView tvSegmentText,
      @NonNull View underline) {
    this.rootView = rootView;
    this.llSegmentRoot = llSegmentRoot;
    this.tvSegmentText = tvSegmentText;
    this.underline = underline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCurrencySegmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCurrencySegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_currency_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCurrencySegmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // llSegmentRoot is the root view itself, cast rather than searched for, so it and getRoot()
      // refer to the same LinearLayout object.
      LinearLayout llSegmentRoot = (LinearLayout) rootView;

      // Lookups run in the order tvSegmentText, then underline; if both are missing, only
      // tvSegmentText is named in the exception because the block exits at the first failure.
      id = R.id.tvSegmentText;
      TextView tvSegmentText = ViewBindings.findChildViewById(rootView, id);
      if (tvSegmentText == null) {
        break missingId;
      }

      id = R.id.underline;
      View underline = ViewBindings.findChildViewById(rootView, id);
      if (underline == null) {
        break missingId;
      }

      return new ItemCurrencySegmentBinding((LinearLayout) rootView, llSegmentRoot, tvSegmentText,
          underline);
    }
    // getResourceName turns the numeric id held when the block was left into its readable resource
    // name, which becomes the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
