/*
 * Turns withdrawal records into rows that show a kind label, the update time, a status icon and
 * the amount. Row views are cached in a holder kept as the view's tag, so a recycled row skips the
 * lookups. For that reason, every bind must set all four views.
 */
package com.calvovex.sdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvovex.sdd.R;

import java.util.List;

public class WithdrawHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The list passed in is kept as it is. Changes to it show after notifyDataSetChanged.
     */
    private List<WithdrawRecord> records;

    /**
     * 传递过来的Context，以及每个条目对象
     * @param context
     * @param records
     */
    public WithdrawHistoryAdapter(Context context, List<WithdrawRecord> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WithdrawViewHolder holder;
        if (convertView == null) {
            holder = new WithdrawViewHolder();
            convertView = inflater.inflate(R.layout.item_withdraw_history, null);
            holder.type = convertView.findViewById(R.id.withdraw_type);
            holder.time = convertView.findViewById(R.id.withdraw_time);
            holder.statusIcon = convertView.findViewById(R.id.withdraw_status);
            holder.amount = convertView.findViewById(R.id.withdraw_amount);
            convertView.setTag(holder);
        } else {
            holder = (WithdrawViewHolder) convertView.getTag();
        }

        // The prefix test is case-sensitive: a key starting with big gets the first label, and any
        // other key gets the second.
        if (records.get(position).waKey.startsWith("big")) {
            holder.type.setText("红包提现");
        } else {
            holder.type.setText("元宝提现");
        }

        // Only statuses 1, 4 and 7 have an icon. Any other status clears the icon that a recycled
        // row showed before.
        if (records.get(position).status == 1) {
            holder.statusIcon.setImageResource(R.drawable.img_jb_chengong);
        } else if (records.get(position).status == 4){
            holder.statusIcon.setImageResource(R.drawable.img_jb_shenhe);
        } else if (records.get(position).status == 7) {
            holder.statusIcon.setImageResource(R.drawable.img_jb_shibai);
        } else {
            holder.statusIcon.setImageDrawable(null);
        }

        // The time shown is updatedAt, not createdAt, and it appears as stored.
        holder.time.setText(records.get(position).updatedAt);
        // The fee is printed by Java's double-to-string conversion, so 1 shows as 1.0元 and 0.35 as
        // 0.35元, with no rounding to two places.
        holder.amount.setText(records.get(position).fee + "元");

        return convertView;
    }

    /**
     * 存放控件
     */
    public final class WithdrawViewHolder{
        public TextView type;
        public TextView time;
        public ImageView statusIcon;
        public TextView amount;
    }
}
