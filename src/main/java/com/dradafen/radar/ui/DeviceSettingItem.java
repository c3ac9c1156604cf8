/*
 * Settings-list row built from one inflated layout. It has a title, a hint, a content text or
 * icon, an arrow, a select mark, a toggle image, a status label, a save button and a red tip. The
 * constructor reads XML attributes to set visibility, one of four preset backgrounds or a rounded
 * white background, margins and an optional icon. Setters then change parts at runtime. Content
 * text and icon share a slot: each content setter shows the text and hides the icon, and
 * setItemIcon does the reverse. The toggle's on/off state lives in a field, because the image view
 * does not keep it.
 */
package com.dradafen.radar.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradafen.radar.App;
import com.dradafen.radar.R;
import com.dradafen.radar.common.app.ScreenUtils;

/**
 * 统一配置列表自定义Item样式
 */

public class DeviceSettingItem extends RelativeLayout {

    /**
     * Values of the row-type attribute; the no-content type caps the title width.
     */
    public static final int SET_ITEM_TYPE_CONTENT = 0;
    public static final int SET_ITEM_TYPE_NO_CONTENT = 1;

    /*background*/
    public static final int ITEM_BG_TOP = 0;
    public static final int ITEM_BG_CENTER = 1;
    public static final int ITEM_BG_BOTTOM = 2;
    public static final int ITEM_BG_SINGLE = 3;
    /**
     * Matches the default of the background attribute, so a row without that attribute keeps the
     * layout's own background.
     */
    public static final int ITEM_BG_ITEM = -1;

    TextView itemTitle, itemHint, itemContent, itemLine, itemSave,itemStatus;
    TextView itemRedTip;
    ImageView itemIcon, itemNext, itemSelect, itemToggle;
    private RelativeLayout rlView;

    /**
     * Set only by the two toggle-icon setters; setToggleIconGone and click handling leave it
     * unchanged.
     */
    private boolean toggleIconSelected; // 开关图标是否选中

    /**
     * Icon for the "on" state, taken from XML and defaulting to ic_open; the "off" icon is always
     * ic_close.
     */
    private int resToggleSelectedIcon;

