// Stand-in for NetEase IM SDK's RecentContact: a session's latest message and its unread count.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {

    String getContactId();

    String getFromAccount();

    SessionTypeEnum getSessionType();

    String getRecentMessageId();

    MsgTypeEnum getMsgType();

    String getContent();

    MsgAttachment getAttachment();

    /** 毫秒 */
    long getTime();

    int getUnreadCount();

    class Local implements RecentContact {

        private final IMMessage mMessage;
        private final int mUnreadCount;

        public Local(IMMessage last, int unreadCount) {
            mMessage = last;
            mUnreadCount = unreadCount;
        }

        @Override
        public String getContactId() {
            return mMessage.getSessionId();
        }

        @Override
        public String getFromAccount() {
            return mMessage.getFromAccount();
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return mMessage.getSessionType();
        }

        @Override
        public String getRecentMessageId() {
            return mMessage.getUuid();
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return mMessage.getMsgType();
        }

        @Override
        public String getContent() {
            return mMessage.getContent();
        }

        @Override
        public MsgAttachment getAttachment() {
            return mMessage.getAttachment();
        }

        @Override
        public long getTime() {
            return mMessage.getTime();
        }

        @Override
        public int getUnreadCount() {
            return mUnreadCount;
        }
    }
}
