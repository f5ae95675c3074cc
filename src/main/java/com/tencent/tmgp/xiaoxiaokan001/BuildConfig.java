package com.tencent.tmgp.xiaoxiaokan001;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
