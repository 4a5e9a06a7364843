/*
 * A LinearLayout that builds a row of filter tabs, a thin divider and a content frame.
 * setPopupViews fills the tabs and stacks the caller's content view, a tinted mask and a popup
 * panel in that frame. A tab click goes through onTabItemClick, which either reports an extra tab
 * to its listener or calls switchTab. switchTab opens the tab's panel through showTab or closes
 * everything through hideMenu, and selectedIndex is the shared record of the open tab. Tab colors
 * come from setTextColor, which compares the shown text with the stored title, so a tab showing a
 * chosen value stays highlighted. Filter values live in mFilterMap and reach FilterDataListener
 * through putFilter and setFilters, which also prune entries holding only "-1".
 */
package com.calsalia.wii.lib_view.drowdownmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.widget.res.ids.AnimIds;
import app.theme.StyleableIds;

/*
 * 下拉筛选菜单
 */
public class DropDownMenu extends LinearLayout {

    public LinearLayout tabContainer; //顶部选项菜单
    public FrameLayout contentFrame; //筛选内容主界面
    public FrameLayout popupContainer; //筛选弹出内容

    /**
     * Shared by hideMenu, switchTab, showTab and setTabText; -1 means no panel is open, otherwise
     * it is the tab whose popup child is shown.
     */
    public int selectedIndex = -1; //当前选择的tab
    public int unusedTextColor = 0xFFCCCCCC;
    public int disabledTextColor = 0xFF666666; //选项字体变灰色
    public int activeTextColor = 0xFF890C85; //选中的选项字体颜色
    public int textColor = 0xFF111111; //选项字体初始颜色
    public int maskColor = 0x88888888; //遮罩层颜色
    public int textSize = 14; //标题字体大小
    /**
     * When true, setTextColor and showTab toggle fake-bold on the tab's paint: bold while
     * highlighted, regular once the tab shows its title again.
     */
    public boolean selectTextBold = false;
    public List<String> tabTexts; //标题展示的数据 必传
    /**
     * Each inner list is read by position: element 0 is the closed icon used in setTextColor and
     * element 1 the open icon used in showTab, so each tab needs a list with at least two ids.
     */
    public List<List<Integer>> tabIconIds; //标题右侧图标数据 非必传 切换图标可单独设置
    /**
     * Compared with the clicked index in onTabItemClick; the bypass only takes effect when
     * extraClickListener is also set.
     */
    public List<Integer> extraTabIds; //点击后直接走点击逻辑、不展开筛选面板的tab下标
    public View underLineView;
    public FilterDataListener filterDataListener;
    /**
     * Values are String (from putFilter) or String[] (from setFilters); removeEmptyFilters keeps
     * only these two kinds.
     */
    public HashMap<String, Object> mFilterMap = new HashMap<>();
    public View maskView;

    public int activeIconId;
    public int normalIconId;

    /**
     * Fraction of the display height given to popupContainer in setPopupViews, e.g. 0.5 on a
     * display 1920 px tall gives 960 px.
     */
    public float popupHeightRatio = 0.5f;

    /**
     * Field initializers run after the superclass constructor, so getResources is already usable
     * in dpToPx; the constructor may then override these values from XML.
     */
    public int paddingLeft = dpToPx(0f);
    public int paddingRight = dpToPx(0f);
    public int paddingTop = dpToPx(12f);
    public int paddingBottom = dpToPx(12f);

    public ExtraClickListener extraClickListener;
    public TabClickListener tabClickListener;
    public CloseListener closeListener;

    /**
     * 0 gives equal-weight tabs with centered content, 1 packs tabs at their own width with 10 dp
     * gaps, 2 gives equal weights with the first tab at the start and the last at the end; see
     * addTabView.
     */
    public int tabMenuMode = 0;
    /**
     * Only read when setPopupViews builds the mask, so changing it later does not affect a mask
     * that already exists.
     */
    public boolean maskClickable = true;

