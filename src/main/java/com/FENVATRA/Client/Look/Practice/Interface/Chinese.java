package com.FENVATRA.Client.Look.Practice.Interface;

/**
 * <p>中文打字-介面</p>
 *
 */
public interface Chinese {

    /**
     * 分數&存檔
     */
    public void initScoreSave_Remote();

    /**
     * 試卷
     */
    public void initExam();

    /**
     * 操作說明
     */
    public void initOperation_doc();

    /**
     * 有關我們
     */
    public void initContentUs();

    /**
     * 分數之表情
     */
    public void initScore_effect();

    /**
     * 鍵盤事件
     */
    public void initKeyboardEvent();

}
