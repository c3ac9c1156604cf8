/*
 * A simpler settings row that inflates item_setting and reads the SettingItem attributes for its
 * title, hint, icon resource, background shape and title-width mode. After construction the
 * setters change texts, the icon, the arrow, margins, and three red badges: a count badge and two
 * dot tips. Imageres keeps the icon resource id last applied, so getImageres reports what was set
 * rather than reading it from the ImageView. Many setters check a child for null first and skip
 * the call if that view was not found in the layout.
 */
package com.dradafen.radar.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradafen.radar.R;
import com.dradafen.radar.common.app.ScreenUtils;

public class SettingItem extends RelativeLayout {

    public final static int ITEM_BG_TOP = 0;
    public final static int ITEM_BG_CENTER = 1;
    public final static int ITEM_BG_BOTTOM = 2;
    public final static int ITEM_BG_SINGLE = 3;
    public final static int SET_ITEM_TYPE_CONTENT = 0;
    public final static int SET_ITEM_TYPE_NO_CONTENT = 1;
    TextView itemTitle, itemHint;
    ImageView itemNext, itemIcon;
    /**
     * The same object as this item, because inflate attaches to and returns the root.
     */
    View view;
    /**
     * Starts as the icon attribute, or 0 when that attribute is missing, and is replaced by
     * setImageres.
     */
    int Imageres;
    TextView itemTip;
    TextView itemSmallTip;
    TextView itemSmallRightTip;

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        view = View.inflate(context, R.layout.item_setting, this);
        itemTitle = view.findViewById(R.id.item_title);
        itemHint = view.findViewById(R.id.item_hint);
        itemIcon = view.findViewById(R.id.item_icon);
        itemNext = view.findViewById(R.id.item_next);
        itemTip = view.findViewById(R.id.item_red_tip);
        itemSmallTip = view.findViewById(R.id.item_red_small_tip);
        itemSmallRightTip = view.findViewById(R.id.item_red_small_tip_right);

        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        String title = type.getString(3);
        String hint = type.getString(1);
        Imageres = type.getResourceId(2, 0);
        // Defaults to 1, so a row with no bg attribute gets the center shape; values outside 0 to
        // 3 keep the layout's background.
        int bg = type.getInteger(0, 1);
        int type1 = type.getInteger(4, SET_ITEM_TYPE_CONTENT);
        if (bg == ITEM_BG_TOP) {
            view.setBackgroundResource(R.mipmap.bg_item_top);
        } else if (bg == ITEM_BG_CENTER) {
            view.setBackgroundResource(R.mipmap.bg_item_center);
        } else if (bg == ITEM_BG_BOTTOM) {
            view.setBackgroundResource(R.mipmap.bg_item_bottom);
        } else if (bg == ITEM_BG_SINGLE) {
            view.setBackgroundResource(R.mipmap.bg_item_single);
        }
        // Type 1 caps the title at 260dp; the default type 0 leaves it unbounded.
        if (type1 == SET_ITEM_TYPE_NO_CONTENT) {
            itemTitle.setMaxWidth(ScreenUtils.dp2px(getContext(), 260));
        }
        itemTitle.setText(title);
        itemHint.setText(hint);
        // A resource id of 0 leaves the icon without an image.
        itemIcon.setImageResource(Imageres);
        type.recycle();
    }

    /**
     * Replaces the whole item's background, including any shape chosen in init.
     */
    public void setBackgroundResouce(int bg) {
        if (view != null)
            view.setBackgroundResource(bg);
    }

    public void setItemHint(String hint) {
        itemHint.setText(hint);
    }

    /**
     * A TextView stores null text as empty, so an unset hint gives "" rather than null.
     */
    public String getItemHint() {
        return itemHint.getText().toString();
    }

    public void setItemTitle(Spanned settingTitle) {
        itemTitle.setText(settingTitle);
    }

    public void setItemTitle(String settingTitle) {
        itemTitle.setText(settingTitle);
    }

    public void setItemNextVisible(boolean isVisible) {
        if (itemNext != null)
            itemNext.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    public void setItemNextGone(boolean isVisible) {
        if (itemNext != null)
            itemNext.setVisibility(isVisible ? VISIBLE : GONE);
    }


    public int getImageres() {
        return Imageres;
    }

    /**
     * Updates the stored id and the displayed image together, so getImageres stays in step with
     * the icon.
     */
    public void setImageres(int imageres) {
        Imageres = imageres;
        itemIcon.setImageResource(imageres);
    }

    public void setImageVisiblity(boolean isVisiblity) {
        itemIcon.setVisibility(isVisiblity ? VISIBLE : GONE);
    }

    /**
     * The margin is given in dp and applied to the hint's RelativeLayout parameters.
     */
    public void setItemHintMargin(int rightMargin) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) itemHint.getLayoutParams();
        layoutParams.rightMargin = ScreenUtils.dp2px(getContext(), rightMargin);
        itemHint.setLayoutParams(layoutParams);
    }

    public void setItemNextMargin(int rightMargin) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) itemNext.getLayoutParams();
        layoutParams.rightMargin = ScreenUtils.dp2px(getContext(), rightMargin);
        itemNext.setLayoutParams(layoutParams);
    }

    /**
     * Works only when this item sits in a LinearLayout. Any other parent type, or missing layout
     * parameters, throws inside the try; the exception is printed and the margin stays unchanged.
     */
    public void setMarginTop(int topMargin) {
        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dp2px(getContext(), topMargin);
            this.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    public void setItemNextIcon(int resId) {
        if (itemNext != null)
            itemNext.setImageResource(resId);
    }

    public void setTipVisiable(boolean visible)
    {
        if (itemTip != null) {
            itemTip.setVisibility(visible?VISIBLE:GONE);
        }
    }

    /**
     * The width and background follow the count. A value of 0 or less hides the badge, although
     * its width and background are still updated. A count of 5 gives an 18dp circle showing "5". A
     * count of 42 gives a 27dp rectangle showing "42". A count of 150 gives a 27dp
     * ic_msg_rect_more with no text.
     */
    public void setMessageTip(int num) {
        itemTip.setVisibility(num <= 0 ? GONE : VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) itemTip.getLayoutParams();
        layoutParams.width = ScreenUtils.dp2px(getContext(), num > 9 ? 27 : 18);
        if (num > 99)
            itemTip.setBackgroundResource(R.mipmap.ic_msg_rect_more);
        else
            itemTip.setBackgroundResource(num > 9 ? R.mipmap.ic_msg_rect : R.mipmap.ic_msg_circle);
        itemTip.setText(num > 99 ? "" : num + "");
        itemTip.setLayoutParams(layoutParams);
    }

    /**
     * The one dp value sets both width and height, so the icon stays square.
     */
    public void setIconWidth(int width) {
        if (itemIcon != null) {
            LayoutParams params = (LayoutParams) itemIcon.getLayoutParams();
            params.width = ScreenUtils.dp2px(getContext(), width);
            params.height = ScreenUtils.dp2px(getContext(), width);
            itemIcon.setLayoutParams(params);
        }
    }

    public void setSmallTipVisible(boolean show) {
        if (itemSmallTip != null)
            itemSmallTip.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightSmallTipVisible(boolean show) {
        if (itemSmallRightTip != null)
            itemSmallRightTip.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 设置标题的最大宽度
     * @param dp 单位为dp
     */
    public void setMaxWidthOfTitle(int dp) {
        if (itemTitle != null)
            itemTitle.setMaxWidth(ScreenUtils.dp2px(getContext(), dp));
    }

    /**
     * Returns the live hint view, so changes made by the caller show in the row directly.
     */
    public TextView getItemHintTextView() {
        return itemHint;
    }
}
