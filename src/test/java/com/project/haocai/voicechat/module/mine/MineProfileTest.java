/*
 * Robolectric tests for the profile screens: editing personal info (avatar, birthday, address,
 * tags), the photo album and phone binding. Each test drives the screen's pickers and dialogs and
 * then submits. It checks the stored user record through `user(n)`, or checks a refusal toast. The
 * tag test runs `LabelActivity` by hand and passes its result back to the profile screen, since
 * another activity's result is not delivered automatically.
 */
package com.project.haocai.voicechat.module.mine;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.Screens;
import com.project.haocai.voicechat.module.mine.activity.LabelActivity;
import com.project.haocai.voicechat.module.mine.activity.PersonInfoActivity;
import com.project.haocai.voicechat.module.mine.activity.PhoneAuthActivity;
import com.project.haocai.voicechat.module.mine.activity.PhotoAlbumActivity;
import com.sylavex.lib.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineProfileTest extends Screens {

    @Test
    public void editProfileSavesAvatarNameBirthdayAddressAndTags() throws Exception {
        UserInfoManager.setUserToken("t1");
        putFile("avatar_new.png");
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        EditText nickName = activity.findViewById(R.id.et_nick_name);
        TextView label = activity.findViewById(R.id.tv_label);
        // Waits for the loaded profile to fill the fields, so a late load can't overwrite the
        // edits made below.
        TestWait.until(() -> nickName.getText().toString().equals(user(1).getString("name")) && label.length() > 0);

        // avatar: one from the gallery, cropped, then uploaded
        activity.findViewById(R.id.img_icon).performClick();
        pick(activity, "avatar_new.png");
        // Picking starts the crop and upload behind a progress dialog, which is captured right
        // away and waited on until it closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestWait.until(() -> !progress.isShowing());

        activity.findViewById(R.id.rl_birthday).performClick();
        Dialog datePicker = ShadowDialog.getLatestDialog();
        ((DatePicker) datePicker.findViewById(R.id.timepicker)).updateDate(1996, 4, 20);
        datePicker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("1996-05-20", ((TextView) activity.findViewById(R.id.tv_birthday)).getText().toString());

        activity.findViewById(R.id.rl_address).performClick();
        Dialog addressPicker = ShadowDialog.getLatestDialog();
        NumberPicker provinces = addressPicker.findViewById(R.id.options1);
        // The province is chosen by its displayed name, and the city column is left at its
        // default.
        provinces.setValue(Arrays.asList(provinces.getDisplayedValues()).indexOf("广东省"));
        addressPicker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("广东省-广州市", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

        // tags: LabelActivity offers the tags of the user's sex
        activity.findViewById(R.id.rl_label).performClick();
        // The tag row starts `LabelActivity` for a result. The test builds that activity from the
        // same intent, taps two tags by their text, saves, and hands its result code and intent
        // back with `receiveResult`.
        ShadowActivity.IntentForResult labelIntent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LabelActivity.class.getName(), labelIntent.intent.getComponent().getClassName());
        Activity labels = Robolectric.buildActivity(LabelActivity.class, labelIntent.intent).setup().get();
        findByText(labels.getWindow().getDecorView(), "温柔").performClick();
        findByText(labels.getWindow().getDecorView(), "声控").performClick();
        labels.findViewById(R.id.tv_save_person_data).performClick();
        shadowOf(activity).receiveResult(labelIntent.intent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        // The chosen tags are joined with ", " in the order they were tapped.
        assertEquals("温柔, 声控", label.getText().toString());

        nickName.setText("小雨点");
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);

        JSONObject saved = user(1);
        assertEquals("小雨点", saved.getString("name"));
        // The avatar path is passed as the failure message to show what was stored.
        assertTrue(saved.getString("avatar"), saved.getString("avatar").matches("/ta/\\w{10}\\.png"));
        assertTrue(uploaded(saved.getString("avatar")));
        assertEquals("1996-05-20", saved.getString("birthday"));
        assertEquals("广东省", saved.getString("province"));
        assertEquals("广州市", saved.getString("city"));
        assertEquals("温柔, 声控", saved.getString("tags"));
    }

    @Test
    public void tagsOpenBeforeTheProfileHasLoaded() {
        UserInfoManager.setUserToken("t1");
        // The sex is set locally, since the profile is kept from loading below.
        UserInfoManager.setUserSex(1);
        PersonInfoActivity activity;
        // the server answers once the test lets go of its data
        synchronized (sBackend.db) {
            activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
            activity.findViewById(R.id.rl_label).performClick();
        }
        ShadowActivity.IntentForResult labels = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LabelActivity.class.getName(), labels.intent.getComponent().getClassName());
        // The sex extra must come from the locally set value; a default of 0 would mean it was
        // left unset.
        assertEquals(1, labels.intent.getIntExtra("sex", 0));
    }

    @Test
    public void photoAlbumDeletesAnOldPhotoAddsNewOnesAndSubmits() throws Exception {
        UserInfoManager.setUserToken("t1");
        // The album starts from three stored photo paths.
        SPStaticUtils.put("photos", "/ta/p1.png,/ta/p2.png,/ta/p3.png");
        putFile("album_a.png");
        putFile("album_b.png");
        PhotoAlbumActivity activity = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().get();

        // Deleting slot 2 drops the second photo, slots 4 and 2 are then filled, and the result is
        // two kept photos followed by two new uploads.
        activity.findViewById(R.id.iv_delete2).performClick();
        activity.findViewById(R.id.iv_add4).performClick();
        pick(activity, "album_b.png");
        // picking again for the same slot keeps only the last one
        activity.findViewById(R.id.iv_add4).performClick();
        pick(activity, "album_a.png");
        activity.findViewById(R.id.iv_add2).performClick();
        pick(activity, "album_b.png");
        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);

        JSONArray photos = user(1).getJSONArray("photos");
        assertEquals(4, photos.size());
        assertEquals(Arrays.asList("/ta/p1.png", "/ta/p3.png"), photos.subList(0, 2));
        assertTrue(uploaded(photos.getString(2)) && uploaded(photos.getString(3)));
    }

    @Test
    public void albumSubmittedAgainAfterAFailedUploadHasOnlyTheNewUploads() throws Exception {
        UserInfoManager.setUserToken("t1");
        SPStaticUtils.put("photos", "/ta/p1.png");
        putFile("album_d.png");
        putFile("album_e.png");
        PhotoAlbumActivity activity = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().get();
        activity.findViewById(R.id.iv_add2).performClick();
        pick(activity, "album_d.png");
        activity.findViewById(R.id.iv_add3).performClick();
        pick(activity, "album_e.png");
        // the picked images are uploaded as their cuts
        failOneUpload(activity, activity.getCacheDir().listFiles((dir, name) -> name.startsWith("crop_"))[0]);
        Set<String> earlier = uploads();

        activity.findViewById(R.id.tv_save_person_data).performClick();
        TestWait.until(activity::isFinishing);
        JSONArray photos = user(1).getJSONArray("photos");
        // One kept photo plus the two picked ones makes three.
        assertEquals(3, photos.size());
        assertEquals("/ta/p1.png", photos.getString(0));
        assertTrue(uploaded(photos.getString(1)) && !earlier.contains(photos.getString(1)) && !earlier.contains(photos.getString(2)));
    }

    @Test
    public void albumNeedsThreePhotos() throws Exception {
        UserInfoManager.setUserToken("t2");
        // With no stored photos and one pick, the album has fewer than three and the submit is
        // refused without closing the screen.
        SPStaticUtils.put("photos", "");
        putFile("album_c.png");
        PhotoAlbumActivity activity = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().get();
        activity.findViewById(R.id.iv_add).performClick();
        pick(activity, "album_c.png");
        activity.findViewById(R.id.tv_save_person_data).performClick();
        assertEquals("照片少于3张，最少需上传3张", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bindPhoneSendsACodeCountsDownAndBinds() {
        UserInfoManager.setUserToken("t2");
        PhoneAuthActivity activity = Robolectric.buildActivity(PhoneAuthActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_phone_num);
        EditText code = activity.findViewById(R.id.et_msg);
        Button send = activity.findViewById(R.id.bt_msg_code);

        // A ten-digit number is refused; the eleven-digit one below is accepted.
        phone.setText("1391234567");
        send.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13912345678");
        send.performClick();
        // Idling runs the first countdown update: the button shows the resend text and can't be
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.getText().toString().startsWith("重新发送("));
        assertFalse(send.isClickable());
        TestWait.until(() -> "验证码已发送，请查收".equals(ShadowToast.getTextOfLatestToast()));
        // The code the backend stored for this number is read back to be entered below.
        String sent = sBackend.db.getJSONObject("phoneCodes").getString("13912345678");

        code.setText("123");
        activity.findViewById(R.id.tv_next).performClick();
        // Asserted right after the click, without waiting, so the short code is refused on the
        // screen itself.
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        code.setText(sent);
        activity.findViewById(R.id.tv_next).performClick();
        TestWait.until(activity::isFinishing);
        assertEquals("13912345678", user(2).getString("phone"));
        assertEquals(1, user(2).getIntValue("phoneAuth"));

        // Idling past the countdown restores the button's text and makes it clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isClickable());
    }
}
