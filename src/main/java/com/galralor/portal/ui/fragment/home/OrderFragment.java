/*
 * Shows three order lists as swipeable pages, with a MagicIndicator tab strip above them. init
 * builds the titles and three child fragments in matching order and hands the fragments to the
 * adapter. It then links the indicator and the pager both ways: swipes move the highlight and
 * tapped titles switch the page. The isInitFinish flag, set last in init, lets onHiddenChanged
 * refresh the three lists only once they exist.
 */
package com.galralor.portal.ui.fragment.home;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import butterknife.BindView;

import com.galralor.portal.R;
import com.galralor.portal.ui.fragment.BaseFragment;
import com.galralor.portal.ui.widget.ColorFlipPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class OrderFragment extends BaseFragment {
    @BindView(R.id.magic_indicator7)
    MagicIndicator magicIndicator;
    @BindView(R.id.vp)
    ViewPager vp;
    private MyFragmentAdapter myFragmentAdapter;
    /**
     * Tab labels, read by position from both the indicator adapter and getPageTitle, so index i
     * must describe page i in orderFragmentList.
     */
    private ArrayList<String> categoryTitles = new ArrayList<>();
    private OrderViewPageChildFragment allOrderFragment;
    private OrderViewPageChildFragment ongoingOrderFragment;
    private OrderViewPageChildFragment finishOrderFragment;
    /**
     * Becomes true only at the end of init, so onHiddenChanged never calls refresh on child fields
     * that are still null.
     */
    private boolean isInitFinish = false;
    private List<BaseFragment> orderFragmentList = new ArrayList<>();

    @Override
    public void init() {
        categoryTitles.add("全部");
        categoryTitles.add("进行中");
        categoryTitles.add("已完成");
        //实例化数据
        allOrderFragment = new OrderViewPageChildFragment();
        ongoingOrderFragment = new OrderViewPageChildFragment();
        finishOrderFragment = new OrderViewPageChildFragment();
        // Status types 1, 2 and 3 follow tab order 0, 1, 2; what each value selects is decided
        // inside OrderViewPageChildFragment.
        allOrderFragment.setStatusType(1);
        ongoingOrderFragment.setStatusType(2);
        finishOrderFragment.setStatusType(3);
        // The pages are added in the same order as the titles above, because the adapter maps
        // position to list index directly.
        orderFragmentList = new ArrayList<>();
        orderFragmentList.add(allOrderFragment);
        orderFragmentList.add(ongoingOrderFragment);
        orderFragmentList.add(finishOrderFragment);

        myFragmentAdapter = new MyFragmentAdapter(getChildFragmentManager());
        // There are only three pages, so a limit of 3 keeps every page alive instead of destroying
        // the far one when the user jumps across tabs.
        vp.setOffscreenPageLimit(3);
        vp.setAdapter(myFragmentAdapter);
        initMagicIndicator7();
        isInitFinish = true;
    }

    @Override
    public int setLayout() {
        return R.layout.fragment_order;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);//不写这个父类就不会执行
        // Runs when this fragment is shown again after being hidden, and reloads all three lists
        // rather than only the visible one.
        if (!hidden) {
            if (isInitFinish) {
                allOrderFragment.refresh();
                ongoingOrderFragment.refresh();
                finishOrderFragment.refresh();
            }
        }
    }

    private void initMagicIndicator7() {
        magicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // With adjust mode on, the titles share the strip width equally; the pivot value only
        // matters when the titles scroll.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null title list yields zero tabs instead of throwing.
                return categoryTitles == null ? 0 : categoryTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(categoryTitles.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY fixes the line at the set width, 20dp wide and 4dp tall with 3dp
                // corners, whatever the title length.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The leading edge accelerates and the trailing edge decelerates, so during a
                // swipe the line stretches and then catches up.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FFD900"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the highlight
        // tracks swipes.
        ViewPagerHelper.bind(magicIndicator, vp);
    }


    /**
     * Serves the prebuilt instances from orderFragmentList under the child fragment manager, so
     * the count and the pages come from that list.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return orderFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return orderFragmentList.size();
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // Looks the title up by the same position, so a title list shorter than the page list
            // would throw IndexOutOfBoundsException.
            return categoryTitles.get(position);
        }
    }
}
