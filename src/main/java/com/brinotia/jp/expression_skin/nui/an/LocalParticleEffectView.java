/*
 * Plays particle effects inside a libGDX application loop, fed by requests that may come from
 * other threads. Add queues a request under a lock on mPutRenderInfos. Each render drains that
 * queue through dataLogicGet into AddParticle, which loads a .p file into the shared template
 * mParticle and takes a positioned copy from mParticleEffectPool. renderParticle draws each copy
 * until it completes, and one frame later render removes and disposes it. Textures replaced by a
 * reload wait in mOldTextures until no effect remains, and setCanDraw(false) or forceOver stop all
 * drawing.
 */
package com.brinotia.jp.expression_skin.nui.an;

import android.text.TextUtils;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.qualavel.client.ui.gdx.ParticleType;

import java.util.ArrayList;
import java.util.List;

public class LocalParticleEffectView implements ApplicationListener {

    private static final String TAG = "LocalParticleEffectView";
    SpriteBatch mBatch;
    ParticleEffect mParticle;

    private ParticleEffectPool mParticleEffectPool = null;
    // Textures of earlier loads: effects still playing share them, so they are disposed once none
    // plays.
    private final Array<Texture> mOldTextures = new Array<>();

    int mWidth = 0;
    /**
     * Once set, every render clears the screen and returns before draining the queue or drawing.
     * Nothing in this class resets it.
     */
    private boolean forceOver = false;

    public void forceOver() {
        forceOver = true;
    }

    // 用于控制是否渲染纹理
    private boolean m_candraw = true;

    /**
     * playstate goes from 0 to 1 when the effect completes, then to 2 on the following frame,
     * which is when render removes the entry.
     */
    class ParticleInfo {  // 被渲染在屏幕上的数据对象
        // 原始的文件路径
        public String filePath;
        // 粒子效果对象
        public ParticleEffect particle = null;
        // 运行状态
        public int playstate = 0; // 0 播放动画中  // 1 播放动画结束
        // 持续时间
        public int duration = 1000;
        public float stateTime = 0;

        // 开始动画的动画纹理区域列表
        public Array<TextureRegion> beginAnimTexList = new Array<>();
        // 结束动画的动画纹理区域列表
        public Array<TextureRegion> endAnimTexList = new Array<>();

        // 开始动画播放对象
        public Animation beginAnimation = null;
        // 结束动画播放对象
        public Animation endAnimation = null;
    }

