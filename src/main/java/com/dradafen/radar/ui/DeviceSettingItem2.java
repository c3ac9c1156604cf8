/*
 * A settings row built by inflating item_device_setting2 into this RelativeLayout and configuring
 * it once from the DeviceSettingItem attributes. Those attributes set the title, the hint, the
 * background shape, an optional rounded white card, and whether each child is shown: the divider,
 * the arrow, the select mark, the toggle, the status text, the save button and the on/off radio
 * group. After construction, callers use the setters to change texts and the toggle image and to
 * attach click and radio listeners. showNext and showSave keep the XML visibility flags so that
 * setViewEnable can disable the row without revealing widgets the layout hid.
 */
package com.dradafen.radar.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.common.app.ScreenUtils;

public class DeviceSettingItem2 extends RelativeLayout {

    public final static int ITEM_BG_TOP = 0;
    public final static int ITEM_BG_CENTER = 1;
    public final static int ITEM_BG_BOTTOM = 2;
    public final static int ITEM_BG_SINGLE = 3;
    /**
     * Value of the bg attribute when it is absent; it matches no branch in init, so the layout's
     * own backgrounds stay in place.
     */
    public final static int ITEM_BG_ITEM = -1;
    public final static int SET_ITEM_TYPE_CONTENT = 0;
    public final static int SET_ITEM_TYPE_NO_CONTENT = 1;
    /**
     * Child views looked up once in init and used by every setter below.
     */
    TextView itemTitle, itemHint, itemLine, itemSave, itemStatus, itemRedTip;
    ImageView itemNext, itemIcon, itemSelect, itemToggle;

    /**
     * Image shown for the "on" toggle state; it falls back to ic_open when the attribute is not
     * given.
     */
    private int resToggleSelectedIcon;
    /**
     * Last on/off value passed to setToggleIcon or setToggleIconDisable; it starts false and is
     * not derived from the image currently shown.
     */
    private boolean toggleIconSelected;
    /**
     * Copies of the XML arrow and save flags, read back by setViewEnable.
     */
    private boolean showNext, showSave;
    private RelativeLayout rlView;
    RadioGroup itemRadio;

    public DeviceSettingItem2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With this view as the root, the inflated children are attached here and the returned
        // view is this item, so setting view's background styles the whole row.
        View view = View.inflate(context, R.layout.item_device_setting2, this);
        itemTitle = view.findViewById(R.id.item_title);
        itemHint = view.findViewById(R.id.item_hint);
        itemLine = view.findViewById(R.id.item_line);
        itemIcon = view.findViewById(R.id.item_icon);
        itemNext = view.findViewById(R.id.item_next);
        itemSelect = view.findViewById(R.id.item_select);
        itemToggle = view.findViewById(R.id.item_toggle);
        itemRedTip = view.findViewById(R.id.item_red_small_tip_right);
        itemStatus = view.findViewById(R.id.item_status);
        rlView = view.findViewById(R.id.rl_item);
        itemSave = view.findViewById(R.id.item_save);
        itemRadio = view.findViewById(R.id.item_rg);

