/*
 * Walks the profile completion screen. The test picks an avatar through a faked gallery result and
 * waits for it to show. Submit is then checked against each missing field, first the nickname and
 * then the sex. Once all fields are filled, it checks the backend record and the move to host
 * certification. The birthday picker is confirmed untouched, and the stored birthday is later
 * expected to be 1993-01-01.
 */
package com.project.haocai.voicechat.module.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.module.initial.HostCertificationActivity;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PerfectInformationActivityTest extends Screens {

    @Test
    public void avatarNicknameBirthdayThenHostCertification() throws Exception {
        JSONObject user = addUser(9101, 1, "t-perfect");
        UserInfoManager.setUserToken("t-perfect");
        UserInfoManager.setIsShowVideoChat(1);
        PerfectInformationActivity activity = Robolectric.buildActivity(PerfectInformationActivity.class).setup().get();

        activity.findViewById(R.id.iv_head).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        LocalMedia media = new LocalMedia(picture(activity, "head.png"), 0, "image/png");
        // The cut path points at the same file, so the cropped result the screen reads is the
        // picked image itself.
        media.setCutPath(media.getPath());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(media)));
        // The image is decoded asynchronously. It is ready once the avatar view holds a
        // `BitmapDrawable`.
        TestWait.until(() -> ((ImageView) activity.findViewById(R.id.iv_head)).getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.tv_submit).performClick();
        // Nickname is checked first, so an empty form reports only that.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_nick_name)).setText("小美");
        activity.findViewById(R.id.rl_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirms the date picker at its initial value, which becomes the 1993-01-01 birthday
        // asserted below.
        picker.findViewById(R.id.btnSubmit).performClick();
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.rl_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        ((NumberPicker) sex.findViewById(R.id.options1)).setValue(1);
        sex.findViewById(R.id.btnSubmit).performClick();
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals(HostCertificationActivity.class.getName(), nextStartedClass());
        assertEquals("小美", user.getString("name"));
        assertEquals("1993-01-01", user.getString("birthday"));
        // The avatar path must start with /ta/ and be among the uploaded files.
        assertEquals(true, user.getString("avatar").startsWith("/ta/"));
        assertEquals(true, uploaded(user.getString("avatar")));
        // After submitting, the stored certification state becomes "2".
        assertEquals("2", UserInfoManager.getHostCertificationState());
    }
}
