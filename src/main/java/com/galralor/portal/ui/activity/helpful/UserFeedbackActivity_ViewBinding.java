/*
 * Binds UserFeedbackActivity's five view fields from the layout and sends taps on the picture and
 * the confirm button to its onClick. The picture and the button are each stored twice, once in the
 * activity's field and once in a field here. The copy here lets unbind detach their listeners
 * after the activity's references are cleared. Every lookup is required, so a missing id fails
 * while binding.
 */
package com.galralor.portal.ui.activity.helpful;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralor.portal.R;

public class UserFeedbackActivity_ViewBinding implements Unbinder {
  private UserFeedbackActivity target;

  /**
   * Picture view, kept so unbind can detach its click listener.
   */
  private View view2131296523;

  /**
   * Confirm button, kept for the same reason.
   */
  private View view2131296345;

  @UiThread
  public UserFeedbackActivity_ViewBinding(UserFeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserFeedbackActivity_ViewBinding(final UserFeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mPictureSumText = Utils.findRequiredViewAsType(source, R.id.tv_picture_sum, "field 'mPictureSumText'", TextView.class);
    // One lookup serves both the field and the click binding; castView then checks that the view
    // is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_feedback, "field 'mFeedbackImageView' and method 'onClick'");
    target.mFeedbackImageView = Utils.castView(view, R.id.iv_feedback, "field 'mFeedbackImageView'", ImageView.class);
    view2131296523 = view;
    // This tap listener is separate from the long-press listener set in the activity's init, so
    // both work on the same picture view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mConfirmButton' and method 'onClick'");
    target.mConfirmButton = Utils.castView(view, R.id.btn_confirm, "field 'mConfirmButton'", Button.class);
    view2131296345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mProblemDescriptionSumText = Utils.findRequiredViewAsType(source, R.id.tv_problem_description_sum, "field 'mProblemDescriptionSumText'", TextView.class);
    target.mProblemDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.et_problem_description, "field 'mProblemDescriptionEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFeedbackActivity target = this.target;
    // target is cleared before anything else, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its view references; code that reads them after unbind
    // gets null.
    target.mPictureSumText = null;
    target.mFeedbackImageView = null;
    target.mConfirmButton = null;
    target.mProblemDescriptionSumText = null;
    target.mProblemDescriptionEditText = null;

    view2131296523.setOnClickListener(null);
    view2131296523 = null;
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
  }
}
