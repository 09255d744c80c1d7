/*
 * Second round: three answers, three points each, seven questions, then round 3.
 */
package com.welraRen;

public class SecondRoundActivityTest extends RoundActivityChecks {

	public SecondRoundActivityTest() {
		super(SecondRoundActivity.class, 3, 3, 7, 3);
	}
}