        // Every attribute read below must happen before type.recycle() at the end of init.
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.DeviceSettingItem);
        String title = type.getString(12);
        type.getString(2);
        String hint = type.getString(4);
        boolean line = type.getBoolean(6, true);
        boolean stand = type.getBoolean(7, true);
        boolean select = type.getBoolean(11, false);
        type.getBoolean(3, true);
        boolean toggle = type.getBoolean(14, false);
        boolean open = type.getBoolean(8, false);
        boolean save = type.getBoolean(10, false);
        boolean radioSave = type.getBoolean(9, false);
        // Defaults to ITEM_BG_ITEM, which leaves the backgrounds of both the item and rl_item as
        // the layout defines them.
        int bg = type.getInteger(0, -1);
        type.getResourceId(5, 0);
        resToggleSelectedIcon = type.getResourceId(13, R.mipmap.ic_open);

        if (TextUtils.isEmpty(hint))
            itemHint.setVisibility(GONE);
        else {
            itemHint.setVisibility(VISIBLE);
            itemHint.setText(hint);
        }

        itemRadio.setVisibility(radioSave ? VISIBLE : GONE);

        // For each of the four shapes, the shape image goes on the outer item and rl_item's own
        // background is cleared so that it cannot cover the image; for example, bg 2 shows
        // bg_item_bottom.
        if (bg == ITEM_BG_TOP) {
            view.setBackgroundResource(R.mipmap.bg_item_top);
            view.findViewById(R.id.rl_item).setBackground(null);

        } else if (bg == ITEM_BG_CENTER) {
            view.setBackgroundResource(R.mipmap.bg_item_center);
            view.findViewById(R.id.rl_item).setBackground(null);

        } else if (bg == ITEM_BG_BOTTOM) {
            view.setBackgroundResource(R.mipmap.bg_item_bottom);
            view.findViewById(R.id.rl_item).setBackground(null);

        } else if (bg == ITEM_BG_SINGLE) {
            view.setBackgroundResource(R.mipmap.bg_item_single);
            view.findViewById(R.id.rl_item).setBackground(null);
            // The single shape also moves the toggle 18dp in from the right edge; the cast relies
            // on the toggle sitting directly inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) itemToggle.getLayoutParams();
            layoutParams.rightMargin = ScreenUtils.dp2px(getContext(), 18f);
            itemToggle.setLayoutParams(layoutParams);
        }

        // Only type 1 caps the title at 260dp; the default 0 leaves its width unbounded.
        int type1 = type.getInteger(15, 0);
        if (type1 == SET_ITEM_TYPE_NO_CONTENT) {
            itemTitle.setMaxWidth(ScreenUtils.dp2px(getContext(), 260));
        }

        // The integer is passed to setCornerRadius unconverted, so it is a pixel radius; for
        // example, 12 gives 12px corners. Because this runs after the bg branches, a non-zero
        // value replaces the null background they set on rl_item.
        int round = type.getInteger(1, 0);
        if (round != 0) {
            //创建一个白色的GradientDrawable
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setColor(Color.WHITE);
            //设置圆角4个角
            myGrad.setCornerRadius(round);
            view.findViewById(R.id.rl_item).setBackground(myGrad);
        }

        itemTitle.setText(title);

        if (!line)
            itemLine.setVisibility(GONE);
        else
            itemLine.setVisibility(VISIBLE);


        if (!stand)
            itemNext.setVisibility(GONE);
        else
            itemNext.setVisibility(VISIBLE);

        itemSelect.setVisibility(select ? VISIBLE : GONE);
        itemToggle.setVisibility(toggle ? VISIBLE : GONE);

        itemStatus.setVisibility(open ? VISIBLE : GONE);
        itemSave.setVisibility(save ? VISIBLE : GONE);
        // The flags are stored only after the views are set up, and setViewEnable depends on them.
        showNext = stand;
        showSave = save;

        type.recycle();
    }

    /**
     * The dp value is converted to pixels before the hint's width is limited.
     */
    public void setItemContentMaxWidth(int dp) {
        itemHint.setMaxWidth(ScreenUtils.dp2px(getContext(), dp));
    }


    public void setSaveOnclick(OnClickListener click) {
        itemSave.setOnClickListener(click);
    }

    public void setRgListener(RadioGroup.OnCheckedChangeListener listener) {
        itemRadio.setOnCheckedChangeListener(listener);
    }

    /**
     * A change of the checked button fires the listener registered through setRgListener, so
     * setting state from code also reaches that listener.
     */
    public void setRgOnOff(boolean isOn) {
        itemRadio.check(isOn ? R.id.rb_open : R.id.rb_close);
    }

    /**
     * Returns false both when rb_close is checked and when no button is checked.
     */
    public boolean getRgOnOff() {
        return itemRadio.getCheckedRadioButtonId() == R.id.rb_open;
    }

    /**
     * An empty or null hint updates the text but leaves the visibility as it was; only non-empty
     * text forces the hint visible.
     */
    public void setItemHint(String hint) {
        itemHint.setText(hint);
        if (!TextUtils.isEmpty(hint)) {
            itemHint.setVisibility(VISIBLE);
        }
    }

    /**
     * 0 picks key_0532 and any other value picks key_0533; the string is resolved through the
     * application object rather than this view's context.
     */
    public void setItemOpenStatus(int switchIsOpen) {
        itemStatus.setText(App.getApp().getString(switchIsOpen == 0 ? R.string.key_0532 : R.string.key_0533));
    }

    public void setToggleIcon(boolean isOpen) {
        toggleIconSelected = isOpen;
        itemToggle.setImageResource(isOpen ? resToggleSelectedIcon : R.mipmap.ic_close);
    }

    /**
     * Sets the same flag as setToggleIcon, but the "on" state always shows ic_open_disable and
     * ignores the custom selected icon.
     */
    public void setToggleIconDisable(boolean isOpen) {
        toggleIconSelected = isOpen;
        itemToggle.setImageResource(isOpen ? R.mipmap.ic_open_disable : R.mipmap.ic_close);
    }

    public boolean isToggleIconSelected() {
        return toggleIconSelected;
    }

    /**
     * Clears only the image: the toggle keeps its visibility and click listener, and
     * toggleIconSelected keeps its last value.
     */
    public void setToggleIconGone() {
        itemToggle.setImageResource(0);
    }

    public void setToggleClickedListener(OnClickListener onClickListener) {
        itemToggle.setOnClickListener(onClickListener);
    }

    public void setItemTitle(int title) {
        itemTitle.setText(title);
    }

    public void setItemTitle(String title) {
        itemTitle.setText(title);
    }

    public TextView getItemLine() {
        return itemLine;
    }

    public void setItemSelect(boolean show) {
        itemSelect.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * INVISIBLE keeps the arrow's space in the row; setItemNextGone below collapses it instead.
     */
    public void setItemNextVisible(boolean show) {
        itemNext.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setItemNextGone(boolean show) {
        itemNext.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The margin is given in dp; the cast relies on the icon's parent being a RelativeLayout.
     */
    public void setItemIconRightMargin(int rightMargin) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) itemIcon.getLayoutParams();
        layoutParams.rightMargin = ScreenUtils.dp2px(getContext(), rightMargin);
        itemIcon.setLayoutParams(layoutParams);
    }

    /**
     * If the XML hid the arrow it stays GONE; otherwise it becomes INVISIBLE when disabled, so the
     * row keeps its width. The save button is shown only when the row is enabled and the XML
     * enabled it. Each radio button is toggled on its own because enabling a ViewGroup does not
     * reach its children. The toggle and other children are left untouched.
     */
    public void setViewEnable(boolean isEnable) {
        itemNext.setVisibility(!showNext ? GONE : isEnable ? VISIBLE : INVISIBLE);
        itemSave.setVisibility(isEnable && showSave ? VISIBLE : GONE);
        for (int i = 0; i < itemRadio.getChildCount(); i++) {
            itemRadio.getChildAt(i).setEnabled(isEnable);
        }
        setEnabled(isEnable);
    }
}
