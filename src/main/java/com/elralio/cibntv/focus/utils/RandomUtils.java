/*
 * One shared Random draws integers in a closed range.
 */
package com.elralio.cibntv.focus.utils;

import java.util.Random;

public class RandomUtils {
	private static final Random RANDOM = new Random();

	/**
	 * A random number from min to max, both included.
	 */
	public static int getRandomNum(int max, int min) {
		// The arguments come max first. For example, (5, 2) calls nextInt(4) and gives 2 to 5.
		return min + RANDOM.nextInt(max - min + 1);
	}
}
