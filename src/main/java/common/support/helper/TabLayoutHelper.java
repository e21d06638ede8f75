package common.support.helper;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 给 TabLayout 的每个 tab 换上自定义视图：标题文字加下方的指示条。选中的 tab 用选中颜色（可加粗）
 * 并显示指示条，未选中的用普通颜色、隐藏指示条。须在 tab 建好之后（setupWithViewPager 之后）build。
 */
public class TabLayoutHelper {

    private final Builder mBuilder;

    private TabLayoutHelper(Builder builder) {
        mBuilder = builder;
        TabLayout tabLayout = builder.tabLayout;
        tabLayout.setSelectedTabIndicatorHeight(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(tab));
                updateTab(tab, i == tabLayout.getSelectedTabPosition());
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private View createTabView(TabLayout.Tab tab) {
        Builder b = mBuilder;
        LinearLayout layout = new LinearLayout(b.tabLayout.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(b.tabItemPadding, 0, b.tabItemPadding, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                b.tabItemWidth > 0 ? b.tabItemWidth : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = b.tabItemMarginLeft;
        layoutParams.rightMargin = b.tabItemMarginRight;
        layout.setLayoutParams(layoutParams);

        TextView textView = new TextView(layout.getContext());
        textView.setId(android.R.id.text1);
        textView.setText(tab.getText());
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        if (b.tabTxtSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, b.tabTxtSize);
        }
        layout.addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View indicator = new View(layout.getContext());
        indicator.setId(android.R.id.summary);
        if (b.indicatorDrawable != 0) {
            indicator.setBackgroundResource(b.indicatorDrawable);
        } else {
            indicator.setBackgroundColor(b.indicatorColor);
        }
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                b.indicatorWidth > 0 ? b.indicatorWidth : LinearLayout.LayoutParams.MATCH_PARENT, b.indicatorHeight);
        indicatorParams.leftMargin = b.indicatorMargin;
        indicatorParams.rightMargin = b.indicatorMargin;
        layout.addView(indicator, indicatorParams);
        return layout;
    }

    private void updateTab(TabLayout.Tab tab, boolean selected) {
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setTextColor(selected ? mBuilder.selectedTextColor : mBuilder.normalTextColor);
        textView.setTypeface(selected && mBuilder.selectedBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        view.findViewById(android.R.id.summary).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public static class Builder {
        private final TabLayout tabLayout;
        private int indicatorColor;
        private int indicatorHeight;
        private int indicatorWidth;
        private int indicatorDrawable;
        private int indicatorMargin;
        private int tabItemWidth;
        private int tabItemPadding;
        private int tabItemMarginLeft;
        private int tabItemMarginRight;
        private int normalTextColor;
        private int selectedTextColor;
        private int tabTxtSize;
        private boolean selectedBold;

        public Builder(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        public Builder setIndicatorColor(int color) {
            this.indicatorColor = color;
            return this;
        }

        /** px */
        public Builder setIndicatorHeight(int height) {
            this.indicatorHeight = height;
            return this;
        }

        /** px */
        public Builder setIndicatorWith(int width) {
            this.indicatorWidth = width;
            return this;
        }

        /** 指示条的背景资源，设置后代替 indicatorColor */
        public Builder setIndicatorDrawable(int drawableRes) {
            this.indicatorDrawable = drawableRes;
            return this;
        }

        /** 指示条左右的 margin，px */
        public Builder setIndicatorMargin(int margin) {
            this.indicatorMargin = margin;
            return this;
        }

        /** px */
        public Builder setTabItemWith(int width) {
            this.tabItemWidth = width;
            return this;
        }

        public Builder setTabItemPadding(int padding) {
            this.tabItemPadding = padding;
            return this;
        }

        public Builder setTabItemMarginLeft(int margin) {
            this.tabItemMarginLeft = margin;
            return this;
        }

        public Builder setTabItemMarginRight(int margin) {
            this.tabItemMarginRight = margin;
            return this;
        }

        public Builder setNormalTextColor(int color) {
            this.normalTextColor = color;
            return this;
        }

        public Builder setSelectedTextColor(int color) {
            this.selectedTextColor = color;
            return this;
        }

        /** px */
        public Builder setTabTxtSize(int size) {
            this.tabTxtSize = size;
            return this;
        }

        public Builder setSelectedBold(boolean bold) {
            this.selectedBold = bold;
            return this;
        }

        public TabLayoutHelper build() {
            return new TabLayoutHelper(this);
        }
    }
}
