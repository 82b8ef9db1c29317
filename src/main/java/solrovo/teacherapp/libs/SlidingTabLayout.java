/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager registers an inner page-change
 * listener and builds one tab per adapter page. Scroll callbacks then slide the indicator and
 * scroll the strip, and page selection recolours the tabs. The colour fields are shared with the
 * inner TabStrip, which reads indicatorColor each time it draws. setDistributeEvenly affects only
 * tabs built afterwards, whereas setSelectedIndicatorColors and setUpTabStrinp recolour the
 * current tabs at once.
 */
package solrovo.teacherapp.libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import solrovo.teacherapp.R;

/**
 * A strip of tabs for a ViewPager: one tab per page title, a tap selects the page, and the
 * selected tab has its own text colour and an indicator line under it that follows the paging.
 * All colours are colour values, not resource ids.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int TAB_PADDING_HORIZONTAL_DIPS = 16;
    private static final int TAB_PADDING_VERTICAL_DIPS = 12;
    private static final int TAB_TEXT_SIZE_SP = 14;
    private static final int INDICATOR_THICKNESS_DIPS = 3;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;
    private int backgroundColor;
    private int indicatorColor;
    private int selectedTextColor;
    private int defaultTextColor;
    /**
     * Once true, setSelectedIndicatorColors changes only the indicator and leaves the white text
     * colours that setUpTabStrinp chose.
     */
    private boolean tabStripStyled;
    private InternalViewPagerListener pageListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Zero is fully transparent; setUpTabStrinp compares the indicator against this value.
        backgroundColor = 0;
        indicatorColor = getResources().getColor(R.color.themeColor);
        selectedTextColor = indicatorColor;
        defaultTextColor = getResources().getColor(R.color.textColor);
        tabStrip = new TabStrip(context);
        // The scroll view holds only this strip; filling the viewport stretches it to at least the
        // view's width, which evenly distributed tabs need.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setTabsBackgroundColor(int color) {
        backgroundColor = color;
        // The value is also kept so that setUpTabStrinp can tell when the indicator would match
        // the strip.
        setBackgroundColor(color);
    }

    /**
     * Colour of the line under the selected tab; the first colour is used. Until
     * setUpTabStrinp is called, the selected tab's text takes this colour too.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // An empty argument list changes nothing.
        if (colors.length == 0) {
            return;
        }
        indicatorColor = colors[0];
        if (!tabStripStyled) {
            selectedTextColor = colors[0];
        }
        updateTabs();
    }

    /**
     * When true, the tabs share the strip's width equally. Call before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Builds the tabs from the pager's adapter and follows the pager from then on.
     */
    public void setViewPager(ViewPager viewPager) {
        // Drops the old tabs and detaches the old pager's listener first, so switching pagers
        // neither duplicates tabs nor leaves the old pager driving this strip.
        tabStrip.removeAllViews();
        if (this.viewPager != null && pageListener != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        // A null pager leaves the strip empty, and updateTabs then marks no tab as selected.
        if (viewPager != null) {
            pageListener = new InternalViewPagerListener();
            viewPager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    /**
     * Styles the built tabs for a strip in the theme colour: the selected tab in white, the others
     * in white2, and the indicator in white when it would not show against the strip.
     */
    public void setUpTabStrinp() {
        tabStripStyled = true;
        selectedTextColor = getResources().getColor(R.color.white);
        defaultTextColor = getResources().getColor(R.color.white2);
        // For example, after setTabsBackgroundColor with the theme colour, the default
        // theme-coloured indicator matches the strip, so it turns white.
        if (indicatorColor == backgroundColor) {
            indicatorColor = selectedTextColor;
        }
        updateTabs();
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // Tabs are added in adapter order, so child i is page i; the listener, scrollToTab and
        // onDraw all rely on this index match.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createTabView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab rather than failing.
            tabView.setText(title == null ? "" : title);
            if (distributeEvenly) {
                // A zero width with weight 1 splits the strip's width equally among the tabs.
                tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            } else {
                tabStrip.addView(tabView);
            }
            // A final copy of the index, so each click handler selects its own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        // Puts the indicator under the current page before any scroll event arrives.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
        updateTabs();
    }

    private TextView createTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        textView.setSingleLine(true);
        // Converts dips to pixels: at density 2 the padding is 32 px horizontally and 24 px
        // vertically.
        int paddingH = (int) (TAB_PADDING_HORIZONTAL_DIPS * getResources().getDisplayMetrics().density);
        int paddingV = (int) (TAB_PADDING_VERTICAL_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        return textView;
    }

    private void updateTabs() {
        // With no pager, -1 matches no tab, so every tab takes defaultTextColor.
        int selected = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setSelected(i == selected);
            ((TextView) child).setTextColor(i == selected ? selectedTextColor : defaultTextColor);
        }
        // Redraws the strip so that a changed indicatorColor shows at once.
        tabStrip.invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        // Ignores positions with no tab, such as those reported before the tabs are built.
        if (tabIndex < 0 || tabIndex >= tabStrip.getChildCount()) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        // Example: a tab with left 200 px and width 100 px at offset 0.5 targets 250.
        int targetScrollX = selectedChild.getLeft() + (int) (positionOffset * selectedChild.getWidth());
        // The first tab at rest scrolls to its own left edge with no back-off; otherwise 32 dips
        // are taken off, which is 64 px at density 2.
        if (tabIndex > 0 || positionOffset > 0) {
            // Keep part of the previous tab in view.
            targetScrollX -= (int) (TAB_PADDING_HORIZONTAL_DIPS * 2 * getResources().getDisplayMetrics().density);
        }
        scrollTo(targetScrollX, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * The last scroll state the pager reported, read by onPageSelected.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // When a page is selected while the pager is idle, no scroll callbacks will place the
            // indicator, so it is moved here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Recolours the tabs on every selection, idle or not.
            updateTabs();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    /**
     * The row of tabs; draws the indicator under the selected tab, sliding it while the pager
     * scrolls between two pages.
     */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorThickness;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; clearing this flag lets the indicator be
            // drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        /**
         * Stores the page and the fraction of the way to the next page, then asks for a redraw.
         */
        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Skips drawing when there are no tabs or the stored position is beyond them.
            if (getChildCount() == 0 || selectedPosition >= getChildCount()) {
                return;
            }
            View selectedTab = getChildAt(selectedPosition);
            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            // Interpolates toward the next tab. Example: at offset 0.25, with the current tab
            // spanning 0–100 and the next 100–250, the indicator spans 25–137.
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View nextTab = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * nextTab.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTab.getRight() + (1f - selectionOffset) * right);
            }
            indicatorPaint.setColor(indicatorColor);
            int height = getHeight();
            // Draws the bar along the strip's bottom edge, indicatorThickness pixels tall.
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }
    }
}
