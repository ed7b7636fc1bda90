// Stand-in for the ByteDance content SDK (not served; a content service): the news widget. Its
// page is a plain list of placeholder news items, built here with no network; it reports request
// start and success, item clicks, likes and favours to the params' listener.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listener taken from the params at construction gets every event, and the one NewsFragment is
 * returned on each getFragment call. The first onCreateView fills twenty items synchronously, with
 * group ids 1 to 20, so start (with a null map) and success come before the list is shown, and the
 * listener never gets a failure. A like or favour tap flips only the in-memory item and redraws
 * the list, where the real SDK fetches its news from its content service.
 */
public class DPNewsWidget implements IDPWidget {
    private final NewsFragment fragment = new NewsFragment();

    public DPNewsWidget(DPWidgetNewsParams params) {
        fragment.listener = params.newsListener;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    static class NewsItem implements IDPNativeData {
        long groupId;
        String title;
        boolean like;
        boolean favor;

        @Override
        public long getGroupId() {
            return groupId;
        }

        @Override
        public boolean isLike() {
            return like;
        }

        @Override
        public boolean isFavor() {
            return favor;
        }

        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", groupId);
            map.put("title", title);
            return map;
        }
    }

    public static class NewsFragment extends Fragment {
        static final int COUNT = 20;
        IDPNewsListener listener;
        final List<NewsItem> items = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (items.isEmpty()) {
                load();
            }
            ListView listView = new ListView(getActivity());
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int position) {
                    return items.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return items.get(position).groupId;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return bindRow(items.get(position), this);
                }
            });
            return listView;
        }

        private void load() {
            if (listener != null) {
                listener.onDPRequestStart(null);
            }
            List<Map<String, Object>> maps = new ArrayList<>();
            for (int i = 1; i <= COUNT; i++) {
                NewsItem item = new NewsItem();
                item.groupId = i;
                item.title = "资讯 " + i;
                items.add(item);
                maps.add(item.toMap());
            }
            if (listener != null) {
                listener.onDPRequestSuccess(maps);
            }
        }

        private View bindRow(final NewsItem item, final BaseAdapter adapter) {
            LinearLayout row = new LinearLayout(getActivity());
            row.setPadding(24, 32, 24, 32);
            TextView title = new TextView(getActivity());
            title.setText(item.title);
            title.setTextColor(Color.BLACK);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView like = new TextView(getActivity());
            like.setText(item.like ? "已赞" : "赞");
            like.setTextColor(item.like ? Color.RED : Color.GRAY);
            like.setPadding(24, 0, 24, 0);
            row.addView(like);
            TextView favor = new TextView(getActivity());
            favor.setText(item.favor ? "已收藏" : "收藏");
            favor.setTextColor(item.favor ? Color.rgb(0xE6, 0x8A, 0x00) : Color.GRAY);
            row.addView(favor);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDPNewsItemClick(item.toMap());
                    }
                }
            });
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.like = !item.like;
                    adapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onDPNewsLike(item.toMap(), item);
                    }
                }
            });
            favor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.favor = !item.favor;
                    adapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onDPNewsFavor(item.toMap(), item);
                    }
                }
            });
            return row;
        }
    }
}
