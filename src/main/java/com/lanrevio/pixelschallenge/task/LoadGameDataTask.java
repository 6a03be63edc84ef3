package com.lanrevio.pixelschallenge.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.lanrevio.pixelschallenge.callback.LoadingGameDataListener;
import com.lanrevio.pixelschallenge.database.DBHelper;
import com.lanrevio.pixelschallenge.database.DatabaseManager;
import com.lanrevio.pixelschallenge.database.KMContract;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;
import com.lanrevio.pixelschallenge.model.Locale;
import com.lanrevio.pixelschallenge.model.error.AppError;
import com.lanrevio.pixelschallenge.model.error.ContextLost;
import com.lanrevio.pixelschallenge.model.error.DataFileNotOpen;
import com.lanrevio.pixelschallenge.model.error.InsertDataError;
import com.lanrevio.pixelschallenge.model.error.NoLocaleSelected;
import com.lanrevio.pixelschallenge.model.json.AnswerData;
import com.lanrevio.pixelschallenge.model.json.DataJson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads the game data bundled in the assets into the game database: the locales, the images and
 * the answers of the game locale (and of its base locale). The data is loaded when the data
 * version inserted differs from DBHelper.DATABASE_VERSION, or when the game language changes.
 * On the first load, the game locale is chosen from the device language.
 */
public class LoadGameDataTask extends AsyncTask<Void, Void, AppError> {

    /**
     * Path inside the APK assets folder.
     */
    private static final String DATA_ASSETS_PATH = "data/game_data.json";

    private final WeakReference<Context> mContextWeakRef;
    private final WeakReference<LoadingGameDataListener> mListenerWeakRef;
    private final boolean mIsChangeLanguage;

    public LoadGameDataTask(Context context, LoadingGameDataListener listener, boolean isChangeLanguage) {
        // Only the application context is kept, so the task never holds an activity.
        mContextWeakRef = new WeakReference<>(context.getApplicationContext());
        // If the listener is collected, the result of the task is dropped without notice.
        mListenerWeakRef = new WeakReference<>(listener);
        mIsChangeLanguage = isChangeLanguage;
    }

    @Override
    protected void onPreExecute() {
        LoadingGameDataListener listener = mListenerWeakRef.get();
        if (listener != null) {
            listener.onStartLoadingGameData();
        }
    }

    @Override
    protected AppError doInBackground(Void... params) {
        // With data up to date and the same language, nothing is loaded and the listener still
        // gets the finish.
        if (DatabaseManager.dataIsUpToDate() && !mIsChangeLanguage) {
            return null;
        }

        Context context = mContextWeakRef.get();
        if (context == null) {
            return new ContextLost();
        }

        DataJson dataJson;
        Reader dataReader = null;
        try {
            // The file is read as UTF-8 whatever the device charset.
            dataReader = new InputStreamReader(context.getAssets().open(DATA_ASSETS_PATH), "UTF-8");
            dataJson = new Gson().fromJson(dataReader, DataJson.class);
        } catch (IOException e) {
            // A file that cannot be opened or read ends the task before any table is touched.
            return new DataFileNotOpen(e.getMessage());
        } finally {
            if (dataReader != null) {
                try {
                    dataReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // On the first load, the locale is chosen from the device language among the locales of
        // the file.
        if (GameSettingsManager.getGameLocale() == null) {
            GameSettingsManager.setDefaultGameLocale(dataJson.getLocaleData());
        }
        Locale gameLocale = GameSettingsManager.getGameLocale();
        if (gameLocale == null) {
            // With no locale, nothing is deleted or inserted.
            return new NoLocaleSelected();
        }

        // Only the answers of the game locale and of its base locale are inserted
        ArrayList<AnswerData> localeAnswers = new ArrayList<>();
        for (AnswerData answer : dataJson.getAnswerData()) {
            if (answer.getLocaleId() == gameLocale.getId() || answer.getLocaleId() == gameLocale.getIdBase()) {
                localeAnswers.add(answer);
            }
        }
        dataJson.clearAnswerData();
        // The full answer list is replaced by the filtered one, so only these answers are inserted
        // below.
        dataJson.setAnswerData(localeAnswers);

        try {
            // The answers take the places of the stored ones (one per image), read before the
            // game tables are wiped: the tables then hold the game locale's answers alone
            ContentValues[] contentValues = DatabaseManager.concat(
                    DatabaseManager.getLocalesContentValue(dataJson.getLocaleData()),
                    DatabaseManager.getImagesContentValue(dataJson.getImageData()),
                    DatabaseManager.getAnswersContentValue(context, dataJson.getAnswerData()));
            Uri allUri = KMContract.BASE_CONTENT_URI.buildUpon().appendPath(KMContract.PATH_ALL).build();
            // The delete must come after the content values are built, since building them reads
            // the stored answers.
            context.getContentResolver().delete(allUri, null, null);
            context.getContentResolver().bulkInsert(allUri, contentValues);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new InsertDataError();
        }
        // The version is written only after the delete and the insert both succeed, so a failed
        // load runs again on the next start.
        DatabaseManager.setDataVersionInDB(DBHelper.DATABASE_VERSION);
        return null;
    }

    @Override
    protected void onPostExecute(AppError error) {
        // If the listener is gone, neither success nor error is reported.
        LoadingGameDataListener listener = mListenerWeakRef.get();
        if (listener != null) {
            if (error == null) {
                listener.onFinishLoadingGameData();
            } else {
                listener.onErrorLoadingGameData(error);
            }
        }
    }
}
