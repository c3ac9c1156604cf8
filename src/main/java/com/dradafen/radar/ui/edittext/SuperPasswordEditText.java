/*
 * Same widget as SuperEditText, except that its overridden initView inflates the password layout;
 * all setup and attribute handling stays in the parent.
 */
package com.dradafen.radar.ui.edittext;

import android.content.Context;
import android.util.AttributeSet;

import com.dradafen.radar.R;

public class SuperPasswordEditText extends SuperEditText{

    public SuperPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        view = inflate(context, R.layout.view_super_password_edit_text, this);
    }

}
