/*
 * Feeds the coupon picker's ListView. Each row shows a coupon's amount, threshold, end time and
 * name, with a radio button checked only on the selected row. selectedPosition holds the single
 * selection. A tap either selects that row or, if it was already selected, clears the selection to
 * -1, reports the change to the listener and redraws every row. Rows reuse inflated views through
 * a Holder kept as the view tag.
 */
package com.evrolix.gamesdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.ui.activity.CashCouponListActivity;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.List;

public class AWCashCouponAdapter extends BaseAdapter {

    private Context mContext;
    List<AwPayCashCouponBean.Coupon> mCashCouponList;
    private CashCouponListActivity.CashCouponListener mListener;
    /**
     * Index of the checked row, or -1 for none. It starts from the value the activity passes in.
     */
    private int selectedPosition;

    public AWCashCouponAdapter(Context context, List<AwPayCashCouponBean.Coupon> cashCouponList, int position, CashCouponListActivity.CashCouponListener listener) {
        mContext = context;
        mCashCouponList = cashCouponList;
        selectedPosition = position;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return mCashCouponList == null ? 0 : mCashCouponList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCashCouponList == null ? null : mCashCouponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflates only when there is no recycled view. The Holder caches the lookups so reused
        // rows skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            // Layout and view ids are resolved by name at run time through AwUtils.addRInfo.
            convertView = LayoutInflater.from(mContext).inflate(AwUtils.addRInfo(mContext, "layout", "cysdk_cash_coupon_item"), null);
            holder.tvCashNumber = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_cash_number"));
            holder.tvCashDetail = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_cash_detail"));
            holder.tvCashTitle = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_cash_title"));
            holder.tvCashTime = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_cash_time"));
            holder.cbCash = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_cash_check_box"));
            holder.rlCashCouponItem = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_cash_coupon_item"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A recycled view may have shown another position, so every field is rebound here,
        // including the checked state and the click listener.
        final AwPayCashCouponBean.Coupon coupon = mCashCouponList.get(position);
        // For example, concession "10" shows "¥10", and quota "100" shows "满¥100可用".
        holder.tvCashNumber.setText(String.format("¥%s", coupon.getConcession()));
        holder.tvCashDetail.setText(String.format("满¥%s可用", coupon.getQuota()));
        holder.tvCashTime.setText(String.format("结束时间： %s", coupon.getEndtime()));
        holder.tvCashTitle.setText(coupon.getName());
        holder.cbCash.setChecked(selectedPosition == position);

        // Each bind attaches a new listener that captures this row's position and coupon.
        holder.rlCashCouponItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the checked row clears the selection, and the listener gets
                // (null, -1).
                if (selectedPosition == position) {
                    selectedPosition = -1;
                    mListener.cashInfo(null, -1);
                } else {
                    selectedPosition = position;
                    mListener.cashInfo(coupon, selectedPosition);
                }
                // The redraw moves the check mark, clearing the radio button on the previously
                // selected row.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    static class Holder {
        TextView tvCashNumber, tvCashDetail, tvCashTitle, tvCashTime;
        RadioButton cbCash;
        RelativeLayout rlCashCouponItem;
    }
}
