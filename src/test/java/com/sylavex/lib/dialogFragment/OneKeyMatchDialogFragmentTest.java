package com.sylavex.lib.dialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sylavex.penguin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OneKeyMatchDialogFragmentTest {

    @Test
    public void showsTheMatchCountAndBackClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OneKeyMatchDialogFragment fragment = new OneKeyMatchDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sendedCount", 12);
        fragment.setArguments(bundle);
        fragment.show(activity.getFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前配对人数: 12人", ((TextView) dialog.findViewById(R.id.tv_match_num)).getText().toString());

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