    /**
     * Looks the path up relative to external storage; any exception while checking gives false.
     */
    public static boolean fileIsExist(String strFile) {
        boolean isOk = false;
        try {
            isOk = Gdx.files.external(strFile).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    // 待渲染数据
    class PutRenderInfo {
        public String pFilePath; // 特效配置文件
        public String extentPath;
        public int x;
        public int y;
        public int duration;
        public ParticleType particleType;

        private PutRenderInfo() {
        }
    }

    // 添加待渲染数据
    public void Add(String extentPath, String pFilePath, int x, int y, int duration, ParticleType particleType) {
        // Requests with no extentPath or a non-positive duration are dropped. pFilePath may be
        // empty, in which case AddParticle picks a bundled effect by particleType.
        if (extentPath != null && !extentPath.equals("") && duration > 0) {
            PutRenderInfo renderInfo = new PutRenderInfo();
            renderInfo.extentPath = extentPath;
            renderInfo.pFilePath = pFilePath;
            renderInfo.x = x;
            renderInfo.y = y;
            renderInfo.duration = duration;
            renderInfo.particleType = particleType;
            // Add may run on a thread other than the render loop; dataLogicGet takes the same lock
            // to read and remove entries.
            synchronized (mPutRenderInfos) {
                mPutRenderInfos.add(renderInfo);
            }
        }
    }

    private void AddParticle(String extentPath, String pFilePath, int x, int y, int duration, ParticleType particleType) {
        ParticleInfo info = new ParticleInfo();
        info.duration = duration;
        String particlePath = "";
        long startTime;
        long endTime;
        // A pFilePath that exists on disk is loaded directly; otherwise particleType picks one of
        // four bundled files. Either way, the image directory extentPath must exist before
        // anything is loaded.
        if (TextUtils.isEmpty(pFilePath) || !Gdx.files.absolute(pFilePath).exists()) {
            if (particleType == ParticleType.PARTICLE_TYPE_001) {
                particlePath = "particle/001.p";
            } else if (particleType == ParticleType.PARTICLE_TYPE_002) {
                particlePath = "particle/002.p";
            } else if (particleType == ParticleType.PARTICLE_TYPE_003) {
                particlePath = "particle/003.p";
            } else if (particleType == ParticleType.PARTICLE_TYPE_004) {
                particlePath = "particle/004.p";
            }
            if (Gdx.files.internal(particlePath).exists() && Gdx.files.absolute(extentPath).exists()) {
                startTime = System.currentTimeMillis();
                // Called before load replaces the template's emitters, because copies already on
                // screen still draw with the textures being replaced.
                retireTextures();
                mParticle.load(Gdx.files.internal(particlePath), Gdx.files.absolute(extentPath));
                endTime = System.currentTimeMillis();
                String tipMsg = "load cost " + (endTime - startTime) + "ms";
            }
        } else {
            if (Gdx.files.absolute(extentPath).exists()) {
                startTime = System.currentTimeMillis();
                retireTextures();
                mParticle.load(Gdx.files.absolute(pFilePath), Gdx.files.absolute(extentPath));
                endTime = System.currentTimeMillis();
                String tipMsg = "local load cost " + (endTime - startTime) + "ms";
            }
        }

        // 创建开始和结束的动画
        createAnimation();

        // The pool is built once around mParticle. Each copy it creates takes the emitters
        // mParticle holds at that moment, so reloads reach later effects without rebuilding the
        // pool.
        if(mParticleEffectPool==null)
            mParticleEffectPool = new ParticleEffectPool(mParticle,3,3);
        ParticleEffect tempParticleEffect = mParticleEffectPool.obtain();
        tempParticleEffect.setPosition(x, y);
        // Applies the request's duration to every emitter of this copy, which bounds how long it
        // keeps emitting.
        tempParticleEffect.setDuration(duration); // 设置生命周期

        info.particle = tempParticleEffect;
        mParticles.add(info);
    }


    /**
     * Collects only the textures of sprites currently in the template; AddParticle calls it just
     * before each load.
     */
    private void retireTextures() {
        for (ParticleEmitter emitter : mParticle.getEmitters()) {
            for (Sprite sprite : emitter.getSprites()) {
                mOldTextures.add(sprite.getTexture());
            }
        }
    }

    // 初始化资源列表
    private void initResource(ParticleInfo info) {

    }

    // 创建动画播放实例
    private void createAnimation() {

    }

    // 渲染
    private boolean renderParticle(ParticleInfo info) {
        // State 0 draws and advances by the frame delta. State 1 reports the entry finished one
        // frame after it completes. Any other state returns false.
        if (info.playstate == 0) {

            info.particle.draw(mBatch, Gdx.graphics.getDeltaTime());
            // 播放结束状态的切换
            if (info.particle.isComplete()) {
                info.playstate = 1;
            }
        } else if (info.playstate == 1) {
            info.playstate = 2;
            return true;
        }

        return false;
    }

    List<ParticleInfo> mParticles = new ArrayList<>();
    List<PutRenderInfo> mPutRenderInfos = new ArrayList<>();

    // 从待渲染容器取出数据，动态添加粒子
    private void dataLogicGet() {

        PutRenderInfo renderInfo = null;
        int i;
        // Each size check and removal takes the lock separately, so requests added while draining
        // are picked up in the same pass. AddParticle runs outside the lock, so file loading does
        // not hold up callers of Add.
        synchronized (mPutRenderInfos) {
            i = mPutRenderInfos.size();
        }
        while (i > 0) {
            synchronized (mPutRenderInfos) {
                renderInfo = mPutRenderInfos.remove(0);
            }
            if (renderInfo != null) {
                AddParticle(renderInfo.extentPath, renderInfo.pFilePath, renderInfo.x, renderInfo.y, renderInfo.duration, renderInfo.particleType);
            }
            synchronized (mPutRenderInfos) {
                i = mPutRenderInfos.size();
            }
        }
    }

    @Override
    public void create() {
        // Later create calls keep the existing batch and template.
        if (mBatch != null)
            return; // 只创建一次

        mBatch = new SpriteBatch();
        mParticle = new ParticleEffect();

        // 取屏幕短边的三分之二
        mWidth = Gdx.graphics.getWidth() > Gdx.graphics.getHeight() ? Gdx.graphics.getHeight() : Gdx.graphics.getWidth();
        mWidth = mWidth * 2 / 3;

    }

    // 动态控制粒子显示
    public void setCanDraw(boolean value) {
        this.m_candraw = value;
        // Disabling empties mParticles at once, disposing each effect. While disabled, render does
        // not drain the queue, so new requests wait in mPutRenderInfos until drawing is enabled
        // again.
        if (!m_candraw) {
            while (mParticles.size() > 0) {
                ParticleInfo info = mParticles.get(0);
                mParticles.remove(info);
                info.particle.dispose();

            }
        }
    }


    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render() {
        // Clears to transparent before any early return, so a forced-over or disabled view shows
        // nothing.
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        // 如果主动结束，则不继续显示
        if (forceOver)
            return;
        if (!m_candraw) {
            while (mParticles.size() > 0) {
                ParticleInfo info = mParticles.get(0);
                mParticles.remove(info);
                info.particle.dispose();
            }
            return;
        }
        // 从容器获取新的播放效果
        dataLogicGet();

        mBatch.begin();

        for (int i = 0; i < mParticles.size(); i++) {
            // 更新数据渲染
            ParticleInfo info = mParticles.get(i);

            if (renderParticle(info)) {
                mParticles.remove(info);
                info.particle.dispose();
                // Stepping back keeps i on the element that shifted into the removed slot.
                i--;
            }
        }
        mBatch.end();
        // Old textures are freed only when no effect remains, since any running copy may share
        // them. After a reload while two effects play, they are kept until both are gone.
        if (mParticles.isEmpty()) {
            for (Texture texture : mOldTextures) {
                texture.dispose();
            }
            mOldTextures.clear();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Releases the batch and each running effect, then clears the pool's free list.
        mBatch.dispose();
        for (ParticleInfo info : mParticles) {
            if (info.particle != null)
                info.particle.dispose();
        }
        if(mParticleEffectPool!=null)
            mParticleEffectPool.clear();
    }
}
