/*
 * Wraps an EditText with an icon, a help button, a second help button, a code button and a left
 * title inside a RelativeLayout, and sets them up from XML attributes as one of five edit modes.
 * The constructor inflates the layout through the overridable initView, finds the child views,
 * then reads the attributes and wires listeners for the chosen mode. The widget is itself the text
 * watcher and click handler for its children. Text callbacks go on to an optional
 * OnTextEditListener, and clicks either clear the text, toggle password visibility through the
 * isLook flag, or go to the code click listener.
 */
package com.dradafen.radar.ui.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradafen.radar.R;
import com.dradafen.radar.common.app.ScreenUtils;
import com.telink.ble.mesh.util.LogUtil;

public class SuperEditText extends RelativeLayout implements TextWatcher, View.OnClickListener {


    private ImageView ivIcon;
    private ImageView ivHelp;
    private ImageView ivHelp2;
    private EditText edContent;
    private int editIcon;
    private int editBackground;
    private String editHint;
    private String leftTitle;
    private float paddingStart;
    private int editType;

    private RelativeLayout rlCode;
    private TextView tvCode;
    private TextView tvLine;
    private TextView tvLeftTitle;
    private OnTextEditListener mOnTextEditListener;

    public SuperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Subclasses override this to inflate another layout. It runs from the constructor before any
     * subclass field is set, and it must assign view, because init looks up every child inside it.
     */
    protected void initView(Context context) {
        view = inflate(context, R.layout.view_super_edit_text, this);
    }

    View view;

