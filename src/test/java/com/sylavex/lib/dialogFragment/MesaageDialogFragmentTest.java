package com.sylavex.lib.dialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.sylavex.penguin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MesaageDialogFragmentTest {

    private static Dialog show(Activity activity, String turnType, Activity superActivity) {
        MesaageDialogFragment fragment = new MesaageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", "钻石余额不足，请先充值");
        bundle.putString("turnType", turnType);
        fragment.setArguments(bundle);
        fragment.setSuperActivity(superActivity);
        fragment.show(activity.getFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sureOpensTheTopUpOfTheTurnTypeAndClosesTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog diamond = show(activity, "2", activity);
        assertEquals("钻石余额不足，请先充值", ((TextView) diamond.findViewById(R.id.tv_dialog_message)).getText().toString());
        diamond.findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals("com.project.haocai.voicechat.module.mine.activity.DiamondTopUpActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        show(other, "1", null).findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals("com.project.haocai.voicechat.module.mine.activity.VipTopUpActivity",
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
