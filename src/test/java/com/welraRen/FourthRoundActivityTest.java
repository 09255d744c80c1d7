/*
 * Fourth round: five answers, five points each, five questions, then GAME_OVER.
 */
package com.welraRen;

public class FourthRoundActivityTest extends RoundActivityChecks {

	public FourthRoundActivityTest() {
		super(FourthRoundActivity.class, 5, 5, 5, 5);
	}
}
