/*
 * Binds the views of the select_payment_inflator layout into one holder whose fields give typed,
 * non-null access to the card container, payment check box, card name, number and CVV inputs,
 * logo, expiry-date row and labels. Both inflate overloads inflate the layout and pass the root to
 * bind, and bind can also be called directly on an already inflated root. bind looks up every
 * required child by ID and either builds the holder or throws, naming the first ID it could not
 * find.
 */
package melmeria.airlinesale.accelaero.databinding;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.view.CustomEditText;
import melmeria.airlinesale.accelaero.view.CustomTextView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances are created only through bind, so every field below has already been checked as
 * present.
 */
public final class SelectPaymentInflatorBinding implements ViewBinding {
  /**
   * The layout's root; the same object is also exposed as llParentCardView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardViewContainer;

  @NonNull
  public final CheckBox checkedTextItemPayment;

  @NonNull
  public final CustomEditText etCardName;

  @NonNull
  public final CustomEditText etCardNumber;

  @NonNull
  public final CustomEditText etCvvNo;

  @NonNull
  public final ImageView imgPayLogo;

  @NonNull
  public final LinearLayout llCard;

  @NonNull
  public final LinearLayout llExpiryDate;

  @NonNull
  public final LinearLayout llMainView;

  @NonNull
  public final LinearLayout llParentCardView;

  @NonNull
  public final CustomTextView tvCardDate;

  @NonNull
  public final CustomTextView txtCardName;

  /**
   * Private so that the lookups and null checks in bind cannot be skipped; it only stores the
   * references it is given.
   */
  private SelectPaymentInflatorBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardViewContainer, @NonNull CheckBox checkedTextItemPayment,
      @NonNull CustomEditText etCardName, @NonNull CustomEditText etCardNumber,
      @NonNull CustomEditText etCvvNo, @NonNull ImageView imgPayLogo, @NonNull LinearLayout llCard,
      @NonNull LinearLayout llExpiryDate, @NonNull LinearLayout llMainView,
      @NonNull LinearLayout llParentCardView, @NonNull CustomTextView tvCardDate,
      @NonNull CustomTextView txtCardName) {
    this.rootView = rootView;
    this.cardViewContainer = cardViewContainer;
    this.checkedTextItemPayment = checkedTextItemPayment;
    this.etCardName = etCardName;
    this.etCardNumber = etCardNumber;
    this.etCvvNo = etCvvNo;
    this.imgPayLogo = imgPayLogo;
    this.llCard = llCard;
    this.llExpiryDate = llExpiryDate;
    this.llMainView = llMainView;
    this.llParentCardView = llParentCardView;
    this.tvCardDate = tvCardDate;
    this.txtCardName = txtCardName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent and no attaching, so the root gets no layout params from
   * a container.
   */
  @NonNull
  public static SelectPaymentInflatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectPaymentInflatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and attaching is done by hand below, so bind receives the
    // inflated root rather than the parent; passing the parent still gives the root layout params
    // suited to it.
    View root = inflater.inflate(R.layout.select_payment_inflator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child of rootView in a fixed order, and a null result jumps out of the
   * labelled block to the error path. rootView must be a LinearLayout, or the casts throw
   * ClassCastException.
   */
  @NonNull
  public static SelectPaymentInflatorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned just before each lookup, so after a break it still holds the ID of the
    // missing view; for example, if the first four views resolve but et_cvv_no does not, the block
    // is left with id equal to R.id.et_cvv_no.
    missingId: {
      id = R.id.card_view_container;
      CardView cardViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardViewContainer == null) {
        break missingId;
      }

      id = R.id.checked_text_item_payment;
      CheckBox checkedTextItemPayment = ViewBindings.findChildViewById(rootView, id);
      if (checkedTextItemPayment == null) {
        break missingId;
      }

      id = R.id.et_card_name;
      CustomEditText etCardName = ViewBindings.findChildViewById(rootView, id);
      if (etCardName == null) {
        break missingId;
      }

      id = R.id.et_card_number;
      CustomEditText etCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCardNumber == null) {
        break missingId;
      }

      id = R.id.et_cvv_no;
      CustomEditText etCvvNo = ViewBindings.findChildViewById(rootView, id);
      if (etCvvNo == null) {
        break missingId;
      }

      id = R.id.img_pay_logo;
      ImageView imgPayLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgPayLogo == null) {
        break missingId;
      }

      id = R.id.ll_card;
      LinearLayout llCard = ViewBindings.findChildViewById(rootView, id);
      if (llCard == null) {
        break missingId;
      }

      id = R.id.ll_expiry_date;
      LinearLayout llExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (llExpiryDate == null) {
        break missingId;
      }

      id = R.id.llMainView;
      LinearLayout llMainView = ViewBindings.findChildViewById(rootView, id);
      if (llMainView == null) {
        break missingId;
      }

      // No lookup is needed because llParentCardView is the root itself, so it has no null check.
      LinearLayout llParentCardView = (LinearLayout) rootView;

      id = R.id.tv_card_date;
      CustomTextView tvCardDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCardDate == null) {
        break missingId;
      }

      id = R.id.txtCardName;
      CustomTextView txtCardName = ViewBindings.findChildViewById(rootView, id);
      if (txtCardName == null) {
        break missingId;
      }

      return new SelectPaymentInflatorBinding((LinearLayout) rootView, cardViewContainer,
          checkedTextItemPayment, etCardName, etCardNumber, etCvvNo, imgPayLogo, llCard,
          llExpiryDate, llMainView, llParentCardView, tvCardDate, txtCardName);
    }
    // Reached only through a break; the numeric ID is turned into its resource name so the message
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
