package com.qualavel.client.ui.gdx;

/**
 * 粒子效果类型：选择内置的粒子配置文件（particle/001.p 至 004.p）。
 */
public enum ParticleType {
    PARTICLE_TYPE_001,
    PARTICLE_TYPE_002,
    PARTICLE_TYPE_003,
    PARTICLE_TYPE_004
}
