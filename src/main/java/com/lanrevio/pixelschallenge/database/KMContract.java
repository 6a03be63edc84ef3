/*
 * Defines the content provider's authority, its base uri, the path segments callers append to it,
 * and two table expressions that combine answers with their progression.
 */
package com.lanrevio.pixelschallenge.database;

import android.net.Uri;

public class KMContract {

	public static final String CONTENT_AUTHORITY = "com.lanrevio.pixelschallenge.app";

	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

	public static final String PATH_ALL = "all";
	public static final String PATH_LOCALES = "locales";
	public static final String PATH_IMAGES = "images";
	public static final String PATH_ANSWERS = "answers";
	public static final String PATH_ANSWER_PROGRESSION = "answers_progression";
	public static final String PATH_ANSWER_ANSWER_PROGRESSION = "answers_answers_progression";
	public static final String PATH_ANSWER_ANSWER_PROGRESSION_JOIN = "answers_answers_progression_join";
	public static final String PATH_LAST_ANSWER_PLAYED = "last_answer_played";

	/**
	 * Expands to "ANSWER_PROGRESSION AP, ANSWER A", a comma join with aliases whose rows need a
	 * WHERE condition to pair up.
	 */
	public static final String ANSWERS_PROGRESSION =
			String.format("%1$s %2$s, %3$s %4$s",
					"ANSWER_PROGRESSION", "AP",
					"ANSWER", "A");

	/**
	 * Expands to "ANSWER_PROGRESSION INNER JOIN ANSWER ON ANSWER._id =
	 * ANSWER_PROGRESSION.ID_ANSWER", which keeps only progression rows that have a matching
	 * answer.
	 */
	public static final String ANSWER_PROGRESSION_JOIN =
			String.format("%s INNER JOIN %s ON %s.%s = %s.%s",
					"ANSWER_PROGRESSION",
					"ANSWER",
					"ANSWER", "_id",
					"ANSWER_PROGRESSION", "ID_ANSWER");
}
