/*
 * Binds the fragment_refund_part_non_reserve_select layout: a ScrollView root holding one
 * TextView, four NumberPickers, a LinearLayout and a Button. inflate produces the view tree and
 * forwards it to bind. bind resolves all seven children by id through required and passes them to
 * the private constructor in declaration order. Every field is final and non-null once a binding
 * exists, and the class keeps no other state.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_refund_part_non_reserve_select.xml, in the shape the Android build generates. */
public final class FragmentRefundPartNonReserveSelectBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot. The cast in bind requires the layout's root element to be a
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView refundPartNonReserveMessage;

  /**
   * One of four NumberPicker fields, alongside refundPartChild, refundPartAdultReturn and
   * refundPartChildReturn. Since they share a type, only the id passed in bind decides which
   * picker lands in which field.
   */
  @NonNull
  public final NumberPicker refundPartAdult;

  @NonNull
  public final NumberPicker refundPartChild;

  /**
   * A LinearLayout in its own right, distinct from the two return pickers. Those are still looked
   * up from the root, not from this layout.
   */
  @NonNull
  public final LinearLayout refundPartReturnLayout;

  @NonNull
  public final NumberPicker refundPartAdultReturn;

  @NonNull
  public final NumberPicker refundPartChildReturn;

  @NonNull
  public final Button refundPartNonReserveNextButton;

  private FragmentRefundPartNonReserveSelectBinding(@NonNull ScrollView rootView,
      @NonNull TextView refundPartNonReserveMessage,
      @NonNull NumberPicker refundPartAdult,
      @NonNull NumberPicker refundPartChild,
      @NonNull LinearLayout refundPartReturnLayout,
      @NonNull NumberPicker refundPartAdultReturn,
      @NonNull NumberPicker refundPartChildReturn,
      @NonNull Button refundPartNonReserveNextButton) {
    this.rootView = rootView;
    this.refundPartNonReserveMessage = refundPartNonReserveMessage;
    this.refundPartAdult = refundPartAdult;
    this.refundPartChild = refundPartChild;
    this.refundPartReturnLayout = refundPartReturnLayout;
    this.refundPartAdultReturn = refundPartAdultReturn;
    this.refundPartChildReturn = refundPartChildReturn;
    this.refundPartNonReserveNextButton = refundPartNonReserveNextButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefundPartNonReserveSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The root is not attached and gets no
    // parent-based LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefundPartNonReserveSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches; the flag is honoured by the explicit addView below. A null parent
    // with attachToParent true reaches addView and fails there.
    View root = inflater.inflate(R.layout.fragment_refund_part_non_reserve_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefundPartNonReserveSelectBinding bind(@NonNull View rootView) {
    // The seven lookups run left to right. If refund_part_adult and refund_part_child_return are
    // both absent, the error names refund_part_adult. Swapping two picker ids here would compile
    // and bind the wrong pickers.
    return new FragmentRefundPartNonReserveSelectBinding((ScrollView) rootView,
        required(rootView, R.id.refund_part_non_reserve_message),
        required(rootView, R.id.refund_part_adult),
        required(rootView, R.id.refund_part_child),
        required(rootView, R.id.refund_part_return_layout),
        required(rootView, R.id.refund_part_adult_return),
        required(rootView, R.id.refund_part_child_return),
        required(rootView, R.id.refund_part_non_reserve_next_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    // Matching is by id alone. A view with the right id but the wrong class is returned and only
    // rejected when bind passes it to a differently typed constructor parameter.
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
