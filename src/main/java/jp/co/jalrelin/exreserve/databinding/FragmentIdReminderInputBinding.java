/*
 * Inflates or wraps the fragment_id_reminder_input layout, exposing its LinearLayout root, a
 * description TextView, six EditText fields and a send Button. The one-argument inflate delegates
 * to the three-argument one, which inflates, optionally attaches, and calls bind. bind resolves
 * every child with required and builds the binding through the private constructor. The fields are
 * public and final, and the class holds no other state.
 */
package jp.co.jalrelin.exreserve.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import jp.co.jalrelin.exreserve.or.R;

/** View binding for res/layout/fragment_id_reminder_input.xml, in the shape the Android build generates. */
public final class FragmentIdReminderInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final EditText mailAddressText;

  @NonNull
  public final EditText cardNumberText;

  @NonNull
  public final EditText cardExpirationText;

  /**
   * The birth date is split across three EditText fields, year, month and day, each looked up on
   * its own id.
   */
  @NonNull
  public final EditText birthYearText;

  @NonNull
  public final EditText birthMonthText;

  @NonNull
  public final EditText birthDayText;

  @NonNull
  public final Button sendButton;

  private FragmentIdReminderInputBinding(@NonNull LinearLayout rootView,
      @NonNull TextView descriptionText,
      @NonNull EditText mailAddressText,
      @NonNull EditText cardNumberText,
      @NonNull EditText cardExpirationText,
      @NonNull EditText birthYearText,
      @NonNull EditText birthMonthText,
      @NonNull EditText birthDayText,
      @NonNull Button sendButton) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.mailAddressText = mailAddressText;
    this.cardNumberText = cardNumberText;
    this.cardExpirationText = cardExpirationText;
    this.birthYearText = birthYearText;
    this.birthMonthText = birthMonthText;
    this.birthDayText = birthDayText;
    this.sendButton = sendButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIdReminderInputBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIdReminderInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_id_reminder_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIdReminderInputBinding bind(@NonNull View rootView) {
    // The cast is the first argument, so a root of another type throws ClassCastException before
    // any child lookup. After it, the eight lookups run in the order listed.
    return new FragmentIdReminderInputBinding((LinearLayout) rootView,
        required(rootView, R.id.description_text),
        required(rootView, R.id.mail_address_text),
        required(rootView, R.id.card_number_text),
        required(rootView, R.id.card_expiration_text),
        required(rootView, R.id.birth_year_text),
        required(rootView, R.id.birth_month_text),
        required(rootView, R.id.birth_day_text),
        required(rootView, R.id.send_button));
  }

  /** Finds a child view the layout must hold; like the generated code, a missing one is an error. */
  private static <T extends View> T required(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      String name = rootView.getResources().getResourceName(id);
      // The exception carries the id's resource name. A missing birth_day_text, for example, is
      // named in the message rather than reported as a bare number.
      throw new NullPointerException("Missing required view with ID: " + name);
    }
    return view;
  }
}
