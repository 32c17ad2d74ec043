/*
 * Wires HelpfulAndFeedbackActivity's four menu entries to its onViewClicked handler and clears
 * them again in unbind. Each entry is a required lookup, so a layout missing any of them fails
 * when the binding is built. No field of the activity is set; the four views are kept here only so
 * that their listeners can be removed later.
 */
package com.galralor.portal.ui.activity.helpful;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralor.portal.R;

public class HelpfulAndFeedbackActivity_ViewBinding implements Unbinder {
  private HelpfulAndFeedbackActivity target;

  /**
   * These four fields hold, in order, the feedback, about, version info and privacy policy
   * entries.
   */
  private View view2131296862;

  private View view2131296810;

  private View view2131296953;

  private View view2131296950;

  @UiThread
  public HelpfulAndFeedbackActivity_ViewBinding(HelpfulAndFeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpfulAndFeedbackActivity_ViewBinding(final HelpfulAndFeedbackActivity target,
      View source) {
    this.target = target;

    View view;
    // Lookups run in a different order from the fields, but each view is stored in its own field
    // before its listener is set.
    view = Utils.findRequiredView(source, R.id.tv_about_xioahuangcang, "method 'onViewClicked'");
    view2131296810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onViewClicked'");
    view2131296862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_privacy_policy, "method 'onViewClicked'");
    view2131296950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_version_info, "method 'onViewClicked'");
    view2131296953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpfulAndFeedbackActivity target = this.target;
    // Clearing target first makes any repeat call fail at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listeners stops a late tap from calling into an activity that is already gone.
    view2131296862.setOnClickListener(null);
    view2131296862 = null;
    view2131296810.setOnClickListener(null);
    view2131296810 = null;
    view2131296953.setOnClickListener(null);
    view2131296953 = null;
    view2131296950.setOnClickListener(null);
    view2131296950 = null;
  }
}
