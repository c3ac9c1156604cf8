/*
 * Binds ThirdActivity's five input fields and its OK button by id, and releases them in unbind.
 * The one-argument constructor looks them up in the activity's decor view; the other accepts any
 * root view that holds the same ids.
 */
package com.dradafen.radar.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.edittext.SuperPasswordEditText;

public class ThirdActivity_ViewBinding implements Unbinder {
  private ThirdActivity target;

  private View btOk;

  public ThirdActivity_ViewBinding(ThirdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThirdActivity_ViewBinding(final ThirdActivity target, View source) {
    this.target = target;

    // Each lookup throws, quoting the field name, when the id is absent or the view is not a
    // SuperPasswordEditText.
    target.et1 = Utils.findRequiredViewAsType(source, R.id.et_1, "field 'et1'", SuperPasswordEditText.class);
    target.et2 = Utils.findRequiredViewAsType(source, R.id.et_2, "field 'et2'", SuperPasswordEditText.class);
    target.et3 = Utils.findRequiredViewAsType(source, R.id.et_3, "field 'et3'", SuperPasswordEditText.class);
    target.et4 = Utils.findRequiredViewAsType(source, R.id.et_4, "field 'et4'", SuperPasswordEditText.class);
    target.et5 = Utils.findRequiredViewAsType(source, R.id.et_5, "field 'et5'", SuperPasswordEditText.class);
    View view = Utils.findRequiredView(source, R.id.bt_ok, "method 'onClick'");
    btOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading this.target and then nulling it makes unbind single-use, so a second call throws
    // IllegalStateException.
    ThirdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et1 = null;
    target.et2 = null;
    target.et3 = null;
    target.et4 = null;
    target.et5 = null;

    // Removing the listener lets go of the anonymous class that holds the activity.
    btOk.setOnClickListener(null);
    btOk = null;
  }
}
