// Stand-in for PictureSelector 2.2.x's PictureMimeType: the media kinds (1 image, 2 video, 3 audio) and the
// file extensions the stand-in gallery knows for each.
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    public static int pictureToVideo(String pictureType) {
        if (pictureType == null) {
            return 1;
        }
        if (pictureType.startsWith("video")) {
            return 2;
        }
        if (pictureType.startsWith("audio")) {
            return 3;
        }
        return 1;
    }

    // 按扩展名给出 "image/jpeg" 之类的类型，不认识的返回 null
    public static String typeOfFile(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + ext;
            case "mp4":
            case "3gp":
            case "webm":
            case "mkv":
                return "video/" + ext;
            case "aac":
            case "mp3":
            case "m4a":
            case "amr":
            case "wav":
            case "ogg":
                return "audio/" + ext;
            default:
                return null;
        }
    }
}
