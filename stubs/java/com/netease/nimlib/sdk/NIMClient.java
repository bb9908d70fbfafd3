// Stand-in for NetEase IM SDK's NIMClient (sign-in and messaging servers can't be had): hands out the in-process services.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    static {
        sServices.put(AuthService.class, new AuthService.Local());
        sServices.put(MsgService.class, new MsgService.Local());
        sServices.put(MsgServiceObserve.class, new MsgServiceObserve.Local());
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) sServices.get(clazz);
    }
}
