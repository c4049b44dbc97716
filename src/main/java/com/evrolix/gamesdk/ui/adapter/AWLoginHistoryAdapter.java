/*
 * Lists saved login accounts for the login screen, one row per AWLoginInfoBean, showing the user
 * name beside a delete icon. Tapping a row passes its user and password to the activity's
 * accountListener. Tapping delete tells the listener, removes the account from SD-card storage
 * through AWAccountManager, and drops it from the list shared with the caller, then redraws.
 */
package com.evrolix.gamesdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolix.gamesdk.common.model.protocol.params.AWLoginInfoBean;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.List;

public class AWLoginHistoryAdapter extends BaseAdapter{

    /**
     * This is the caller's list, not a copy, so deletions made here are visible to the caller.
     */
    List<AWLoginInfoBean> mLoginInfoList;
    Context mContext;
    AWLoginActivity.accountListener mAccountListener;

    public AWLoginHistoryAdapter(Context context, List<AWLoginInfoBean> loginInfoList, AWLoginActivity.accountListener listener) {
        mLoginInfoList = loginInfoList;
        mContext = context;
        mAccountListener = listener;
    }

    @Override
    public int getCount() {
        return mLoginInfoList == null ? 0 : mLoginInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLoginInfoList == null ? null : mLoginInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(AwUtils.addRInfo(mContext, "layout", "cysdk_old_user_item"), null);
            holder.tvAccount = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_down_item_info"));
            holder.ivDel = convertView.findViewById(AwUtils.addRInfo(mContext, "id", "cysdk_down_item_del"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A recycled view may have shown another entry, so the text and both listeners are rebound
        // on every call.
        holder.tvAccount.setText(mLoginInfoList.get(position).getUser());

        // The position is captured at bind time. After a removal, notifyDataSetChanged rebinds the
        // rows, so each listener gets its row's new index.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is read before remove, because removal shifts later entries down.
                // For example, deleting index 1 of three moves the third entry to index 1.
                mAccountListener.delUser(mLoginInfoList.get(position).getUser());
                AWAccountManager.delAccountFormSDCard(mLoginInfoList.get(position).getUser());
                mLoginInfoList.remove(position);
                notifyDataSetChanged();

            }
        });
        // The background is set on every bind, so recycled rows all look the same.
        convertView.setBackgroundColor(Color.WHITE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the stored user and password so the activity can fill in or start the
                // login.
                mAccountListener.userInfo(mLoginInfoList.get(position).getUser(), mLoginInfoList.get(position).getPass());
            }
        });
        return convertView;
    }

    class Holder{
        TextView tvAccount;
        ImageView ivDel;
    }
}
