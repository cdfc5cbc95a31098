package com.FENVATRA.Client.Look.Exam.Interface;

/**
 * @ClassName Chinese
 * @Description 一个拓展的Exam界面;把各个功能单独进行提取
 *
 */
public interface Chinese {
	/**
	 * Implementers must supply all six setups; each covers one exam feature.
	 */
	abstract void initExam();// 案例
	abstract void initKeyboardEvent();// 键盘事件
	abstract void initOperation_doc();// 试题查看
	abstract void initScore_effect();// 成绩查看
	abstract void initScoreSave_Remote();// 成绩保存
	abstract void initContentUs();// 关于我们
}
