/*
 * Fills a list with saved accounts, one row per account. Each row shows the username and a copy
 * button that reports that username and the row position to an optional listener. The adapter
 * holds the caller's list by reference, so later changes appear after notifyDataSetChanged. Rows
 * are reused through the recycled view that getView receives.
 */
package com.sp.sdk.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sp.sdk.entity.Account;
import com.sp.sdk.utils.XResourceUtil;

import java.util.List;

/**
 * A row per account with a copy button.
 */
public class HistoryAccountAdapter extends BaseAdapter {
    private Context mContext;
    private List<Account> mAccounts;
    private OnClickCopyAccountListener mListener;

    public HistoryAccountAdapter(Context context, List<Account> accounts) {
        mContext = context;
        mAccounts = accounts;
    }

    public void setOnClickAccountListener(OnClickCopyAccountListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the item id, so an id belongs to a row slot, not to an
        // account.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // A layout is inflated only when no recycled row is passed in. The layout and view ids
            // are looked up through XResourceUtil using the names given here.
            view = LayoutInflater.from(mContext).inflate(XResourceUtil.getLayoutId(mContext, "sp_item_history_account"), parent, false);
        }
        final String username = mAccounts.get(position).getUsername();
        ((TextView) view.findViewById(XResourceUtil.getId(mContext, "sp_tv_history_account"))).setText(username);
        // A new listener is set on every bind, so a recycled row reports the username and position
        // it currently shows, not those it was first built for.
        view.findViewById(XResourceUtil.getId(mContext, "sp_btn_history_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the rows were
                // built still receives clicks. If no listener is set, a click does nothing.
                if (mListener != null) {
                    mListener.onClickCopyAccount(username, position);
                }
            }
        });
        return view;
    }

    public interface OnClickCopyAccountListener {
        void onClickCopyAccount(String account, int position);
    }
}
