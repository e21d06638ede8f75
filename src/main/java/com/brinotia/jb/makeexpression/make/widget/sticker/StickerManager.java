package com.brinotia.jb.makeexpression.make.widget.sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸管理：编辑页共用一个实例。stickerList 是画面上的贴纸（后加的在上层），saveStickerList
 * 是用户确认过的贴纸。
 */
public class StickerManager {

    private static StickerManager instance;

    private final List<Sticker> stickerList = new ArrayList<>();
    private final List<Sticker> saveStickerList = new ArrayList<>();

    public static synchronized StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    public List<Sticker> getStickerList() {
        return stickerList;
    }

    public List<Sticker> getSaveStickerList() {
        return saveStickerList;
    }

    public void addSticker(Sticker sticker) {
        if (sticker != null && !stickerList.contains(sticker)) {
            stickerList.add(sticker);
        }
    }

    public void removeSticker(Sticker sticker) {
        stickerList.remove(sticker);
    }

    public void removeAllSticker() {
        stickerList.clear();
    }

    /**
     * 确认当前画面上的贴纸
     */
    public void addUserSticker() {
        for (Sticker sticker : stickerList) {
            if (!saveStickerList.contains(sticker)) {
                saveStickerList.add(sticker);
            }
        }
    }

    /**
     * 去掉没有确认过的贴纸
     */
    public void removeUnUseSticker() {
        stickerList.retainAll(saveStickerList);
    }

    /**
     * 只有一个贴纸处于选中状态
     */
    public void setFocusSticker(Sticker focus) {
        for (Sticker sticker : stickerList) {
            sticker.setFocus(sticker == focus);
        }
    }

    public void clearAllFocus() {
        for (Sticker sticker : stickerList) {
            sticker.setFocus(false);
        }
    }

    /**
     * 上层的贴纸先命中
     */
    public Sticker getSticker(float x, float y) {
        for (int i = stickerList.size() - 1; i >= 0; i--) {
            if (stickerList.get(i).contains(x, y)) {
                return stickerList.get(i);
            }
        }
        return null;
    }

    public Sticker getDelButton(float x, float y) {
        for (int i = stickerList.size() - 1; i >= 0; i--) {
            if (stickerList.get(i).inDelButton(x, y)) {
                return stickerList.get(i);
            }
        }
        return null;
    }

    public Sticker getScaleButton(float x, float y) {
        for (int i = stickerList.size() - 1; i >= 0; i--) {
            if (stickerList.get(i).inScaleButton(x, y)) {
                return stickerList.get(i);
            }
        }
        return null;
    }
}