    public DeviceSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.item_device_setting, this);
        itemTitle = (TextView) view.findViewById(R.id.item_title);
        itemHint = (TextView) view.findViewById(R.id.item_hint);

        itemContent = (TextView) view.findViewById(R.id.item_content);
        itemLine = (TextView) view.findViewById(R.id.item_line);
        itemIcon = (ImageView) view.findViewById(R.id.item_icon);
        itemNext = (ImageView) view.findViewById(R.id.item_next);
        itemSelect = (ImageView) view.findViewById(R.id.item_select);
        itemToggle = (ImageView) view.findViewById(R.id.item_toggle);
        itemRedTip = (TextView) view.findViewById(R.id.item_red_small_tip_right);
        itemStatus = (TextView) view.findViewById(R.id.item_status);
        rlView = (RelativeLayout) view.findViewById(R.id.rl_item);
        itemSave = (TextView) view.findViewById(R.id.item_save);

        // Attributes are read by raw index into the DeviceSettingItem styleable array, so the
        // indices must follow that array's order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DeviceSettingItem);
        String title = ta.getString(12);
        String content = ta.getString(2);
        String hint = ta.getString(4);
        boolean isShowLine = ta.getBoolean(6, true);
        boolean isShowNext = ta.getBoolean(7, true);
        boolean isShowSelect = ta.getBoolean(11, false);
        boolean isShowContent = ta.getBoolean(3, true);
        boolean isShowToggle = ta.getBoolean(14, false);
        boolean isShowOpen = ta.getBoolean(8, false);
        boolean isShowSave = ta.getBoolean(10, false);
        int bgType = ta.getInteger(0, -1);
        int res = ta.getResourceId(5, 0);
        resToggleSelectedIcon = ta.getResourceId(13, R.mipmap.ic_open);
        // An empty or absent hint removes the hint view entirely (GONE), so it takes no space.
        if (TextUtils.isEmpty(hint)) {
            itemHint.setVisibility(GONE);
        } else {
            itemHint.setVisibility(VISIBLE);
            itemHint.setText(hint);
        }
        // Each preset image goes on the root view, and the inner rl_item background is cleared so
        // the image shows through.
        if (bgType == ITEM_BG_TOP) {
            view.setBackgroundResource(R.mipmap.bg_item_top);
            view.findViewById(R.id.rl_item).setBackground(null);
        } else if (bgType == ITEM_BG_CENTER) {
            view.setBackgroundResource(R.mipmap.bg_item_center);
            view.findViewById(R.id.rl_item).setBackground(null);
        } else if (bgType == ITEM_BG_BOTTOM) {
            view.setBackgroundResource(R.mipmap.bg_item_bottom);
            view.findViewById(R.id.rl_item).setBackground(null);
        } else if (bgType == ITEM_BG_SINGLE) {
            view.setBackgroundResource(R.mipmap.bg_item_single);
            view.findViewById(R.id.rl_item).setBackground(null);
            // Only the single-row background moves the toggle to an 18dp right margin.
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) itemToggle.getLayoutParams();
            layoutParams.rightMargin = ScreenUtils.dp2px(getContext(), 18);
            itemToggle.setLayoutParams(layoutParams);
        }

        int type = ta.getInteger(15,0);
        // The no-content type limits the title to 260dp, converted to pixels.
        if (type == SET_ITEM_TYPE_NO_CONTENT){
            itemTitle.setMaxWidth(ScreenUtils.dp2px(getContext(),260));
        }

        int cornerRadius = ta.getInteger(1, 0);
        // Runs after the presets, so a non-zero radius replaces rl_item's background with a white
        // rounded shape. The value goes straight to setCornerRadius as pixels, with no dp
        // conversion.
        if (cornerRadius != 0) {
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setColor(Color.WHITE);
            myGrad.setCornerRadius(cornerRadius);
            view.findViewById(R.id.rl_item).setBackground(myGrad);
        }

        itemTitle.setText(title);
        itemContent.setText(content);

        itemLine.setVisibility(isShowLine ? VISIBLE : GONE);
        itemNext.setVisibility(isShowNext ? VISIBLE : GONE);
        itemSelect.setVisibility(isShowSelect ? VISIBLE : GONE);
        // Hidden content uses INVISIBLE, not GONE, so it keeps its space and the row layout does
        // not shift.
        itemContent.setVisibility(isShowContent ? VISIBLE : INVISIBLE);
        itemToggle.setVisibility(isShowToggle ? VISIBLE : GONE);
        itemStatus.setVisibility(isShowOpen ? VISIBLE : GONE);
        itemSave.setVisibility(isShowSave ? VISIBLE : GONE);

        LayoutParams layoutParams = (LayoutParams) itemContent.getLayoutParams();
        // The content sits 13dp from the right when the arrow shows and 17dp when it does not; for
        // example, with isShowNext false it gets dp2px(17).
        layoutParams.rightMargin = ScreenUtils.dp2px(getContext(), isShowNext ? 13 : 17);
        itemContent.setLayoutParams(layoutParams);

        // A non-zero icon resource swaps the content text for the icon through setItemIcon.
        if (res != 0) {
            setItemIcon(res);
        }

        ta.recycle();
    }

    public void setItemContentMaxWidth(int widthDp) {
        // The width is given in dp and applied to both content and hint.
        itemContent.setMaxWidth(ScreenUtils.dp2px(getContext(),widthDp));
        itemHint.setMaxWidth(ScreenUtils.dp2px(getContext(),widthDp));
    }

    /*Set Content*/
    public void setItemContent(String name) {
        // Showing text hides any icon set earlier, since both share one slot.
        itemContent.setVisibility(VISIBLE);
        itemIcon.setVisibility(GONE);
        itemContent.setText(name);
    }

    public void setSaveOnclick(OnClickListener onClickListener){
        itemSave.setOnClickListener(onClickListener);
    }

    public void setItemContent(String name,int color) {
        itemContent.setVisibility(VISIBLE);
        itemIcon.setVisibility(GONE);
        itemContent.setText(name);
        itemContent.setTextColor(color);
    }

    public void setItemContent(int resName) {
        setItemContent(getContext().getString(resName));
    }

    public void setItemContent(int resName, boolean isShow) {
        setItemContent(resName);
        // Hides or shows the whole row, not just the content.
        setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setItemContent(Spanned name) {
        itemContent.setVisibility(VISIBLE);
        itemIcon.setVisibility(GONE);
        itemContent.setText(name);
    }

    /*Set Hint*/
    public void setItemHint(String name) {
        itemHint.setText(name);
        // An empty name clears the text but never hides the hint, so a hint shown earlier stays
        // visible with no text.
        if (!TextUtils.isEmpty(name)) {
            itemHint.setVisibility(VISIBLE);
        }
    }

    /*Set Icon*/
    public void setItemIcon(int res) {
        itemContent.setVisibility(INVISIBLE);
        itemIcon.setVisibility(VISIBLE);
        itemIcon.setImageResource(res);
    }

    /*Set Red Tip*/
    public void setItemTipVisible(boolean isVisible) {
        if (itemRedTip != null) {
            itemRedTip.setVisibility(isVisible ? VISIBLE : GONE);
            if (isVisible) {
                // Uses getContent, so content equal to the key_0024 string counts as no content.
                boolean haveContent = !TextUtils.isEmpty(getContent());
                LayoutParams params = (LayoutParams) itemRedTip.getLayoutParams();
                if (haveContent) {
                    // Both branches end with the tip vertically centred; the no-content branch
                    // also drops any ALIGN_TOP rule.
                    params.removeRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    params.removeRule(RelativeLayout.ALIGN_TOP);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                }
                itemRedTip.setLayoutParams(params);
            }
        }
    }

    public void setItemOpenStatus(int status){
        // A status of 0 shows key_0532; any other value shows key_0533.
        itemStatus.setText(App.getApp().getString(status == 0 ? R.string.key_0532 : R.string.key_0533));
    }

    /*Set Toggle*/
    public void setToggleIcon(boolean isSelected) {
        this.toggleIconSelected = isSelected;
        // The stored flag and the image change together, so isToggleIconSelected reflects the last
        // icon set here.
        itemToggle.setImageResource(isSelected ? resToggleSelectedIcon : R.mipmap.ic_close);
    }

    public void setToggleIconDisable(boolean isSelected) {
        this.toggleIconSelected = isSelected;
        // Same flag as setToggleIcon, but the "on" state uses the disabled icon.
        itemToggle.setImageResource(isSelected ? R.mipmap.ic_open_disable : R.mipmap.ic_close);
    }

    public boolean isToggleIconSelected() {
        return toggleIconSelected;
    }

    public void setToggleIconGone() {
        // Resource 0 clears the image while keeping the view's visibility and the stored toggle
        // flag.
        itemToggle.setImageResource(0);
    }

    public void setToggleClickedListener(OnClickListener onClickedListener) {
        itemToggle.setOnClickListener(onClickedListener);
    }

    /*Set Title*/
    public void setItemTitle(int title) {
        itemTitle.setText(title);
    }

    public void setItemTitle(String title) {
        itemTitle.setText(title);
    }

    /*Set Line*/
    public TextView getItemLine() {
        return itemLine;
    }

    public TextView getContentTextView() {
        return itemContent;
    }

    public void setItemSelect(boolean status) {
        itemSelect.setVisibility(status ? VISIBLE : GONE);
    }

    public String getContent() {
        String text = itemContent.getText().toString();
        // The comparison ignores case; content matching the key_0024 string is returned as an
        // empty string.
        if (App.getApp().getString(R.string.key_0024).equalsIgnoreCase(text)) {
            return "";
        }
        return text;
    }

    /**
     * 显示Item箭头图标
     */
    public void setItemNextVisible(boolean isVisible) {
        // INVISIBLE keeps the arrow's space, so the content margin set in init still lines up.
        itemNext.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 显示Item箭头图标
     */
    public void setItemNextGone(boolean isGone) {
        // Despite the parameter name, true shows the arrow and false removes it with GONE.
        itemNext.setVisibility(isGone ? View.VISIBLE : View.GONE);
    }

    /**
     * 距离右边边距
     */
    public void setItemIconRightMargin(int rightMargin) {
        LayoutParams params = (LayoutParams) itemIcon.getLayoutParams();
        // The margin is given in dp and converted to pixels before it is applied.
        params.rightMargin = ScreenUtils.dp2px(getContext(), rightMargin);
        itemIcon.setLayoutParams(params);
    }

    public void setViewEnable(boolean isEnable) {
        // Disabling hides the arrow while keeping its space, removes the save button and disables
        // the row itself.
        itemNext.setVisibility(isEnable ? VISIBLE : INVISIBLE);
        itemSave.setVisibility(isEnable ? VISIBLE : GONE);
        setEnabled(isEnable);
    }

    public void setViewColorEnable(boolean isEnable) {
        // Disabled rows get a fixed light grey background on rl_item, and enabled rows plain
        // white, which replaces any rounded background set in init.
        rlView.setBackgroundColor(isEnable ? Color.WHITE : Color.parseColor("#ededed"));
        setEnabled(isEnable);
    }


}
