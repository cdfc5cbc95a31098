/*
 * Checks that each util level method maps a speed to the right grade name, probing values just
 * below and exactly on grade boundaries.
 */
package com.FENVATRA.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 速度等級的分界：每一級的下限屬於該級。 */
public class LevelRulesTest {

	@Test
	public void chineseLookLevelsStartAtTheirLowerBound() {
		// 11.9 and 12 bracket the first boundary, so 12 itself must already grade as 初級.
		assertEquals("不及格", util.getLevel_ChineseLook(11.9f));
		assertEquals("初級", util.getLevel_ChineseLook(12f));
		assertEquals("丙級", util.getLevel_ChineseLook(30f));
		assertEquals("乙級", util.getLevel_ChineseLook(60f));
		assertEquals("甲級", util.getLevel_ChineseLook(90f));
		assertEquals("優級", util.getLevel_ChineseLook(120f));
		assertEquals("特優級", util.getLevel_ChineseLook(150f));
	}

	@Test
	public void listenAndEnglishLevelsUseTheirOwnBounds() {
		// Listening uses lower bounds, with 10 starting 初級.
		assertEquals("不及格", util.getLevel_ChineseListen(9.9f));
		assertEquals("初級", util.getLevel_ChineseListen(10f));
		assertEquals("乙級", util.getLevel_ChineseListen(45f));
		assertEquals("特優級", util.getLevel_ChineseListen(90f));
		// English reading reaches 乙級 at 50, below the 60 tested for Chinese reading.
		assertEquals("丙級", util.getLevel_EnglishLook(30f));
		assertEquals("乙級", util.getLevel_EnglishLook(50f));
		assertEquals("特優級", util.getLevel_EnglishLook(110f));
	}
}
