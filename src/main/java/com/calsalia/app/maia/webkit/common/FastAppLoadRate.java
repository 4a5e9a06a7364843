/*
 * Lists the stages of opening a fast app, each with a time weight and the percent of progress it
 * adds, and formats percents as text.
 */
package com.calsalia.app.maia.webkit.common;

/**
 * 快应用打开时各个流程的权重和百分比
 */
public enum FastAppLoadRate {

    start(0d,0),//打开
    down(0.6,60),//下载包
    unZip(0.35,35),//解析包
    loadPage(0.05,5),//加载首页
    complete(0d,100);//完成

    private double weight;//每一步（下载，解析，加载）的时间权重
    private int percent;//完成进度百分比

    FastAppLoadRate(double weight, int percent) {
        this.weight = weight;
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }

    public double getWeight() {
        return weight;
    }

    public String percentText() {
        return percent + "%";
    }

    /**
     * Sums the percents of the given stages: percentText(down, unZip) gives "95%", no arguments
     * give "0%", and a null array falls back to start.
     */
    public static String percentText(FastAppLoadRate... args) {
        if (args != null) {
            int percent = 0;
            for (FastAppLoadRate rate : args) {
                percent += rate.percent;
            }
            return percent + "%";
        }
        return start.percentText();
    }
}
