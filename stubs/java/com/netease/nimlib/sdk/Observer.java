// Stand-in for NetEase IM SDK's Observer: the callback of the SDK's observe* registrations.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
