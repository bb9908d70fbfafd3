/*
 * Records microphone audio to a new AAC file in a "record" folder on external storage. While it
 * records, it reads the peak amplitude every 100 ms on the main looper and turns it into decibels
 * for the floating volume view and the status listener. A non-null recorder means recording is in
 * progress: startRecord ignores the call while one exists, and stopRecord and the polling step do
 * nothing without one. stopRecord stops and releases the recorder, reports the file path, and
 * returns the elapsed time in milliseconds.
 */
package com.project.haocai.voicechat.support.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.project.haocai.voicechat.support.view.FloatingVolume;

import java.io.File;
import java.io.IOException;

/**
 * 录音工具: AAC 格式, 录音中回调分贝和时长, 结束时回调文件路径
 */
public class MediaRecorderUtils {

    //最长录音时长 10 分钟
    public static final int MAX_LENGTH = 1000 * 60 * 10;
    /**
     * With a base of 1 the ratio equals the raw amplitude. For example, an amplitude of 1000 gives
     * 20·log10(1000) = 60 dB, and the maximum of 32767 gives about 90.3 dB.
     */
    private static final int BASE = 1;
    //刷新音量的间隔
    private static final int SPACE = 100;

    private String mFolderPath;
    /**
     * Keeps the path of the current or last recording, so onStop can still report it after the
     * recorder is released.
     */
    private String mFilePath;
    private MediaRecorder mMediaRecorder;
    /**
     * The elapsedRealtime at the moment recording started; both reported durations are measured
     * from it.
     */
    private long mStartTime;
    private FloatingVolume mFractionListener;
    private OnAudioStatusUpdateListener mAudioStatusUpdateListener;
    /**
     * Bound to the main looper, so every poll after the first one, and its callbacks, run on the
     * main thread whatever thread called startRecord.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable, so removeCallbacks in stopRecord can cancel exactly the pending poll.
     */
    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    public MediaRecorderUtils() {
        mFolderPath = Environment.getExternalStorageDirectory() + "/record/";
    }

    public void setFractionListener(FloatingVolume fractionListener) {
        mFractionListener = fractionListener;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        mAudioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // A second start during a recording is ignored, and that recording keeps running.
        if (mMediaRecorder != null) {
            return;
        }
        File dir = new File(mFolderPath);
        // Creates the folder, including missing parents, on first use.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the current time in milliseconds plus ".aac", so each recording gets its own
        // file.
        mFilePath = mFolderPath + System.currentTimeMillis() + ".aac";
        mMediaRecorder = new MediaRecorder();
        try {
            // 输出文件先建好, 录音器随后写入
            new File(mFilePath).createNewFile();
            // MediaRecorder needs this order: source, format, encoder, output, prepare, start.
            // Calling them in another order throws IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mFilePath);
            // Caps the recording at MAX_LENGTH, which is 600000 ms.
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            // Taken after start(), so the reported durations leave out setup time.
            mStartTime = SystemClock.elapsedRealtime();
            // Runs the first poll right away; each poll then schedules the next one.
            updateMicStatus();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * 停止录音, 回调 onStop(文件路径)
     */
    public long stopRecord() {
        if (mMediaRecorder == null) {
            // If nothing is recording it returns 0 and onStop is not called.
            return 0L;
        }
        // The end time is taken before stop() so its delay is not counted.
        long endTime = SystemClock.elapsedRealtime();
        // Polling is cancelled before release so no poll touches the recorder once it is gone.
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        try {
            // stop() throws RuntimeException when called too soon after start for any data to
            // exist. The throw is caught so the recorder is still reset and released and onStop
            // still reports the path.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        if (mAudioStatusUpdateListener != null) {
            mAudioStatusUpdateListener.onStop(mFilePath);
        }
        // Elapsed milliseconds: a start at 5000 and an end at 8200 return 3200.
        return endTime - mStartTime;
    }

    /**
     * 更新麦克风状态: 分贝 = 20 * log10(振幅 / 基准)
     */
    private void updateMicStatus() {
        // A null recorder ends the polling loop once stopRecord has run.
        if (mMediaRecorder == null) {
            return;
        }
        // getMaxAmplitude returns the peak since its last call, so each value covers roughly the
        // last 100 ms.
        double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
        double db = 0;
        // Ratios of 1 or below, including silence at 0, report 0 dB instead of a negative value or
        // the log of zero.
        if (ratio > 1) {
            db = 20 * Math.log10(ratio);
        }
        if (mFractionListener != null) {
            mFractionListener.setFraction(db);
        }
        if (mAudioStatusUpdateListener != null) {
            mAudioStatusUpdateListener.onUpdate(db, SystemClock.elapsedRealtime() - mStartTime);
        }
        // Schedules the next poll SPACE milliseconds later, which gives about ten updates a
        // second.
        mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
    }

    /**
     * The first onUpdate runs on the thread that called startRecord and later ones on the main
     * thread. onStop runs on the thread that calls stopRecord.
     */
    public interface OnAudioStatusUpdateListener {
        /**
         * 录音中
         *
         * @param db   当前声音分贝
         * @param time 录音时长
         */
        void onUpdate(double db, long time);

        /**
         * 停止录音
         *
         * @param filePath 保存路径
         */
        void onStop(String filePath);
    }
}
