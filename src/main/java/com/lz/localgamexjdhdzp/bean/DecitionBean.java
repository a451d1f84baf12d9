/*
 * Models a saved decision wheel with a title, selection flag, weight switch, creation timestamp
 * and a list of options. Both the wheel and its options implement Serializable, so a wheel with
 * its option list can be written out whole when the list implementation is serializable too.
 */
package com.lz.localgamexjdhdzp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个决定（转盘）：标题、是否选中、是否开启权重、创建时间戳（作标识）及选项
 */
public class DecitionBean implements Serializable {
    private String title;
    private boolean selected;
    private boolean openQuanZhong;
    /**
     * The creation timestamp doubles as the wheel's identity, so it has to stay unchanged when the
     * wheel is edited.
     */
    private long timeSample;
    private List<DecitionItem> items;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isOpenQuanZhong() { return openQuanZhong; }
    public void setOpenQuanZhong(boolean openQuanZhong) { this.openQuanZhong = openQuanZhong; }
    public long getTimeSample() { return timeSample; }
    public void setTimeSample(long timeSample) { this.timeSample = timeSample; }
    public List<DecitionItem> getItems() { return items; }
    public void setItems(List<DecitionItem> items) { this.items = items; }

    /**
     * 选项：文案及权重
     */
    public static class DecitionItem implements Serializable {
        private String decitionString;
        /**
         * An int weight that reads as 0 when never set.
         */
        private int quanzhong;

        public String getDecitionString() { return decitionString; }
        public void setDecitionString(String decitionString) { this.decitionString = decitionString; }
        public int getQuanzhong() { return quanzhong; }
        public void setQuanzhong(int quanzhong) { this.quanzhong = quanzhong; }

        /**
         * 反映文案与权重，转盘页用它判断选项是否被修改
         */
        @Override
        public String toString() {
            // Items with equal text and weight give equal strings, so comparing toString output
            // detects an edit without an equals override.
            return "DecitionItem{decitionString='" + decitionString + "', quanzhong=" + quanzhong + "}";
        }
    }
}
