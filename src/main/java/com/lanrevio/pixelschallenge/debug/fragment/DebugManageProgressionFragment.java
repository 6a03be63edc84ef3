/*
 * Debug screen that rewrites the answer progression so the first N answers count as found. It
 * queries answers for the current and base game locales ordered by POSITION, keeps their ids, and
 * fills the spinner with "1" up to the answer count. OK deletes the progression rows and, once
 * that delete completes, inserts one found row per answer up to the spinner value; init only
 * deletes. Every step runs through NotifyingAsyncQueryHandler, whose completions return to this
 * fragment's AsyncQueryListener methods, told apart by token, with the loading view shown before
 * each step and dismissed at its end.
 */
package com.lanrevio.pixelschallenge.debug.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lanrevio.pixelschallenge.R;
import com.lanrevio.pixelschallenge.callback.AsyncQueryListener;
import com.lanrevio.pixelschallenge.database.KMContract;
import com.lanrevio.pixelschallenge.database.NotifyingAsyncQueryHandler;
import com.lanrevio.pixelschallenge.debug.listener.DebugLoadingListener;
import com.lanrevio.pixelschallenge.manager.GameSettingsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DebugManageProgressionFragment extends Fragment implements AsyncQueryListener {

    /**
     * Tokens tell the four operations' completions apart. onDeleteComplete branches on the two
     * delete tokens, while onInsertComplete does not check its token.
     */
    private static final int ANSWERS_QUERY_TOKEN = 1;
    private static final int INSERT_ANSWER_QUERY_TOKEN = 3;
    private static final int DELETE_ANSWERS_QUERY_TOKEN = 2;
    private static final int DELETE_INIT_QUERY_TOKEN = 4;
    /**
     * Inserts confirmed in the current batch, compared with the spinner value to know when the
     * whole batch is done.
     */
    private int mCountInsertComplete = 0;
    private NotifyingAsyncQueryHandler mNotifyingAsyncQueryHandler;

    /**
     * Answer ids in POSITION order; index i of this list is the answer marked found by the i-th
     * insert.
     */
    private ArrayList<AnswerReduce> mAnswerReduceList;
    /**
     * Spinner labels "1" up to the size of mAnswerReduceList, so choosing "k" means the first k
     * answers.
     */
    private List<String> mAnswerPositionList;
    private ArrayAdapter<String> mImageAdapter;
    private Spinner mImageSpinner;
    /**
     * Held weakly so the fragment does not keep the activity alive; every use checks both the
     * reference and its target for null.
     */
    private WeakReference<DebugLoadingListener> mListenerWeakRef;

    public DebugManageProgressionFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnswerReduceList = new ArrayList<>();
        mAnswerPositionList = new ArrayList<>();
        // getActivity() is needed here; onCreate runs after the fragment is attached.
        mNotifyingAsyncQueryHandler = new NotifyingAsyncQueryHandler(getActivity().getContentResolver(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.debug_fragment_manage_progression, container, false);

        mImageSpinner = (Spinner) view.findViewById(R.id.sp_debug_image);

        // The adapter is backed by mAnswerPositionList itself, so onQueryComplete refills that
        // list and calls notifyDataSetChanged instead of building a new adapter.
        mImageAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
                mAnswerPositionList);
        mImageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mImageSpinner.setAdapter(mImageAdapter);

        if (mListenerWeakRef != null && mListenerWeakRef.get() != null) {
            mListenerWeakRef.get().onDebugShowLoadingView();
        }

        // Rows match either locale id, and ascending POSITION sets the order in which answers get
        // marked found.
        mNotifyingAsyncQueryHandler.startQuery(ANSWERS_QUERY_TOKEN, null, Uri.parse(KMContract.BASE_CONTENT_URI + "/answers"), null, String.format("%s = ? OR %s = ?", "LOCALE_ID", "LOCALE_ID"), new String[]{String.valueOf(GameSettingsManager.getIdGameLocale()), String.valueOf(GameSettingsManager.getBaseIdGameLocale())}, String.format("%s ASC", "POSITION"));

        view.findViewById(R.id.bt_debug_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListenerWeakRef != null && mListenerWeakRef.get() != null) {
                    mListenerWeakRef.get().onDebugShowLoadingView();
                }

                // Only the delete starts here. The inserts are issued from onDeleteComplete, so
                // they cannot run before the old rows are removed.
                mNotifyingAsyncQueryHandler.startDelete(DELETE_ANSWERS_QUERY_TOKEN, null, Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression"), null, null);
            }
        });

        view.findViewById(R.id.bt_debug_init_progression).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListenerWeakRef != null && mListenerWeakRef.get() != null) {
                    mListenerWeakRef.get().onDebugShowLoadingView();
                }

                // Same delete as OK but with its own token, so onDeleteComplete dismisses the
                // loading view without inserting.
                mNotifyingAsyncQueryHandler.startDelete(DELETE_INIT_QUERY_TOKEN, null, Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression"), null, null);
            }
        });

        return view;
    }

    /**
     * Both attach overloads cast the host to DebugLoadingListener. If the host does not implement
     * it, the cast failure is only logged, no listener is stored, and loading calls are skipped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mListenerWeakRef = new WeakReference<>((DebugLoadingListener) context);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mListenerWeakRef = new WeakReference<>((DebugLoadingListener) activity);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {
        //Nothing here
    }

    @Override
    public void onInsertComplete(int token, Object cookie, Uri uri) {
        mCountInsertComplete++;
        // The selected label is parsed back to the count N, and the loading view is dismissed only
        // when the N-th insert confirms; with "3" selected, the third completion ends it.
        int countImages = Integer.valueOf((String) mImageSpinner.getSelectedItem());

        if (mCountInsertComplete == countImages && mListenerWeakRef != null && mListenerWeakRef.get() != null) {
            mListenerWeakRef.get().onDebugDismissLoadingView();
        }
    }

    @Override
    public void onDeleteComplete(int token, Object cookie, int result) {
        if (token == DELETE_ANSWERS_QUERY_TOKEN) {
            int countImages = Integer.valueOf((String) mImageSpinner.getSelectedItem());
            // Each batch of inserts is counted from zero
            mCountInsertComplete = 0;
            // imageNumber carries over between iterations and is compared against the limit left
            // by the previous iteration. It counts 1 to 10 and then restarts at 1, so i 0–9 give
            // images 1–10 and i 10 gives image 1 again.
            int imagePerLevel = 10;
            int imageNumber = 0;
            for (int i = 0; i < countImages; i++) {
                ContentValues values = new ContentValues(4);
                if (imageNumber >= imagePerLevel) {
                    imageNumber = 1;
                } else {
                    imageNumber++;
                }

                int levelNumber;
                // The first 20 answers form two levels of 10 (levels 1 and 2). After that levels
                // hold 20, offset by 2, so i 20 gives 20/20+2 = 3 and i 40 gives level 4. At i 20
                // the reset above still used the old limit 10, so level 3 starts at image 1.
                if (i < 20) {
                    imagePerLevel = 10;
                    levelNumber = (i) / imagePerLevel + 1;
                } else {
                    imagePerLevel = 20;
                    levelNumber = (i) / imagePerLevel + 2;
                }

                // Index i stays within the loaded list because the spinner offers only 1 up to
                // that list's size.
                values.put("ID_ANSWER", mAnswerReduceList.get(i).getImageId());
                values.put("FOUND", 1);
                values.put("NUM_LEVEL_PLAYED", levelNumber);
                values.put("NUM_IMAGE_PLAYED", imageNumber);

                // Each insert completes separately in onInsertComplete, which counts them to find
                // the end of the batch.
                mNotifyingAsyncQueryHandler.startInsert(INSERT_ANSWER_QUERY_TOKEN, null, Uri.parse(KMContract.BASE_CONTENT_URI + "/answers_progression"), values);
            }
        } else if (token == DELETE_INIT_QUERY_TOKEN) {
            if (mListenerWeakRef != null && mListenerWeakRef.get() != null) {
                mListenerWeakRef.get().onDebugDismissLoadingView();
            }
        }
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // With a null cursor nothing changes, and this callback does not dismiss the loading view.
        if (cursor != null) {
            // Both lists are cleared first so a repeated query replaces the entries instead of
            // appending to them.
            mAnswerReduceList.clear();
            mAnswerPositionList.clear();

            while (cursor.moveToNext()) {
                AnswerReduce answerReduce = new AnswerReduce(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));

                mAnswerReduceList.add(answerReduce);
            }

            // Labels are 1-based positions, not answer ids, so "1" means the first answer in
            // POSITION order.
            int position = 1;
            for (AnswerReduce answerReduce : mAnswerReduceList) {
                mAnswerPositionList.add(String.valueOf(position));
                position++;
            }

            mImageAdapter.notifyDataSetChanged();

            if (mListenerWeakRef != null && mListenerWeakRef.get() != null) {
                mListenerWeakRef.get().onDebugDismissLoadingView();
            }
        }
    }

    /**
     * Holds only the answer's _id, which becomes ID_ANSWER in the inserted progression rows.
     */
    private class AnswerReduce {
        int answerId;

        public AnswerReduce(int answerId) {
            this.answerId = answerId;
        }

        public int getImageId() {
            return answerId;
        }
    }
}
