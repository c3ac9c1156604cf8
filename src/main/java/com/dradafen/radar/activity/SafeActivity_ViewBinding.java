/*
 * Connects SafeActivity's three password fields and its OK button to their layout ids, and clears
 * them again in unbind. The lookup uses the activity's decor view unless another root is passed
 * in.
 */
package com.dradafen.radar.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.edittext.SuperPasswordEditText;

public class SafeActivity_ViewBinding implements Unbinder {
  private SafeActivity target;

  private View btOk;

  public SafeActivity_ViewBinding(SafeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SafeActivity_ViewBinding(final SafeActivity target, View source) {
    this.target = target;

    target.et1 = Utils.findRequiredViewAsType(source, R.id.et_1, "field 'et1'", SuperPasswordEditText.class);
    target.et2 = Utils.findRequiredViewAsType(source, R.id.et_2, "field 'et2'", SuperPasswordEditText.class);
    target.et3 = Utils.findRequiredViewAsType(source, R.id.et_3, "field 'et3'", SuperPasswordEditText.class);
    View view = Utils.findRequiredView(source, R.id.bt_ok, "method 'onClick'");
    btOk = view;
    // The debouncing wrapper turns a rapid double tap into a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    SafeActivity target = this.target;
    // unbind works only once: target is nulled before the fields are, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et1 = null;
    target.et2 = null;
    target.et3 = null;

    btOk.setOnClickListener(null);
    btOk = null;
  }
}