    public interface ExtraClickListener {
        void onExtraClick(int index);
    }

    public interface TabClickListener {
        void onTabClick(int index);
    }

    public interface CloseListener {
        void onMenuClosed(int index);
    }


    public void setExtraListenerList(List<Integer> extraTabIds) {
        this.extraTabIds = extraTabIds;
    }

    public void setExtraClickListener(ExtraClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
    }


    public interface FilterDataListener {
        void onFilterChanged(HashMap<String, Object> filterClickList);
    }

    public void setFilterDataListener(FilterDataListener filterDataListener) {
        this.filterDataListener = filterDataListener;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Most lookups below fall back to the field's current value when the attribute is absent,
        // so the initializer values act as defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.dropDownAttrs);

        int menuBackgroundColor = 0xffffffff;
        int dividerColor = 0xffeaeaea;
        //          获取TypedArray中的布局属性
        dividerColor = a.getColor(StyleableIds.dividerColorIndex, dividerColor);

        unusedTextColor = a.getColor(StyleableIds.unusedTextColorIndex, unusedTextColor);

        activeTextColor = a.getColor(StyleableIds.activeTextColorIndex, activeTextColor);

        textColor = a.getColor(StyleableIds.textColorIndex, textColor);

        disabledTextColor = a.getColor(StyleableIds.disabledTextColorIndex, disabledTextColor);

        menuBackgroundColor = a.getColor(StyleableIds.menuBackgroundColorIndex, menuBackgroundColor);

        maskColor = a.getColor(StyleableIds.maskColorIndex, maskColor);

        // The fallback 14 is used as a pixel count, because addTabView applies textSize with
        // COMPLEX_UNIT_PX; an XML dimension is converted to pixels by getDimensionPixelSize.
        textSize = a.getDimensionPixelSize(StyleableIds.textSizeIndex, textSize);

        activeIconId = a.getResourceId(StyleableIds.activeIconIndex, activeIconId);

        normalIconId = a.getResourceId(StyleableIds.normalIconIndex, normalIconId);

        a.getResourceId(StyleableIds.iconIndex, normalIconId);

        popupHeightRatio = a.getFloat(StyleableIds.popupHeightRatioIndex, popupHeightRatio);

        paddingLeft = a.getDimensionPixelSize(StyleableIds.paddingLeftIndex, paddingLeft);

        paddingRight = a.getDimensionPixelSize(StyleableIds.paddingRightIndex, paddingRight);

        paddingTop = a.getDimensionPixelSize(StyleableIds.paddingTopIndex, paddingTop);

        paddingBottom = a.getDimensionPixelSize(StyleableIds.paddingBottomIndex, paddingBottom);

        tabMenuMode = a.getInt(StyleableIds.tabMenuModeIndex, 0);

        maskClickable = a.getBoolean(StyleableIds.maskClickableIndex, true);

        // Recycled before initViews, which only needs the values already copied into locals and
        // fields.
        a.recycle();
        initViews(context, menuBackgroundColor, dividerColor);
    }

