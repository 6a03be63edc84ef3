/*
 * Turns parsed game data into ContentValues rows, bulk inserts them through the content provider,
 * and records in app preferences which data version has been inserted. Each answer gets a POSITION
 * from an ordering chosen by the stored data version. On a fresh install, the first 20 answers
 * stay first and the rest are shuffled by difficulty. On a normal update, stored positions are
 * kept and new answers are appended. Data stored at the botched version is reordered from saved
 * progression. The ordering queries existing rows, so it runs while the arrays are built, before
 * the insert replaces those rows.
 */
package com.lanrevio.pixelschallenge.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.model.AnswerProgression;
import com.lanrevio.pixelschallenge.model.Image;
import com.lanrevio.pixelschallenge.model.Locale;
import com.lanrevio.pixelschallenge.model.json.AnswerData;
import com.lanrevio.pixelschallenge.model.json.DataJson;
import com.gardenor.util.backport.ArraySet;
import com.gardenor.util.primitives.PrimitiveUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class DatabaseManager {
	/**
	 * A missing preference entry reads as 0, which getAnswersContentValue treats as nothing
	 * inserted yet.
	 */
	public static final String PREF_DATA_VERSION_INSERTED = "data_version_inserted";

	/**
	 * An extra column is put on every row so that locales, images and answers can share one array;
	 * the values 1 to 3 mark each row's kind.
	 */
	public static final String TYPE_KEY = "type";
	public static final int TYPE_LOCALES = 1;
	public static final int TYPE_IMAGES = 2;
	public static final int TYPE_ANSWERS = 3;

	public static boolean dataIsUpToDate() {
		return getVersionDataInDB() == DBHelper.DATABASE_VERSION;
	}

	public static int getVersionDataInDB() {
		return AppController.prefsApp.getInt(PREF_DATA_VERSION_INSERTED, 0);
	}

	/**
	 * The value is written only while the stored one differs from DATABASE_VERSION. Once it equals
	 * 23, later calls change nothing, whatever they pass. For example, a stored 21 and an argument
	 * of 23 writes 23. commit() writes synchronously.
	 */
	public static void setDataVersionInDB(int dataModelVersion) {
		if (!dataIsUpToDate()) {
			AppController.editorApp.putInt(PREF_DATA_VERSION_INSERTED, dataModelVersion).commit();
		}
	}

	/**
	 * All three arrays, including the answer ordering that queries current rows, are built before
	 * bulkInsert runs. The return value is the row count the provider reports.
	 */
	public static int insertAllData(Context context, DataJson dataJson) {
		ContentValues[] contentValues =
				concat(
						getLocalesContentValue(dataJson.getLocaleData()),
						getImagesContentValue(dataJson.getImageData()),
						getAnswersContentValue(context, dataJson.getAnswerData()));
		return context.getContentResolver().bulkInsert(
				Uri.parse(KMContract.BASE_CONTENT_URI + "/" + KMContract.PATH_ALL),
				contentValues);
	}

	public static int insertImagesData(Context context, DataJson dataJson) {
		ContentValues[] contentValues = getImagesContentValue(dataJson.getImageData());
		return context.getContentResolver().bulkInsert(
				Uri.parse(KMContract.BASE_CONTENT_URI + "/" + KMContract.PATH_IMAGES),
				contentValues);
	}

	/**
	 * Copies a, then b, then c into one new array and keeps that order. For lengths 2, 5 and 40
	 * the result has 47 entries, with b starting at index 2 and c at index 7.
	 */
	public static ContentValues[] concat(ContentValues[] a, ContentValues[] b, ContentValues[] c) {
	   int aLen = a.length;
	   int bLen = b.length;
	   int cLen = c.length;
	   ContentValues[] d= new ContentValues[aLen+bLen+cLen];
	   System.arraycopy(a, 0, d, 0, aLen);
	   System.arraycopy(b, 0, d, aLen, bLen);
	   System.arraycopy(c, 0, d, aLen+bLen, cLen);
	   return d;
	}

	/**
	 * POSITION is the locale's index in the input list. An ID_BASE of 0 is stored as SQL NULL, so
	 * a locale without a base has no base reference.
	 */
	public static ContentValues[] getLocalesContentValue(ArrayList<Locale> locales) {
		ContentValues[] contentValuesArray = new ContentValues[locales.size()];
		int counter = 0;
		for(Locale locale : locales) {
			ContentValues contentValues = new ContentValues(7);
			contentValues.put(TYPE_KEY, TYPE_LOCALES);
			contentValues.put("_id", locale.getId());
			contentValues.put("ID_BASE", locale.getIdBase() == 0 ? null : locale.getIdBase());
			contentValues.put("ISO", locale.getIso());
			contentValues.put("LANGUAGE", locale.getLanguage());
			contentValues.put("REGION", locale.getCountry());
			contentValues.put("POSITION", counter);
			contentValuesArray[counter] = contentValues;
			counter++;
		}
		return contentValuesArray;
	}

	public static ContentValues[] getImagesContentValue(ArrayList<Image> images) {
		ContentValues[] contentValuesArray = new ContentValues[images.size()];
		int counter = 0;
		for(Image image : images) {
			ContentValues contentValues = new ContentValues(3);
			contentValues.put(TYPE_KEY, TYPE_IMAGES);
			contentValues.put("_id", image.getId());
			contentValues.put("COPYRIGHT", image.getCopyright());
			contentValuesArray[counter] = contentValues;
			counter++;
		}
		return contentValuesArray;
	}

	/**
	 * The ordering is chosen before numbering: 0 means nothing stored yet, 20 means the botched
	 * version, and any other value keeps stored positions. POSITION is each answer's index in the
	 * ordered list, starting at 0.
	 */
	public static ContentValues[] getAnswersContentValue(Context context, List<AnswerData> answers) {
		ContentValues[] contentValuesArray = new ContentValues[answers.size()];
		int counter = 0;
		int oldDbVersion = getVersionDataInDB();
		List<AnswerData> orderedData;
		if (oldDbVersion == 0) {
			orderedData = reorderAnswers(answers);
		} else if (oldDbVersion == DBHelper.BOTCHED_UPDATE_DB_VERSION) {
			orderedData = reorderAnswersForBotchedUpdate(context, answers);
		} else {
			orderedData = reorderAnswersForUpdate(context, answers);
		}
		for(AnswerData answer : orderedData) {
			ContentValues contentValues = new ContentValues(8);
			contentValues.put(TYPE_KEY, TYPE_ANSWERS);
			contentValues.put("_id", answer.getId());
			contentValues.put("CONTENT", answer.getContent());
			contentValues.put("POSITION", counter);
			contentValues.put("TYPE", answer.getImageType());
			contentValues.put("DIFFICULTY", answer.getDifficulty());
			contentValues.put("IMAGE_ID", answer.getImageId());
			contentValues.put("LOCALE_ID", answer.getLocaleId());
			contentValuesArray[counter] = contentValues;
			counter++;
		}
		return contentValuesArray;
	}

	/**
	 * Keeps the first 20 answers in place, then adds the remaining ones shuffled by difficulty.
	 */
	private static List<AnswerData> reorderAnswers(List<AnswerData> answers) {
		ArrayList<AnswerData> orderedAnswers = new ArrayList<AnswerData>();
		List<AnswerData> easyAnswers = new ArrayList<AnswerData>();
		List<AnswerData> mediumAnswers = new ArrayList<AnswerData>();
		List<AnswerData> hardAnswers = new ArrayList<AnswerData>();

		//Take the first 20 images for the first 20 places
		int i;
		// Needs at least 20 answers; with fewer, get(i) throws IndexOutOfBoundsException.
		for (i = 0; i < 20; i++) {
			orderedAnswers.add(answers.get(i));
		}
		//Feed the three list with the rest of the answers by difficulty
		for (i = 20; i < answers.size(); i++) {
			AnswerData answer = answers.get(i);
			// Any difficulty other than 1 or 2, including 0, is treated as hard.
			if (answer.getDifficulty() == 1) {
				easyAnswers.add(answer);
			} else if (answer.getDifficulty() == 2) {
				mediumAnswers.add(answer);
			} else {
				hardAnswers.add(answer);
			}
		}

		//Shuffle those lists
		Collections.shuffle(easyAnswers);
		Collections.shuffle(mediumAnswers);
		Collections.shuffle(hardAnswers);

		//Put those three lists in the final list
		for (AnswerData answer : easyAnswers) {
			orderedAnswers.add(answer);
		}

		for (AnswerData answer : mediumAnswers) {
			orderedAnswers.add(answer);
		}

		for (AnswerData answer : hardAnswers) {
			orderedAnswers.add(answer);
		}

		// Example: 50 answers, with 10 easy, 12 medium and 8 hard beyond index 20. Indexes 0-19
		// stay unchanged, easy answers fill 20-29, medium 30-41 and hard 42-49.
		return orderedAnswers;
	}

	/**
	 * Retrieve existing answers from db, keep their position and return a new ordering list for answers.
	 * The already inserted answers keep their position existing
	 * and new answers are added at the end in a random order.
	 * @return list of all answers with existings keeping position and new after
	 */
	private static List<AnswerData> reorderAnswersForUpdate(Context context, List<AnswerData> answers) {
		List<AnswerData> orderedAnswers = new ArrayList<AnswerData>();
		// Keyed by image id, so answers sharing an image id keep only the later one.
		SparseArray<AnswerData> notInsertedAnswersByImageId = new SparseArray<AnswerData>(answers.size());
		for (AnswerData answer : answers) {
			notInsertedAnswersByImageId.put(answer.getImageId(), answer);
		}

		Cursor c = null;
		try {
			// Only IMAGE_ID and POSITION are read, sorted by POSITION, so matched answers are
			// appended in their stored order. Example: stored images 7 then 3, and new data with
			// images 3, 7 and 9, gives 7, 3, then 9.
			c = context.getContentResolver().query(
					KMContract.BASE_CONTENT_URI.buildUpon().appendPath(KMContract.PATH_ANSWERS).build(),
					new String[]{"IMAGE_ID", "POSITION"},
					null,
					null,
					"POSITION ASC");
			if (c != null) {
				int columnIndex = c.getColumnIndex("IMAGE_ID");
				while (c.moveToNext()) {
					int imageId = c.getInt(columnIndex);
					// Stored rows whose image id is not in the new data are skipped.
					AnswerData answer = notInsertedAnswersByImageId.get(imageId);
					if (answer != null) {
						orderedAnswers.add(answer);
					}
					// Removing matched ids leaves only answers absent from the database; removing
					// an id the map lacks has no effect.
					notInsertedAnswersByImageId.remove(imageId);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		List<AnswerData> remainingAnswers = new ArrayList<AnswerData>(notInsertedAnswersByImageId.size());
		for (int i = 0; i < notInsertedAnswersByImageId.size(); i++) {
			// valueAt walks the keys in ascending image id order, and the shuffle then discards
			// that order.
			remainingAnswers.add(notInsertedAnswersByImageId.valueAt(i));
		}
		Collections.shuffle(remainingAnswers);
		orderedAnswers.addAll(remainingAnswers);
		return orderedAnswers;
	}

	/**
	 * Rebuilds the answers order from the stored progression.<br/>
	 * Found answers come first, sorted by level then image played, then the current answer,
	 * then the remaining first 20 answers.<br/>
	 * Then add easy images, then medium ones then hard.
	 * @param context used to query the progression
	 * @param answers the answers from json, used to retrieve the complete informations about them
	 * @return list of all answers
	 */
	private static List<AnswerData> reorderAnswersForBotchedUpdate(Context context, List<AnswerData> answers) {
		List<AnswerData> orderedAnswers = new ArrayList<AnswerData>();
		List<AnswerData> firstImages = new ArrayList<AnswerData>(20);
		// Keyed by answer id, unlike the update path, because progression rows refer to answers
		// through ID_ANSWER.
		SparseArray<AnswerData> notInsertedAnswersById = new SparseArray<AnswerData>(answers.size());
		for (int i = 0; i < answers.size(); i++) {
			AnswerData answer = answers.get(i);
			if (i < 20) {
				// Keeps the first 20 answers in input order; with fewer answers, all of them are
				// kept.
				firstImages.add(answer);
			}
			notInsertedAnswersById.put(answer.getId(), answer);
		}

		// Found progressions go into a set, so entries equal under AnswerProgression's equals are
		// kept once.
		Set<AnswerProgression> alreadyAnsweredProgressionSet = new ArraySet<AnswerProgression>();
		AnswerProgression alreadyAnsweredProgression = null;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(
					KMContract.BASE_CONTENT_URI.buildUpon().appendPath(KMContract.PATH_ANSWER_ANSWER_PROGRESSION).build(),
					new String[]{"ID_ANSWER", "FOUND",
							"NUM_LEVEL_PLAYED", "NUM_IMAGE_PLAYED"},
					null,
					null,
					null);
			if (c != null) {
				while (c.moveToNext()) {
					AnswerProgression answerProgression = new AnswerProgression(c);
					if (answerProgression.isFound()) {
						alreadyAnsweredProgressionSet.add(answerProgression);
					} else {
						// With no sort order, the unfound row kept is whichever the cursor returns
						// last.
						alreadyAnsweredProgression = answerProgression;
					}
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		List<AnswerProgression> alreadyAnsweredProgressionList = new ArrayList<AnswerProgression>(alreadyAnsweredProgressionSet);
		Collections.sort(alreadyAnsweredProgressionList, new Comparator<AnswerProgression>() {
			@Override
			public int compare(AnswerProgression lhs, AnswerProgression rhs) {
			// Sorts by level played, then by image played within a level. For example, (1,4),
			// (2,0), (1,2) become (1,2), (1,4), (2,0).
			int result = PrimitiveUtil.compare(lhs.getNumLevelPlayed(), rhs.getNumLevelPlayed());
			if (result == 0) {
				result = PrimitiveUtil.compare(lhs.getNumImagePlayed(), rhs.getNumImagePlayed());
			}
			return result;
			}
		});
		for (AnswerProgression answerProgression : alreadyAnsweredProgressionList) {
			AnswerData answerData = notInsertedAnswersById.get(answerProgression.getAnswerId());
			// Each placed id is removed so that later steps cannot add it again.
			notInsertedAnswersById.remove(answerProgression.getAnswerId());
			if (answerData != null) {
				orderedAnswers.add(answerData);
			}
		}
		if (alreadyAnsweredProgression != null) {
			AnswerData answerData = notInsertedAnswersById.get(alreadyAnsweredProgression.getAnswerId());
			notInsertedAnswersById.remove(alreadyAnsweredProgression.getAnswerId());
			if (answerData != null) {
				orderedAnswers.add(answerData);
			}
		}

		// The first 20 answers that are not already placed follow, in their input order.
		for (AnswerData answerData : firstImages) {
			int id = answerData.getId();
			if (notInsertedAnswersById.get(id) != null) {
				orderedAnswers.add(answerData);
			}
			notInsertedAnswersById.remove(id);
		}

		List<AnswerData> easyAnswers = new ArrayList<AnswerData>();
		List<AnswerData> mediumAnswers = new ArrayList<AnswerData>();
		List<AnswerData> hardAnswers = new ArrayList<AnswerData>();

		// The remaining answers are grouped as 1 easy, 2 medium and anything else hard; each group
		// is then shuffled.
		for (int i = 0; i < notInsertedAnswersById.size(); i++) {
			AnswerData answerData = notInsertedAnswersById.valueAt(i);
			int difficulty = answerData.getDifficulty();
			if (difficulty == 1) {
				easyAnswers.add(answerData);
			} else if (difficulty == 2) {
				mediumAnswers.add(answerData);
			} else {
				hardAnswers.add(answerData);
			}
		}
		//Shuffle those lists
		Collections.shuffle(easyAnswers);
		Collections.shuffle(mediumAnswers);
		Collections.shuffle(hardAnswers);

		//Put those three lists in the final list
		orderedAnswers.addAll(easyAnswers);
		orderedAnswers.addAll(mediumAnswers);
		orderedAnswers.addAll(hardAnswers);
		return orderedAnswers;
	}
}
