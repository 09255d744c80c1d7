/*
 * Third round: four answers, four points each, five questions, then round 4.
 */
package com.welraRen;

public class ThirdRoundActivityTest extends RoundActivityChecks {

	public ThirdRoundActivityTest() {
		super(ThirdRoundActivity.class, 4, 4, 5, 4);
	}
}
