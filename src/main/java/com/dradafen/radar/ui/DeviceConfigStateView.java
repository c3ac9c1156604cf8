/*
 * Compound view that shows an icon and a label for one of four configuration states: waiting,
 * executing, error and success. It inflates its own layout and reads icons, texts and the starting
 * state from XML attributes. setConfigState stores a state and redraws through updateView, which
 * picks the icon, text, colour and animation for that state. Only the executing state runs a
 * rotate animation; each other state clears it.
 */
package com.dradafen.radar.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradafen.radar.R;
import com.dradafen.radar.ui.tablayout.AnimationUtils;

public class DeviceConfigStateView extends RelativeLayout {

    /*配置状态*/
    public static final int CONFIG_STATE_WAITING = 0;
    public static final int CONFIG_STATE_EXECUTING = 1;
    public static final int CONFIG_STATE_ERROR = 2;
    public static final int CONFIG_STATE_SUCCESS = 3;
    private ImageView mImageView;
    private TextView mTextView;
    private int stateWaitIcon;
    private int stateExecutingIcon;
    private int stateErrorIcon;
    private int stateSuccessIcon;
    private String stateWaitText;
    private String stateExecutingText;
    private String mStateErrorText;
    private String mStateSuccessText;
    private int mCurrentState;
    private int waitTextColor = 0xff333333;
    private int executingTextColor = 0xFF6AC5FF;
    private int errorTextColor = 0xFFFF0101;

    public DeviceConfigStateView(Context context) {
        super(context);
    }

    public DeviceConfigStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DeviceConfigStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View contentView = View.inflate(context, R.layout.view_config_state, this);
        mImageView = contentView.findViewById(R.id.ic_progress);
        mTextView = contentView.findViewById(R.id.tv_progress);
        // Attributes are read by raw index into the DeviceConfigStateView styleable array, so
        // these indices must match that array's attribute order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DeviceConfigStateView);
        // A fallback icon is used for any state whose icon attribute is absent.
        stateWaitIcon = ta.getResourceId(7, R.mipmap.icon_trasfer);
        stateExecutingIcon = ta.getResourceId(3, R.mipmap.ic_config_loading);
        stateErrorIcon = ta.getResourceId(1, R.mipmap.ic_info_close);
        stateSuccessIcon = ta.getResourceId(5, R.mipmap.ic_right);

        // getString returns null when the attribute is absent, which leaves that state's label
        // empty.
        stateWaitText = ta.getString(8);
        stateExecutingText = ta.getString(4);
        mStateErrorText = ta.getString(2);
        mStateSuccessText = ta.getString(6);

        // The initial state defaults to waiting when the XML gives none.
        mCurrentState = ta.getInt(0, CONFIG_STATE_WAITING);
        // Replaces the field's initial executing colour with the colorAccent resource, so the
        // literal in the field declaration is never used.
        executingTextColor = getResources().getColor(R.color.colorAccent);
        setConfigState(mCurrentState);
        ta.recycle();
    }

    public void setConfigState(int configState) {
        this.mCurrentState = configState;
        updateView();
    }

    private void updateView() {
        // A state outside 0–3 matches no case and leaves the icon and text as they were.
        switch (mCurrentState){
            case CONFIG_STATE_WAITING:
                // Clearing the animation stops the spin left over from the executing state.
                mImageView.clearAnimation();
                mImageView.setImageResource(stateWaitIcon);
                mTextView.setText(stateWaitText);
                mTextView.setTextColor(waitTextColor);
                break;
            case CONFIG_STATE_EXECUTING:
                /*加载动画*/
                mImageView.setImageResource(stateExecutingIcon);
                mTextView.setText(stateExecutingText);
                // Pairs with the clearAnimation calls in the other states, so the spin stops
                // whenever the state leaves executing.
                mImageView.setAnimation(AnimationUtils.getRotateAnimation());
                mTextView.setTextColor(executingTextColor);

                break;
            case CONFIG_STATE_ERROR:
                mImageView.clearAnimation();
                mImageView.setImageResource(stateErrorIcon);
                mTextView.setText(mStateErrorText);
                mTextView.setTextColor(errorTextColor);
                break;
            case CONFIG_STATE_SUCCESS:
                mImageView.clearAnimation();
                mImageView.setImageResource(stateSuccessIcon);
                mTextView.setText(mStateSuccessText);
                // Success shares the waiting text colour; only error and executing get their own
                // colours.
                mTextView.setTextColor(waitTextColor);
                break;
        }
    }

}
