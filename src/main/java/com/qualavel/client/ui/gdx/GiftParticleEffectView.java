package com.qualavel.client.ui.gdx;

import com.brinotia.jp.expression_skin.nui.an.LocalParticleEffectView;

/**
 * 键盘按键粒子特效：按键处排入一个粒子效果，由 LocalParticleEffectView 在渲染线程绘制。
 * 效果文件取自皮肤包的 particle 目录。
 */
public class GiftParticleEffectView extends LocalParticleEffectView {

    public enum ParticleAnimationType {
        ANIMATION_TYPE_NULL
    }

    public interface OnStateListener {
        void OnBegin(ParticleAnimationType type);

        void OnFinish(ParticleAnimationType type);
    }

    private OnStateListener onStateListener;

    public void setOnStateListener(OnStateListener listener) {
        this.onStateListener = listener;
    }

    // 添加待渲染数据：filePath 为特效文件，同时作为图片目录
    public void Add(String filePath, int x, int y, int duration, ParticleType particleType,
                    ParticleAnimationType animationType, boolean autoFinish) {
        Add(filePath, filePath, x, y, duration, particleType);
        if (onStateListener != null) {
            onStateListener.OnBegin(animationType);
        }
    }
}
