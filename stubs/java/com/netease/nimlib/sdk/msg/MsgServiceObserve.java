// Stand-in for NetEase IM SDK's MsgServiceObserve (the push channel of the messaging server can't be had): custom
// system notifications sent to the signed-in account reach the registered observers on the main thread. The
// backend stand-in sends them with Local.send, as the app's server does through the IM server API.
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.List;

public interface MsgServiceObserve {

    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);

    class Local implements MsgServiceObserve {

        private static final List<Observer<CustomNotification>> sObservers = new ArrayList<>();

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            synchronized (sObservers) {
                sObservers.remove(observer);
                if (register) {
                    sObservers.add(observer);
                }
            }
        }

        /** 服务器发给 toAccount 的通知；只有登录的是这个帐号时才收到 */
        public static void send(String toAccount, final CustomNotification notification) {
            if (toAccount == null || !toAccount.equals(AuthService.Local.sAccount)) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    List<Observer<CustomNotification>> observers;
                    synchronized (sObservers) {
                        observers = new ArrayList<>(sObservers);
                    }
                    for (Observer<CustomNotification> observer : observers) {
                        observer.onEvent(notification);
                    }
                }
            });
        }
    }
}