    private void init(Context context, AttributeSet attrs) {
        //初始化视图
        initView(context);
        // The text field is found by tag and then given a newly generated id, so each instance's
        // field has its own id even when several of these widgets are on one screen.
        edContent = (EditText) view.findViewWithTag("super_content");
        int viewId = View.generateViewId();
        LogUtil.d(TAG, "init() called with: context = [" + context + "], viewId = [" + viewId + "]");
        edContent.setId(viewId);
        ivIcon = view.findViewById(R.id.super_icon);
        ivHelp = view.findViewById(R.id.super_help);
        ivHelp2 = view.findViewById(R.id.super_help2);
        rlCode = view.findViewById(R.id.super_code_view);
        tvCode = view.findViewById(R.id.super_code_text);
        tvLine = view.findViewById(R.id.super_line);
        tvLeftTitle = view.findViewById(R.id.super_left_title);
        //获取属性并设置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SuperEditText);
        // Attributes are read by raw index into the SuperEditText styleable, so these indices must
        // follow that styleable's attribute order. Without the attributes, editType falls back to
        // 0, the plain mode, and editBackground stays -1.
        editType = typedArray.getInt(4, 0);
        editIcon = typedArray.getResourceId(2, 0);
        editBackground = typedArray.getResourceId(0, -1);
        editHint = typedArray.getString(1);
        leftTitle = typedArray.getString(5);
        paddingStart = typedArray.getDimension(3, ScreenUtils.dp2px(context, 32));

        //设置处理类型
        if (editType == EDIT_TYPE_NORMAL) {
            ivHelp.setImageResource(R.mipmap.ic_delete);
            edContent.addTextChangedListener(this);
            ivHelp.setOnClickListener(this);
        } else if (editType == EDIT_TYPE_PASSWORD) {
            ivHelp.setVisibility(VISIBLE);
            ivHelp.setImageResource(R.mipmap.ic_pwd_hide);
            edContent.addTextChangedListener(this);
            ivHelp.setOnClickListener(this);
            // Password mode keeps a plain text input type and the default typeface. The characters
            // are hidden only by the transformation method, which the toggle swaps, and
            // PasswordFilter replaces any filters already on the field.
            edContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
            edContent.setTypeface(Typeface.DEFAULT);
            edContent.setFilters(new InputFilter[]{new PasswordFilter()});
            edContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (editType == EDIT_TYPE_CODE) {
            ivHelp.setVisibility(GONE);
            rlCode.setVisibility(VISIBLE);
            edContent.addTextChangedListener(this);
            ivHelp2.setOnClickListener(this);
        } else if (editType == EDIT_TYPE_NUMBER) {
            ivHelp.setImageResource(R.mipmap.ic_delete);
            edContent.setInputType(InputType.TYPE_CLASS_NUMBER);
            edContent.addTextChangedListener(this);
            ivHelp.setOnClickListener(this);
        } else if (editType == EDIT_TYPE_NORMAL_LEFT_TITLE) {
            tvLeftTitle.setVisibility(VISIBLE);
            ivHelp.setImageResource(R.mipmap.ic_delete);
            edContent.addTextChangedListener(this);
            ivHelp.setOnClickListener(this);
            // Moves the field 70 dp in from its start edge, next to the now visible left title.
            setEditTextMarginStartDp(70);
            tvLeftTitle.setText(leftTitle);
        }
        // A custom background replaces the underline view, which is hidden.
        if (editBackground != -1) {
            tvLine.setVisibility(GONE);
            setBackgroundResource(editBackground);
        }
        rlCode.setOnClickListener(this);
        ivIcon.setImageResource(editIcon);
        edContent.setHint(editHint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.super_code_view: {
                if (onCodeClickListener != null) {
                    onCodeClickListener.onClick(v);
                }
            }
            break;
            case R.id.super_help: {
                // Clearing the text also fires afterTextChanged, which hides the buttons again
                // because the text is now empty.
                if (editType == EDIT_TYPE_NORMAL || editType == EDIT_TYPE_NUMBER || editType == EDIT_TYPE_NORMAL_LEFT_TITLE) {
                    edContent.setText("");
                    ivHelp.setVisibility(GONE);
                } else if (editType == EDIT_TYPE_PASSWORD) {
                    // isLook is true while the password is shown in plain text. The listener gets
                    // the value from before this click. Then the icon and the transformation flip,
                    // and the cursor is put back at the end.
                    if (mOnTextEditListener != null) {
                        mOnTextEditListener.onTextVisibleChanged(isLook);
                    }
                    ivHelp.setImageResource(isLook ? R.mipmap.ic_pwd_hide : R.mipmap.ic_pwd_visible);
                    edContent.setTransformationMethod(isLook ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                    edContent.setSelection(edContent.getText().length());
                    isLook = !isLook;
                }
            }
            break;
            case R.id.super_help2: {
                edContent.setText("");
                ivHelp2.setVisibility(GONE);
            }
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (null != mOnTextEditListener) {
            mOnTextEditListener.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (null != mOnTextEditListener) {
            mOnTextEditListener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (null != mOnTextEditListener) {
            mOnTextEditListener.afterTextChanged(s);
        }
        // In every mode but password, empty text hides both buttons. Nothing here shows them again
        // when text comes back.
        if (editType != EDIT_TYPE_PASSWORD) {
            if (s.length() == 0) {
                ivHelp.setVisibility(GONE);
                ivHelp2.setVisibility(GONE);
            } else {
                if (editType == EDIT_TYPE_CODE) {
                } else {
                }
            }
        }
    }

    private OnClickListener onCodeClickListener;
    private boolean isLook;

    public void setOnCodeClickListener(OnClickListener listener) {
        onCodeClickListener = listener;
    }

    /**
     * Shows or hides ivHelp together with the enabled state, whatever the mode.
     */
    public void setEnable(boolean enable) {
        edContent.setEnabled(enable);
        ivHelp2.setEnabled(enable);
        ivHelp.setEnabled(enable);
        ivHelp.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setSelection() {
        edContent.requestFocus();
        edContent.setSelection(edContent.getText().length());
    }

    /**
     * Drops a single-space input that arrives less than 60 ms after the last accepted input, and
     * records the time only for input that passes. Example: input is accepted at 1000 ms, then a
     * space at 1030 ms is dropped (30 < 60) and the stored time stays 1000. A space at 1070 ms
     * then passes.
     */
    public static class PasswordFilter implements InputFilter {
        //记录上次过滤密码的时间
        private long lastFiltePasswordTime;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 距上次输入不足 60 毫秒的单个空格被丢弃
            long delyTime = System.currentTimeMillis() - lastFiltePasswordTime;
            if (delyTime < 60 && " ".equals(source.toString())) {

                return "";
            }
            //记录本次操作过滤密码的时间
            lastFiltePasswordTime = System.currentTimeMillis();
            return source;
        }
    }


    public int getEditIcon() {
        return editIcon;
    }

    public void setEditIcon(int editIconIn) {
        this.editIcon = editIconIn;
        ivIcon.setImageResource(editIcon);
    }

    /**
     * A disabled code view does not receive clicks, so enable=false stops onCodeClickListener from
     * firing.
     */
    public void setTvCode(String code, boolean enable) {
        tvCode.setText(code);
        rlCode.setEnabled(enable);
    }

    public String getEditText() {
        return edContent.getText().toString();
    }

    public EditText getEdContent() {
        return edContent;
    }

    public void setEditTextHint(String hint) {
        edContent.setHint(hint);
    }

    public void setEditTextHint(int hint) {
        edContent.setHint(hint);
    }

    public void setEditText(String text) {
        edContent.setText(text);
    }

    public void setInputType(int inputType) {
        edContent.setInputType(inputType);
    }

    /**
     * Both overloads replace the whole filter array, so in password mode they drop PasswordFilter.
     */
    public void setInputFilter(int maxLength) {
        edContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setInputFilter(InputFilter filter) {
        edContent.setFilters(new InputFilter[]{filter});
    }

    /**
     * The field's layout params must be RelativeLayout.LayoutParams, otherwise the cast throws.
     */
    public void setEditTextMarginStartDp(int marginStart) {
        LayoutParams lp = (LayoutParams) edContent.getLayoutParams();
        lp.setMarginStart(ScreenUtils.dp2px(getContext(), marginStart));
        edContent.setLayoutParams(lp);
    }

    public void setEditTextMarginStartPx(int marginStart) {
        LayoutParams lp = (LayoutParams) edContent.getLayoutParams();
        lp.setMarginStart(marginStart);
        edContent.setLayoutParams(lp);
    }

    /**
     * Sets the left padding, not the start padding, and keeps the other three sides.
     */
    public void setEditTextPaddingStartPx(int paddingStart) {
        edContent.setPadding(paddingStart, edContent.getPaddingTop(), edContent.getPaddingRight(), edContent.getPaddingBottom());
    }


    /**
     * Does the same toggle as tapping ivHelp in password mode, but does not notify
     * OnTextEditListener.
     */
    public void setPasswordVisible() {
        ivHelp.setImageResource(isLook ? R.mipmap.ic_pwd_hide : R.mipmap.ic_pwd_visible);
        edContent.setTransformationMethod(isLook ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        edContent.setSelection(edContent.getText().length());
        isLook = !isLook;
    }

    public boolean isLook() {
        return isLook;
    }

    /**
     * Only changes the flag. The shown text and the icon stay as they are until the next toggle,
     * which reads this value.
     */
    public void setLook(boolean look) {
        isLook = look;
    }

    public OnTextEditListener getOnTextEditListener() {
        return mOnTextEditListener;
    }

    public void setOnTextEditListener(OnTextEditListener onTextEditListener) {
        mOnTextEditListener = onTextEditListener;
    }

    public TextView getTvLine() {
        return tvLine;
    }

    /**
     * Replaces only the stored reference. The inflated underline view stays in the layout, and
     * what init did to it is unchanged.
     */
    public void setTvLine(TextView tvLine) {
        this.tvLine = tvLine;
    }

    private static final String TAG = "SuperEditText";
    /**
     * Mode values compared against the editType attribute.
     */
    private final int EDIT_TYPE_NORMAL = 0;
    private final int EDIT_TYPE_PASSWORD = 1;
    private final int EDIT_TYPE_CODE = 2;
    private final int EDIT_TYPE_NUMBER = 3;
    private final int EDIT_TYPE_NORMAL_LEFT_TITLE = 4;

    /**
     * onTextVisibleChanged fires only when the password toggle is clicked. The other three match
     * TextWatcher and are passed on from this widget's own watcher calls.
     */
    public interface OnTextEditListener {
        void onTextVisibleChanged(boolean isVisible);

        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }
}
