package com.project.haocai.voicechat;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.sylavex.lib.util.ViewClickUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * 发现、审核、消息页测试共用的操作
 */
public class DamTests {

    /** 像用户一样点一下：防重复点击的时间记录跟着每个测试的时钟重来 */
    public static void click(View view) {
        try {
            Field last = ViewClickUtil.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            last.setLong(null, -Duration.ofHours(1).toMillis());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** 列表布局在足够高的区域里后，第 position 行（含头部的布局位置） */
    public static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForLayoutPosition(position).itemView;
    }

    /** 竖屏翻到某一页并等它停下 */
    public static void swipeTo(ViewPager pager, int item) {
        pager.setCurrentItem(item);
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 装着播放器的那一页里的播放器 */
    public static IjkVideoView player(View view) {
        if (view instanceof IjkVideoView) {
            return (IjkVideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                IjkVideoView found = player(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
