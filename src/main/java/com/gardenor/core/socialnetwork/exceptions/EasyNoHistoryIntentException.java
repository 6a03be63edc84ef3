/*
 * Checked exception reported when the requester's intent carries the no-history flag.
 */
package com.gardenor.core.socialnetwork.exceptions;

public class EasyNoHistoryIntentException extends Exception {
    public EasyNoHistoryIntentException() {
        super("Intent have flag no history to true");
    }
}
