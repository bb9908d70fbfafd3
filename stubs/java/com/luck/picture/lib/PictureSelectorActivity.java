// Stand-in for PictureSelector 2.2.x's gallery/camera screens (PictureSelectorActivity, UCrop): lists the files of
// the asked kind (image, video, audio) found on the device's external storage, newest first, lets the user pick
// one (single mode: a tap) or up to maxSelectNum (multiple mode: check, then 确定), and returns them as LocalMedia
// in the result Intent. With crop asked, an image is cut to the aspect ratio around its centre into the cache dir.
// The camera entry can't take photos here: it offers the files already on the storage the same way.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.project.haocai.voicechat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_MIME_TYPE = "picture_mime_type";
    static final String EXTRA_CAMERA = "picture_camera";
    static final String EXTRA_THEME = "picture_theme";
    static final String EXTRA_MAX_SELECT = "picture_max_select";
    static final String EXTRA_SELECTION_MODE = "picture_selection_mode";
    static final String EXTRA_VIDEO_MAX_SECOND = "picture_video_max_second";
    static final String EXTRA_VIDEO_MIN_SECOND = "picture_video_min_second";
    static final String EXTRA_CROP = "picture_crop";
    static final String EXTRA_ASPECT_X = "picture_aspect_x";
    static final String EXTRA_ASPECT_Y = "picture_aspect_y";

    private static final int MAX_DEPTH = 6;

    private final List<File> mFiles = new ArrayList<>();
    private int mMimeType;
    private int mMaxSelectNum;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        mMimeType = getIntent().getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofImage());
        boolean single = getIntent().getBooleanExtra(EXTRA_CAMERA, false)
                || getIntent().getIntExtra(EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE;
        mMaxSelectNum = single ? 1 : getIntent().getIntExtra(EXTRA_MAX_SELECT, 9);

        // Walks the file system itself, where the library queries MediaStore. Folders deeper than
        // MAX_DEPTH and names starting with a dot are skipped, so media the library would list
        // from those places is not shown here.
        scan(Environment.getExternalStorageDirectory(), 0);
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File file : mFiles) {
            names.add(file.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mListView = new ListView(this);
        mListView.setId(R.id.picture_list);
        mListView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        Button ok = new Button(this);
        ok.setId(R.id.picture_tv_ok);
        ok.setText("确定");
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(ok);
        setContentView(root);

        if (single) {
            ok.setVisibility(View.GONE);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mMaxSelectNum == 1) {
                    finishWith(Collections.singletonList(mFiles.get(position)));
                } else if (mListView.getCheckedItemCount() > mMaxSelectNum) {
                    mListView.setItemChecked(position, false);
                    Toast.makeText(PictureSelectorActivity.this, "你最多可以选择" + mMaxSelectNum + "个", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<File> picked = new ArrayList<>();
                for (int i = 0; i < mFiles.size(); i++) {
                    if (mListView.isItemChecked(i)) {
                        picked.add(mFiles.get(i));
                    }
                }
                if (!picked.isEmpty()) {
                    finishWith(picked);
                }
            }
        });
    }

    private void scan(File dir, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    scan(child, depth + 1);
                }
            } else if (matches(child)) {
                mFiles.add(child);
            }
        }
    }

    // 种类相符；视频时长已知且超出 videoMin/MaxSecond 的不列出
    private boolean matches(File file) {
        String type = PictureMimeType.typeOfFile(file.getName());
        if (type == null || PictureMimeType.pictureToVideo(type) != mMimeType) {
            return false;
        }
        if (mMimeType != PictureMimeType.ofVideo()) {
            return true;
        }
        long seconds = duration(file) / 1000;
        int min = getIntent().getIntExtra(EXTRA_VIDEO_MIN_SECOND, 0);
        int max = getIntent().getIntExtra(EXTRA_VIDEO_MAX_SECOND, 0);
        return seconds <= 0 || (seconds >= min && (max <= 0 || seconds <= max));
    }

    private static long duration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // 忽略
            }
        }
    }

    private void finishWith(List<File> files) {
        boolean crop = getIntent().getBooleanExtra(EXTRA_CROP, false);
        List<LocalMedia> result = new ArrayList<>();
        for (File file : files) {
            String type = PictureMimeType.typeOfFile(file.getName());
            long duration = mMimeType == PictureMimeType.ofImage() ? 0 : duration(file);
            LocalMedia media = new LocalMedia(file.getPath(), duration, type);
            if (mMimeType == PictureMimeType.ofImage()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                media.setWidth(Math.max(options.outWidth, 0));
                media.setHeight(Math.max(options.outHeight, 0));
                if (crop) {
                    media.setCutPath(cut(file));
                    media.setCut(true);
                }
            }
            result.add(media);
        }
        setResult(RESULT_OK, PictureSelector.putIntentResult(result));
        finish();
    }

    // 按宽高比从中间裁剪，存到缓存目录；图片读不出时沿用原文件
    private String cut(File file) {
        Bitmap source = BitmapFactory.decodeFile(file.getPath());
        if (source == null) {
            return file.getPath();
        }
        int aspectX = getIntent().getIntExtra(EXTRA_ASPECT_X, 0);
        int aspectY = getIntent().getIntExtra(EXTRA_ASPECT_Y, 0);
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        // Cuts the centre at once with no crop screen, unlike UCrop, where the user moves and
        // scales the frame. The full-size bitmap is decoded first.
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                Math.max(width, 1), Math.max(height, 1));
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return out.getPath();
        } catch (Exception e) {
            return file.getPath();
        }
    }
}
