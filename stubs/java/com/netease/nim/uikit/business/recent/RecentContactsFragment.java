// Stand-in for NetEase NIM UIKit's RecentContactsFragment: lists the recent contacts of the in-process
// MsgService (latest first, with digest and unread count) and hands clicks to its callback.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends Fragment {

    private final List<RecentContact> mItems = new ArrayList<>();
    private RecentContactsCallback mCallback;
    private BaseAdapter mAdapter;

    public RecentContactsFragment() {
    }

    public void setCallback(RecentContactsCallback callback) {
        mCallback = callback;
        if (mAdapter != null) {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public Object getItem(int position) {
                return mItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout item = new LinearLayout(parent.getContext());
                item.setOrientation(LinearLayout.VERTICAL);
                RecentContact recent = mItems.get(position);
                TextView name = new TextView(parent.getContext());
                int unread = recent.getUnreadCount();
                name.setText(unread > 0 ? recent.getContactId() + " (" + unread + ")" : recent.getContactId());
                TextView digest = new TextView(parent.getContext());
                digest.setText(getDigest(recent));
                item.addView(name);
                item.addView(digest);
                return item;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallback != null) {
                    mCallback.onItemClick(mItems.get(position));
                }
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter = null;
    }

    /**
     * The list is read again only here, on each resume and when a callback is set after the view
     * exists. Unlike the UIKit fragment, which observes new messages, it does not change while it
     * is shown.
     */
    private void refresh() {
        mItems.clear();
        mItems.addAll(NIMClient.getService(MsgService.class).queryRecentContactsBlock());
        mAdapter.notifyDataSetChanged();
        int unread = 0;
        for (RecentContact recent : mItems) {
            unread += recent.getUnreadCount();
        }
        if (mCallback != null) {
            mCallback.onRecentContactsLoaded();
            mCallback.onUnreadCountChange(unread);
        }
    }

    private String getDigest(RecentContact recent) {
        String digest = null;
        if (mCallback != null) {
            switch (recent.getMsgType()) {
                case text:
                    break;
                case tip:
                    digest = mCallback.getDigestOfTipMsg(recent);
                    break;
                default:
                    digest = mCallback.getDigestOfAttachment(recent, recent.getAttachment());
                    break;
            }
        }
        return digest != null ? digest : MsgAdapter.defaultText(recent.getMsgType(), recent.getContent(), recent.getAttachment());
    }
}
