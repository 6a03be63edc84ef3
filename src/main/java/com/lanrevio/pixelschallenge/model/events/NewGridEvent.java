/*
 * Event pairing an Answer with a Level, both held in final fields set at construction and returned
 * unchanged by the getters.
 */
package com.lanrevio.pixelschallenge.model.events;

import com.lanrevio.pixelschallenge.model.Answer;
import com.lanrevio.pixelschallenge.model.Level;

public class NewGridEvent {

    private final Answer mAnswer;
    private final Level mLevel;

    public NewGridEvent(Answer answer, Level level) {
        mAnswer = answer;
        mLevel = level;
    }

    public Answer getAnswer() {
        return mAnswer;
    }

    public Level getLevel() {
        return mLevel;
    }
}
