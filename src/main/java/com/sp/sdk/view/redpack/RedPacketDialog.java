/*
 * Lists the role's rewards loaded from REWARD_CONFIG and lets the player claim those in state 1
 * through REWARD_RECEIVE. processLogic sets an adapter over mRewards and starts the first load.
 * Every reply goes through request: after a successful load it replaces mRewards and refreshes the
 * list, and after any claim reply it loads the list again. A claim's server message is always
 * shown; a load shows its message only when the status is not 0.
 */
package com.sp.sdk.view.redpack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rewards the role has earned (Constant.REWARD_CONFIG); a reward whose state is 1 can be
 * claimed (Constant.REWARD_RECEIVE), 2 is claimed, 0 is not reached yet.
 */
public class RedPacketDialog extends BaseDialog {
    /**
     * Button label for each state, indexed directly by the state number.
     */
    private static final String[] STATES = {"未达成", "领取", "已领取"};
    private final Context mContext;
    private ListView mLvRewards;
    private TextView mTvEmpty;
    /**
     * Starts empty, so the list shows no rows before the first reply; each load replaces it whole
     * rather than editing it.
     */
    private JSONArray mRewards = new JSONArray();

    public RedPacketDialog(Context context) {
        super(context, true);
        this.mContext = context;
    }

    protected void loadLayout() {
        setContentView("sp_red_packet");
    }

    protected void findViewById() {
        mLvRewards = (ListView) findViewById(XResourceUtil.getId(mContext, "sp_rp_list"));
        mTvEmpty = (TextView) findViewById(XResourceUtil.getId(mContext, "sp_rp_empty"));
    }

    protected void setListener() {
        findViewById(XResourceUtil.getId(mContext, "sp_rp_close")).setOnClickListener(this);
    }

    protected void processLogic() {
        mLvRewards.setAdapter(new BaseAdapter() {
            public int getCount() {
                return mRewards.length();
            }

            public Object getItem(int position) {
                return mRewards.optJSONObject(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(XResourceUtil.getLayoutId(mContext, "sp_red_packet_item"), parent, false);
                }
                final JSONObject reward = mRewards.optJSONObject(position);
                // optInt gives 0 for a missing state, so such a reward shows as not reached, with
                // its button disabled.
                int state = reward.optInt("state");
                ((TextView) view.findViewById(XResourceUtil.getId(mContext, "sp_rp_item_name"))).setText(reward.optString("name"));
                Button receive = (Button) view.findViewById(XResourceUtil.getId(mContext, "sp_rp_item_receive"));
                receive.setText(STATES[state]);
                // Only state 1 enables the button; the listener is still attached on every row.
                receive.setEnabled(state == 1);
                receive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the id of the JSON object captured for this row, so a recycled row
                        // claims the reward it currently shows.
                        request(Constant.REWARD_RECEIVE, reward.optString("id"));
                    }
                });
                return view;
            }
        });
        request(Constant.REWARD_CONFIG, null);
    }

    /** Loads the list, or claims the reward with the given id and then loads the list again. */
    private void request(final String url, String id) {
        // Session params from MasterAPI plus an id, which is null on a list load and the reward's
        // id on a claim.
        OkHttpParams params = MasterAPI.getInstance().sessionParams();
        params.put("id", id);
        OkHttp.getInstance(mContext).post(url, params, new OKHttpCallback<String>() {
            @Override
            public void onSuccess(String data, String obj) {
                JSONObject answer;
                try {
                    // A body that is not JSON is handled like a network failure.
                    answer = new JSONObject(data);
                } catch (Exception e) {
                    onFailure(e);
                    return;
                }
                // Example: a load with status 0 shows no toast, a load with status 1 toasts its
                // msg, and a claim toasts its msg whatever its status.
                if (answer.optInt("status", -1) != 0 || url.equals(Constant.REWARD_RECEIVE)) {
                    ToastUtils.clientToastShort(mContext, answer.optString("msg"));
                }
                if (url.equals(Constant.REWARD_RECEIVE)) {
                    // Reloads after every claim reply, success or not, so the button states follow
                    // the server.
                    request(Constant.REWARD_CONFIG, null);
                } else if (answer.optInt("status", -1) == 0) {
                    // The rows come from the reply's data array, and the empty label shows when
                    // that array has zero length.
                    mRewards = answer.optJSONArray("data");
                    mTvEmpty.setVisibility(mRewards.length() == 0 ? View.VISIBLE : View.GONE);
                    ((BaseAdapter) mLvRewards.getAdapter()).notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure only shows a toast; the list keeps its previous contents.
                ToastUtils.clientToastShort(mContext, "网络错误,请稍后再试");
            }
        });
    }

    public void onClick(View view) {
        // Only the close view has this listener, so any click here closes the dialog.
        dismiss();
    }
}
