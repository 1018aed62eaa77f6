package com.welrebex.Src;

public class Configure {
    // 游戏设计分辨率的高宽比（1280 / 720）
    public static Float RATIO_PROPORTION = 1280f / 720f;

    // 渠道号，网关返回的 spid 会替换它
    public static String SPID_SERVER = "spd";
}