    // ===========================================以上为调用处======================================================================
    public void initViews(Context context, int menuBackgroundColor, int dividerColor) {
        // Children go in at fixed positions under the vertical orientation: tab row 0, divider 1,
        // content frame 2.
        tabContainer = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setBackgroundColor(menuBackgroundColor);
        tabContainer.setLayoutParams(lp);
        tabContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        addView(tabContainer, 0);

        underLineView = new View(getContext());
        underLineView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(0.5f)));
        underLineView.setBackgroundColor(dividerColor);
        addView(underLineView, 1);

        //init FrameLayout
        contentFrame = new FrameLayout(context);
        contentFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(contentFrame, 2);
    }

    // 初始化menu/Tab的数据
    public void setPopupViews(List<String> tabTexts, List<List<Integer>> tabIconIds, List<View> popupViews, View contentView) {
        // The check keeps tab i paired with popup child i, which switchTab and showTab rely on
        // when they call popupContainer.getChildAt(i).
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }
        this.tabTexts = tabTexts;
        // Clearing first lets this method be called again to rebuild the menu with new data.
        tabContainer.removeAllViews();
        contentFrame.removeAllViews();
        if (popupContainer != null) {
            popupContainer.removeAllViews();
        }
        this.tabIconIds = tabIconIds;
        for (int i = 0; i < tabTexts.size(); i++) {
            addTabView(tabTexts, i);
        }
        // Stacking order in the frame: content at 0, mask at 1 above it, popup at 2 on top, so the
        // panel draws over the mask and the mask over the content.
        contentFrame.addView(contentView, 0);

        maskView = new View(getContext());
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(layoutParams1);
        maskView.setBackgroundColor(maskColor);
        // With maskClickable false the mask gets no listener, so the panel only closes through a
        // tab click or a direct hideMenu call.
        if (maskClickable)
            maskView.setOnClickListener(this::onMaskClick);
        contentFrame.addView(maskView, 1);
        maskView.setVisibility(GONE);
        if (contentFrame.getChildAt(2) != null) {
            contentFrame.removeViewAt(2);
        }
        popupContainer = new FrameLayout(getContext());
        // The height is fixed once from the display height at this moment, e.g. 1920 px times 0.5
        // gives 960 px; it is not recomputed later.
        popupContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (getDisplaySize(getContext()).y * popupHeightRatio)));
        popupContainer.setVisibility(GONE);
        contentFrame.addView(popupContainer, 2);

        // Popup child i belongs to tab i; showTab makes only the chosen child visible and
        // switchTab hides the others.
        for (int i = 0; i < popupViews.size(); i++) {
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupContainer.addView(popupViews.get(i), i);
        }
    }

    // Tab 数据添加
    public void addTabView(List<String> tabTexts, int i) {
        LinearLayout linearLayoutItem = new LinearLayout(getContext());
        linearLayoutItem.setOrientation(HORIZONTAL);
        //设置tab均匀排布 或者 左边 中间 右边对齐
        if (tabMenuMode == 1) {
            // Mode 1: wrap-content items, with a 10 dp left margin on every item but the first.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0)
                layoutParams.leftMargin = dpToPx(10f);
            linearLayoutItem.setLayoutParams(layoutParams);
        } else if (tabMenuMode == 2) {
            //第一个左边排列  最后一个右边排列  其余居中 均分
            if (i == 0)
                linearLayoutItem.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            else if (i == tabTexts.size() - 1)
                linearLayoutItem.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            else
                linearLayoutItem.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the row's width evenly among the items.
            linearLayoutItem.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        } else {
            //默认均分
            linearLayoutItem.setGravity(Gravity.CENTER);
            linearLayoutItem.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The TextView is always child 0 of its item; every update method reaches it with
        // getChildAt(0).
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        // Pixel units, matching textSize as returned by getDimensionPixelSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setText(tabTexts.get(i));
        textView.setCompoundDrawablePadding(dpToPx(2f));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, normalIconId != 0 ? ContextCompat.getDrawable(getContext(), normalIconId) : null, null);

        linearLayoutItem.addView(textView);
        // The lambda captures this tab's index i, so a click always reports the position the tab
        // was built at.
        linearLayoutItem.setOnClickListener(view -> onTabItemClick(i, linearLayoutItem, view));

        tabContainer.addView(linearLayoutItem);
    }

    // 更新某个tab的字体
    public void updateTabText(String text, int i) {
        // tabTexts must be a mutable list, because the title is replaced by remove and add at the
        // same index; afterwards the shown text equals the stored title, so setTextColor paints
        // the normal color.
        if (i != -1 && i < tabContainer.getChildCount()) {
            tabTexts.remove(i);
            tabTexts.add(i, text);
            LinearLayout tabMenuView = (LinearLayout) tabContainer.getChildAt(i);
            TextView textView = (TextView) tabMenuView.getChildAt(0);
            textView.setText(text);
            setTextColor(i);
        }
    }

    // 仅更新当前选中tab的文字，不修改tabTexts
    public void setTabText(String text) {
        // Only the displayed text changes; since it then differs from tabTexts, setTextColor shows
        // the tab in activeTextColor, marking it as holding a chosen value.
        if (selectedIndex != -1) {
            LinearLayout linearLayoutItem = (LinearLayout) tabContainer.getChildAt(selectedIndex);
            TextView textView = (TextView) linearLayoutItem.getChildAt(0);
            textView.setText(text);
            setTextColor(selectedIndex);
        }
    }

    // 更新某个tab的字体
    public void setTabTextAt(String text, int i) {
        // Same as setTabText but for a given index; text that differs from the stored title leaves
        // the tab highlighted.
        if (i != -1 && i < tabContainer.getChildCount()) {
            LinearLayout linearLayoutItem = (LinearLayout) tabContainer.getChildAt(i);
            TextView textView = (TextView) linearLayoutItem.getChildAt(0);
            textView.setText(text);
            setTextColor(i);
        }
    }

    // 通过下标设置tab是否可点击
    public void setTabEnabled(int index, boolean enabled) {
        // Disabling greys the text and drops the right-hand icon; setTextColor later keeps that
        // state because it checks isEnabled.
        if (index >= 0 && index < tabContainer.getChildCount()) {
            tabContainer.getChildAt(index).setEnabled(enabled);
            LinearLayout tabMenuView = (LinearLayout) tabContainer.getChildAt(index);
            TextView textView = (TextView) tabMenuView.getChildAt(0);

            // Re-enabling resets to textColor and normalIconId even if the tab showed a chosen
            // value; calling setTextColor afterwards restores the highlight.
            if (enabled) {
                textView.setTextColor(textColor);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, normalIconId != 0 ? ContextCompat.getDrawable(getContext(), normalIconId) : null, null);
            } else {
                textView.setTextColor(disabledTextColor);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    // 设置某个tab的字体颜色
    public void setTextColor(int i) {
        // Color comes from comparing the shown text with the stored title: title "Price" shown as
        // "Price" gets textColor (or disabledTextColor when disabled), while "100-200" gets
        // activeTextColor.
        LinearLayout linearLayoutItem = (LinearLayout) tabContainer.getChildAt(i);
        TextView textView = (TextView) linearLayoutItem.getChildAt(0);
        if (tabTexts.get(i).equals(textView.getText().toString())) {
            if (tabContainer.getChildAt(i).isEnabled()) {
                textView.setTextColor(textColor);
            } else {
                textView.setTextColor(disabledTextColor);
            }
            if (selectTextBold) {
                textView.getPaint().setFakeBoldText(!selectTextBold);
                textView.postInvalidate();
            }
        } else {
            textView.setTextColor(activeTextColor);
            if (selectTextBold) {
                textView.getPaint().setFakeBoldText(selectTextBold);
                textView.postInvalidate();
            }
        }

        // The icon is reset to the closed one here, which also undoes the open icon set by
        // showTab.
        if (tabContainer.getChildAt(i).isEnabled()) {
            if (tabIconIds != null)
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), tabIconIds.get(i).get(0)), null);
            else
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, normalIconId != 0 ? ContextCompat.getDrawable(getContext(), normalIconId) : null, null);
        } else
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    // 颜色选中某个tab的字体颜色显示
    public void setSpecialTabColor(int index) {
        // Applies one fixed color to the tab's text; the next setTextColor or showTab call on that
        // tab overwrites it.
        if (index != -1) {
            LinearLayout linearLayoutItem = (LinearLayout) tabContainer.getChildAt(index);
            TextView textView = (TextView) linearLayoutItem.getChildAt(0);
            textView.setTextColor(0xFFFFED7D);
        }
    }

    //点击某个tabITEM
    private void onTabItemClick(int i, LinearLayout view, View view1) {
        boolean extraClick = false;
        // An index listed in extraTabIds goes only to extraClickListener and opens no panel, but
        // only when that listener is set; otherwise it falls through to switchTab like a normal
        // tab.
        if (extraTabIds != null && !extraTabIds.isEmpty()) {
            //非筛选按钮的点击
            for (int t = 0; t < extraTabIds.size(); t++) {
                if (i == extraTabIds.get(t)) {
                    if (extraClickListener != null) {
                        extraClickListener.onExtraClick(i);
                        extraClick = true;
                        break;
                    }
                }
            }
        }
        if (!extraClick) {
            switchTab(view);
        }
    }

    private void onMaskClick(View view) {
        hideMenu();
    }

    public void hideMenu() { // 隐藏菜单面板
        // Does nothing when no panel is open; setTextColor runs before selectedIndex is reset,
        // restoring that tab's color and closed icon.
        if (selectedIndex != -1) {
            setTextColor(selectedIndex);
            // The closed tab's popup child stays VISIBLE inside the hidden container; switchTab
            // hides it when another tab is clicked.
            popupContainer.setVisibility(GONE);
            popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), AnimIds.filterBackgroundSelected));
            maskView.setVisibility(GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), AnimIds.filterColorSelected));
            selectedIndex = -1;
            if (closeListener != null)
                closeListener.onMenuClosed(-1);
        }
    }

    public void switchTab(View view) {
        // Each tab is visited once: the clicked one toggles its panel, and every other tab has its
        // color restored and its popup child hidden, so only the clicked tab's child can remain
        // visible.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (view == tabContainer.getChildAt(i)) {
                // Clicking the open tab closes the menu; any other tab opens its own panel or
                // switches to it.
                if (selectedIndex == i) {
                    hideMenu();
                } else {
                    showTab(i);
                }
            } else {
                setTextColor(i);
                popupContainer.getChildAt(i).setVisibility(GONE);
            }
        }
    }

    public void showTab(int i) {
        // The listener runs before selectedIndex is updated, so reading it there gives the
        // previously open tab or -1.
        if (tabClickListener != null) {
            tabClickListener.onTabClick(i);
        }
        // Container and mask animate in only when the menu was closed; when switching they are
        // already visible. showTab does not hide the previous child, so direct callers switching
        // tabs must hide the others first, as switchTab does.
        if (selectedIndex == -1) {
            popupContainer.setVisibility(VISIBLE);
            popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), AnimIds.filterColorNormal));
            maskView.setVisibility(VISIBLE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), AnimIds.filterBackgroundNormal));
            popupContainer.getChildAt(i).setVisibility(VISIBLE);
        } else {
            popupContainer.getChildAt(i).setVisibility(VISIBLE);
        }
        selectedIndex = i;
        LinearLayout linearLayoutItem = (LinearLayout) tabContainer.getChildAt(i);
        TextView textView = (TextView) linearLayoutItem.getChildAt(0);
        textView.setTextColor(activeTextColor);
        if (selectTextBold) {
            textView.getPaint().setFakeBoldText(selectTextBold);
            textView.postInvalidate();
        }
        // Open icon: element 1 of this tab's icon list, or activeIconId when no per-tab icons were
        // given.
        if (tabIconIds != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), tabIconIds.get(i).get(1)), null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), activeIconId), null);
        }

    }

    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 0.5 dp at
        // density 3.0 gives 1.5 + 0.5 = 2 px rather than 1.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5);
    }

    public static void setViewHidden(View view, boolean hidden) {
        if (hidden) {
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
        }
    }

    public LinearLayout getTabMenuView() {
        return tabContainer;
    }

    /**
     * Only clickability changes; colors and icons stay as they are, unlike setTabEnabled.
     */
    public void setTabClickable(boolean clickable) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setClickable(clickable);
        }
    }

    // =========================================筛选======================================================================

    public Map<String, Object> getFilterMap() {
        // Returns the live map rather than a copy; the reference changes whenever
        // removeEmptyFilters replaces the field.
        return mFilterMap;
    }

    // 删除filterMap不必要的数据
    public final void removeEmptyFilters() {
        // Keeps String[] entries with at least one element other than "-1" and String entries not
        // equal to "-1"; values of any other type are dropped. Example: {a: ["-1","3"], b: "-1",
        // c: ["-1"]} leaves only a.
        Map<String, Object> filterMaps = new HashMap<>();
        for (Map.Entry<String, Object> entry : mFilterMap.entrySet()) {
            if (mFilterMap.get(entry.getKey()) instanceof String[]) {
                for (int i = 0; i < ((String[]) entry.getValue()).length; i++) {
                    if (!((String[]) entry.getValue())[i].equals("-1")) {
                        // Runs once per element that is not "-1", writing the same key and value
                        // again each time.
                        filterMaps.put(entry.getKey(), entry.getValue());
                    }
                }
            } else if (mFilterMap.get(entry.getKey()) instanceof String) {
                if (!mFilterMap.get(entry.getKey()).equals("-1")) {
                    filterMaps.put(entry.getKey(), mFilterMap.get(entry.getKey()));
                }
            }
        }
        // mFilterMap becomes a new instance, so a map obtained earlier from getFilterMap no
        // longer reflects changes.
        this.mFilterMap = (HashMap<String, Object>) filterMaps;
    }

    public void putFilter(String key, String value) {
        // Without a filterDataListener nothing is stored; a null key changes nothing, but the
        // listener is still notified with the current map.
        if (filterDataListener != null) {
            if (key != null) {
                removeFilter(key);
                mFilterMap.put(key, value);
            }
            filterDataListener.onFilterChanged(mFilterMap);
        }
    }

    public void setSelectTextBold(boolean selectTextBold) {
        this.selectTextBold = selectTextBold;
    }

    public void removeFilter(String key) {
        // Removes the key when present; an absent key or an empty map leaves the map unchanged.
        if (key != null && mFilterMap.size() > 0) {
            for (int i = 0; i < mFilterMap.size(); i++) {
                if (mFilterMap.containsKey(key)) {
                    mFilterMap.remove(key);
                    return;
                }
            }
        }
    }

    public void setUnderLineVisible(boolean isVisible) {
        setViewHidden(underLineView, !isVisible);
    }

    public void setFilters(Map<String, ArrayList<String>> filterListMap) {
        // As with putFilter, the whole call is ignored when no filterDataListener is set.
        if (filterDataListener != null) {
            for (Map.Entry<String, ArrayList<String>> entry : filterListMap.entrySet()) {
                if (entry.getKey() != null) {
                    // An empty list removes the key, since putFilterEntry stores nothing for it;
                    // e.g. {price: [], area: ["2","5"]} drops price and sets area to ["2","5"].
                    removeFilter(entry.getKey());
                    putFilterEntry(entry, filterListMap);
                }
            }
            // Pruning covers the whole map, so earlier entries holding only "-1", including String
            // values from putFilter, go too; the listener then receives the new map instance.
            removeEmptyFilters();
            filterDataListener.onFilterChanged(mFilterMap);
        }
    }

    public final void putFilterEntry(Map.Entry<String, ArrayList<String>> entry, Map<String, ArrayList<String>> filterListMap) {
        // Copies the list into a new String[] in order, so later changes to the caller's list do
        // not reach the map.
        if (!entry.getValue().isEmpty()) {
            String[] valueStrings = new String[entry.getValue().size()];
            for (int i = 0; i < entry.getValue().size(); i++) {
                valueStrings[i] = entry.getValue().get(i);
            }
            mFilterMap.put(entry.getKey(), valueStrings);
        }
    }

    public static Point getDisplaySize(Context context) {
        // Display.getSize fills the point in pixels; setPopupViews uses its y value for the popup
        // height.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

}
