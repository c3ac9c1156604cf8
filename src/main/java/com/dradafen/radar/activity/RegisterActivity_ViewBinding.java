/*
 * Connects RegisterActivity's five view fields and its register button to their layout ids, and
 * undoes that in unbind. The one-argument constructor searches the activity's decor view, while
 * the two-argument one takes any root view. unbind clears the target reference first, so a second
 * call throws, and then it nulls each field and removes the button listener.
 */
package com.dradafen.radar.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.edittext.SuperEditText;
import com.dradafen.radar.ui.edittext.SuperPasswordEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View btRegister;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // is of another type.
    target.setAccount = Utils.findRequiredViewAsType(source, R.id.set_account, "field 'setAccount'", SuperEditText.class);
    target.setPwd = Utils.findRequiredViewAsType(source, R.id.set_pwd, "field 'setPwd'", SuperPasswordEditText.class);
    target.setPwdAffirm = Utils.findRequiredViewAsType(source, R.id.set_pwd_affirm, "field 'setPwdAffirm'", SuperPasswordEditText.class);
    target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.bt_register, "method 'onClick'");
    btRegister = view;
    // The debouncing listener drops a repeat tap that arrives before its reset runs, so a quick
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setAccount = null;
    target.setPwd = null;
    target.setPwdAffirm = null;
    target.cbAgree = null;
    target.tvProtocol = null;

    // btRegister is kept only so its listener can be removed here.
    btRegister.setOnClickListener(null);
    btRegister = null;
  }
}
