/*
 * Event object carrying the pictures picked for a one-key picture send; it stores the given list
 * reference and returns that same reference, with no copy.
 */
package com.project.haocai.voicechat.module.home.recommend.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 一键发图片：选好的图片
 */
public class PictureMessageEvent {

    private List<LocalMedia> selectList;

    public PictureMessageEvent(List<LocalMedia> selectList) {
        this.selectList = selectList;
    }

    public List<LocalMedia> getSelectList() {
        return selectList;
    }
}
