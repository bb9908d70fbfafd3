// Stand-in for NetEase IM SDK's MsgService (the messaging server can't be had): keeps the messages in memory,
// per session, and makes the recent contacts from them.
package com.netease.nimlib.sdk.msg;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MsgService {

    /** 发送消息 */
    void sendMessage(IMMessage msg, boolean resend);

    /** 保存一条消息到本地（收到的消息也由此进入） */
    void saveMessageToLocal(IMMessage msg, boolean notify);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    /** 一个会话的全部消息，按时间先后 */
    List<IMMessage> queryMessageListBySessionBlock(String sessionId);

    /** 最近联系人，最新的在前 */
    List<RecentContact> queryRecentContactsBlock();

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    void registerCustomAttachmentParser(MsgAttachmentParser customParser);

    class Local implements MsgService {

        private final List<IMMessage> mMessages = new ArrayList<>();
        /** 会话 -> 最后一条消息，按最近顺序 */
        private final LinkedHashMap<String, IMMessage> mLastMessages = new LinkedHashMap<>();
        private final Map<String, Integer> mUnread = new HashMap<>();
        private MsgAttachmentParser mParser;

        @Override
        public synchronized void sendMessage(IMMessage msg, boolean resend) {
            if (!resend || !mMessages.contains(msg)) {
                store(msg);
            }
        }

        @Override
        public synchronized void saveMessageToLocal(IMMessage msg, boolean notify) {
            store(msg);
        }

        private void store(IMMessage msg) {
            // 收到的自定义消息像经过服务器一样由注册的解析器还原附件
            if (msg.getDirect() == MsgDirectionEnum.In && msg.getMsgType() == MsgTypeEnum.custom
                    && mParser != null && msg.getAttachment() != null) {
                msg.setAttachment(mParser.parse(msg.getAttachment().toJson(false)));
            }
            // 单聊里收到的消息来自会话对方
            if (msg.getDirect() == MsgDirectionEnum.In && msg.getSessionType() == SessionTypeEnum.P2P) {
                msg.setFromAccount(msg.getSessionId());
            }
            mMessages.add(msg);
            mLastMessages.remove(msg.getSessionId());
            mLastMessages.put(msg.getSessionId(), msg);
            if (msg.getDirect() == MsgDirectionEnum.In) {
                Integer count = mUnread.get(msg.getSessionId());
                mUnread.put(msg.getSessionId(), count == null ? 1 : count + 1);
            }
        }

        @Override
        public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
            List<IMMessage> result = new ArrayList<>();
            for (IMMessage msg : mMessages) {
                if (uuids.contains(msg.getUuid())) {
                    result.add(msg);
                }
            }
            return result;
        }

        @Override
        public synchronized List<IMMessage> queryMessageListBySessionBlock(String sessionId) {
            List<IMMessage> result = new ArrayList<>();
            for (IMMessage msg : mMessages) {
                if (TextUtils.equals(msg.getSessionId(), sessionId)) {
                    result.add(msg);
                }
            }
            return result;
        }

        @Override
        public synchronized List<RecentContact> queryRecentContactsBlock() {
            List<RecentContact> result = new ArrayList<>();
            for (IMMessage last : mLastMessages.values()) {
                Integer count = mUnread.get(last.getSessionId());
                result.add(0, new RecentContact.Local(last, count == null ? 0 : count));
            }
            return result;
        }

        @Override
        public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
            // The session type is ignored and unread counts are kept by session id alone, so
            // sessions of different types with the same id share one count; the SDK clears only
            // the given session.
            mUnread.remove(account);
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser customParser) {
            mParser = customParser;
        }
    }
}
