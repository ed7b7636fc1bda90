/*
 * Hosts a tabbed pager. Its first page is a news feed widget built through DrawManager, and the
 * other two pages are TaskFragment instances. onCreateView binds the tab layout and the pager,
 * then must create the widget before it builds the pager, because initViewPager takes the first
 * page from newsWidget.getFragment(). Visibility-hint and hidden changes are passed on to
 * whichever page is currently selected. The widget's listener logs every event and, for like and
 * favor events, copies the item's state into NativeDataCache.
 */
package com.calvovex.sdd.ttview;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPNewsListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.cache.NativeDataCache;
import com.calvovex.sdd.content.DrawManager;

import java.util.List;
import java.util.Map;

public class NewsViewPagerFragment extends Fragment {

    public static final String TAG = "NewsViewPagerFragment";

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Set by initNewsWidget and null before that runs.
     */
    private IDPWidget newsWidget;
    /**
     * Null until initViewPager runs, which is why both visibility callbacks check it before
     * forwarding.
     */
    private FragmentStatePagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_news_top_tab_style, container, false);
        tabLayout = contentView.findViewById(R.id.news_top_tab);
        viewPager = contentView.findViewById(R.id.draw_view_pager);

        // The order matters: initViewPager dereferences newsWidget, so running it first would
        // throw a NullPointerException.
        initNewsWidget();
        initViewPager();
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can fire before the pager is built; the null check skips forwarding in
        // that case.
        if (pagerAdapter != null) {
            // getItem returns the fixed instance for the current position, so the hint reaches the
            // page the pager is showing. For example, position 1 is a TaskFragment, and its own
            // override refreshes its list when it becomes visible.
            Fragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (currentFragment != null) {
                currentFragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (pagerAdapter != null) {
            // As above, the hidden state goes only to the current page, not to the other two.
            Fragment currentFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (currentFragment != null) {
                currentFragment.onHiddenChanged(hidden);
            }
        }
    }

    private void initNewsWidget() {
        // The params built here set only the listener.
        newsWidget = DrawManager.getInstance().createNewsWidget(DPWidgetNewsParams.obtain()
                .listener(new IDPNewsListener() {
                    // Each callback from here through onDPNewsScrollTop only writes its own name
                    // to the debug log.
                    @Override
                    public void onDPRefreshFinish() {
                        logEvent("onDPRefreshFinish");
                    }

                    @Override
                    public void onDPNewsItemClick(Map<String, Object> map) {
                        logEvent("onDPNewsItemClick");
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> dpNewsModel) {
                        logEvent("onDPVideoPlay");
                    }

                    @Override
                    public void onDPVideoPause(Map<String, Object> dpNewsModel) {
                        logEvent("onDPVideoPause");
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> dpNewsModel) {
                        logEvent("onDPVideoContinue");
                    }

                    @Override
                    public void onDPVideoOver(Map<String, Object> dpNewsModel) {
                        logEvent("onDPVideoOver");
                    }

                    @Override
                    public void onDPNewsDetailEnter(Map<String, Object> map) {
                        logEvent("onDPNewsDetailEnter");
                    }

                    @Override
                    public void onDPNewsDetailExit(Map<String, Object> map) {
                        logEvent("onDPNewsDetailExit");
                    }

                    @Override
                    public void onDPRequestStart(@Nullable Map<String, Object> map) {
                        logEvent("onDPRequestStart");
                    }

                    @Override
                    public void onDPRequestSuccess(List<Map<String, Object>> map) {
                        logEvent("onDPRequestSuccess");
                    }

                    @Override
                    public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> map) {
                        logEvent("onDPRequestFail");
                    }

                    @Override
                    public void onDPNewsScrollTop(@Nullable Map<String, Object> map) {
                        logEvent("onDPNewsScrollTop");
                    }

                    // Keeps the cache's liked set in step with the like state: a liked item is
                    // added and an unliked one removed. A null item is only logged.
                    @Override
                    public void onDPNewsLike(@Nullable Map<String, Object> map, @Nullable IDPNativeData iDpNativeData) {
                        logEvent("onDPNewsLike data = " + iDpNativeData);
                        if (iDpNativeData == null) {
                            return;
                        }
                        if (iDpNativeData.isLike()) {
                            NativeDataCache.getInstance().cacheLiked(iDpNativeData);
                        } else {
                            NativeDataCache.getInstance().removeLiked(iDpNativeData);
                        }
                    }

                    // Same rule for favorites, using the favoured set and isFavor.
                    @Override
                    public void onDPNewsFavor(@Nullable Map<String, Object> map, @Nullable IDPNativeData iDpNativeData) {
                        logEvent("onDPNewsFavor data = " + iDpNativeData);
                        if (iDpNativeData == null) {
                            return;
                        }
                        if (iDpNativeData.isFavor()) {
                            NativeDataCache.getInstance().cacheFavoured(iDpNativeData);
                        } else {
                            NativeDataCache.getInstance().removeFavoured(iDpNativeData);
                        }
                    }
                })
        );
    }

    private void initViewPager() {
        // Titles and pages are matched by index. getCount uses fragments.length while getPageTitle
        // indexes pageTitles, so both arrays must keep the same length of three.
        String[] pageTitles = new String[]{"频道1", "频道2", "频道3"};

        // These instances are created once per pager build, and getItem hands back the same object
        // for a position every time.
        final Fragment[] fragments = new Fragment[]{
                newsWidget.getFragment(),
                new TaskFragment(),       // 其它样式
                new TaskFragment()
        };//信息流fragment + 我们的fragment
        // Built on this fragment's child manager: the pages live inside this fragment's own pager.
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }

            @Override
            public Parcelable saveState() {
                // 不保存页面状态
                return null;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // With only three pages, a limit of 3 keeps every page alive from any position, so
        // switching tabs never destroys the feed or a task page.
        viewPager.setOffscreenPageLimit(3);
        // One tab is created per page, labelled from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private static void logEvent(String event) {
        // String.valueOf turns a null event into the text "null" instead of passing null to Log.d.
        Log.d(TAG, String.valueOf(event));
    }
}
