/*
 * Runs the home screen through helpers from HomeTestBase and checks two flows against records in
 * the backend. For an anchor, the recommend list's floating button opens a menu whose items each
 * open a dialog fragment. Say-hi sends a text, the picture item refuses to send until a gallery
 * image is chosen and then uploads and sends it, and gifts charges diamonds for a gift to the user
 * being chatted with. For an ordinary user, the greet popup on the list greets the suggested
 * users. Afterwards the server's greet list is empty and the popup does not reappear.
 */
package com.project.haocai.voicechat.module.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.project.haocai.voicechat.main.MainActivity;
import com.project.haocai.voicechat.module.discovery.adapter.GridImageAdapter;
import com.project.haocai.voicechat.R;
import com.project.haocai.voicechat.module.home.recommend.dialogFragment.OneKeyGreetDialogFragment;
import com.project.haocai.voicechat.module.home.recommend.dialogFragment.OneKeySayHiDialogFragment;
import com.project.haocai.voicechat.module.home.recommend.dialogFragment.OneKeySendPictureDialogFragment;
import com.project.haocai.voicechat.module.home.recommend.fragment.RecommendFragment;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.dialogFragment.GiftsDialogFragment;

import org.robolectric.shadows.ShadowActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import backend.TestWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anchor's floating menu (one-key say-hi, one-key picture, gifts) and the user's one-key greet popup.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorToolsTest extends HomeTestBase {

    @Test
    public void anchorMenuSaysHiSendsAPictureAndGivesAGift() throws IOException {
        login("t1", 1);
        // the recommend list of the home screen's first tab
        MainActivity host = main();
        View recommend = list(host, RecommendFragment.class);
        View fab = recommend.findViewById(R.id.fab);
        // The menu button shows only once the list is ready, so the test waits before tapping it.
        TestWait.until(() -> fab.getVisibility() == View.VISIBLE);
        click(fab);

        // one-key say-hi: the server sends it on to the men
        click(recommend.findViewById(R.id.fab1));
        TestWait.until(() -> dialog(host, OneKeySayHiDialogFragment.class) != null);
        View sayHi = dialog(host, OneKeySayHiDialogFragment.class).getView();
        // count reads the backend's total first; the check after sending is greater-than, so any
        // number of new records passes.
        int sent = count("massMessages");
        ((EditText) sayHi.findViewById(R.id.et_say_hi)).setText("晚上好");
        click(sayHi.findViewById(R.id.tv_send_say_hi));
        // On success the dialog closes itself and leaves the success toast.
        TestWait.until(() -> dialog(host, OneKeySayHiDialogFragment.class) == null);
        assertTrue(count("massMessages") > sent);
        assertEquals("打招呼消息发送成功，请静等回复", ShadowToast.getTextOfLatestToast());

        // one-key picture: one from the gallery, uploaded to the storage service, then sent to all
        click(recommend.findViewById(R.id.fab3));
        TestWait.until(() -> dialog(host, OneKeySendPictureDialogFragment.class) != null);
        View picture = dialog(host, OneKeySendPictureDialogFragment.class).getView();
        final RecyclerView pictures = picture.findViewById(R.id.rv_picture_recycler);
        // Waits for the grid's first cell, the slot for choosing a picture, to be laid out.
        TestWait.until(() -> pictures.findViewHolderForAdapterPosition(0) != null);
        // none chosen yet: sending asks for one
        click(picture.findViewById(R.id.tv_send_say_hi));
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        // No progress dialog: the empty send is refused before any upload starts.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        click(pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fiv));
        // Tapping the slot starts the gallery picker for a result, with CHOOSE_REQUEST as the code
        // that the result below must carry back.
        ShadowActivity.IntentForResult gallery = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, gallery.requestCode);
        // A short file is written to the cache dir, so the chosen media has a real path for the
        // upload to read.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hi.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        LocalMedia media = new LocalMedia(image.getPath(), 0, "image/png");
        media.setWidth(300);
        media.setHeight(400);
        // receiveResult delivers the picker's result to the host with RESULT_OK; the dialog then
        // shows the picture in cell 0.
        shadowOf(host).receiveResult(gallery.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(Collections.singletonList(media)));
        TestWait.until(() -> pictures.getAdapter().getItemViewType(0) == GridImageAdapter.TYPE_PICTURE);
        sent = count("massMessages");
        click(picture.findViewById(R.id.tv_send_say_hi));
        TestWait.until(() -> dialog(host, OneKeySendPictureDialogFragment.class) == null);
        assertTrue(count("massMessages") > sent);
        assertEquals("图片消息发送成功，请静等回复", ShadowToast.getTextOfLatestToast());
        // closed by a tap outside, it stops listening for chosen pictures
        click(recommend.findViewById(R.id.fab3));
        TestWait.until(() -> dialog(host, OneKeySendPictureDialogFragment.class) != null);
        OneKeySendPictureDialogFragment closed = dialog(host, OneKeySendPictureDialogFragment.class);
        // cancel closes the dialog the way a tap outside does; the fragment must then have
        // unregistered from the default EventBus, so later gallery results no longer reach it.
        closed.getDialog().cancel();
        TestWait.until(() -> dialog(host, OneKeySendPictureDialogFragment.class) == null);
        assertTrue(!EventBus.getDefault().isRegistered(closed));

        // gift: to the user being chatted with; the server takes the diamonds
        UserInfoManager.setIsChattingAccid("acc2");
        // user(1) is read as the sender's record. The first gift costs one diamond here, so a
        // balance of 50 must become 49 in both the db and the label.
        int diamonds = user(1).getIntValue("diamondNum");
        click(recommend.findViewById(R.id.fab4));
        TestWait.until(() -> dialog(host, GiftsDialogFragment.class) != null);
        View gifts = dialog(host, GiftsDialogFragment.class).getView();
        // The gift pager's first child is the RecyclerView grid of gifts.
        final RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) gifts.findViewById(R.id.pgv_gifts)).getChildAt(0);
        TestWait.until(() -> grid.getAdapter().getItemCount() > 0 && grid.findViewHolderForAdapterPosition(0) != null);
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        click(gifts.findViewById(R.id.tv_give_gift));
        TestWait.until(() -> user(1).getIntValue("diamondNum") == diamonds - 1);
        // The balance label updates on its own schedule, so it gets a separate wait.
        TestWait.until(() -> ((TextView) gifts.findViewById(R.id.tv_rest_diamond)).getText().toString().equals("钻石余额：" + (diamonds - 1)));
    }

    @Test
    public void greetPopupGreetsTheSuggestedUsersOnce() {
        login("t6", 0);
        MainActivity host = main();
        View list = list(host, RecommendFragment.class);
        // The popup opens by itself once the list shows.
        TestWait.until(() -> dialog(host, OneKeyGreetDialogFragment.class) != null);
        int greets = count("greets");
        click(dialog(host, OneKeyGreetDialogFragment.class).getView().findViewById(R.id.tv_greet));
        TestWait.until(() -> dialog(host, OneKeyGreetDialogFragment.class) == null);
        assertTrue(count("greets") > greets);
        // post calls the server directly. The regex keeps only the array after "data":, e.g.
        // {"code":0,"data":[]} reduces to [], so the users just greeted are no longer suggested.
        assertEquals("[]", post("/v1/ta/getGreetList", "t6", "").replaceAll(".*\"data\":(\\[[^]]*]).*", "$1"));
        assertNull(dialog(host, OneKeyGreetDialogFragment.class));
    }
}
