package com.gardenor.util.exception;

/**
 * Thrown when a bitmap cannot be resized to the requested size.
 */
public class BadResizingSizeException extends Exception {

    /**
     * @param bmWidth   width of the source bitmap
     * @param bmHeight  height of the source bitmap
     * @param newWidth  requested width
     * @param newHeight requested height
     */
    public BadResizingSizeException(int bmWidth, int bmHeight, int newWidth, int newHeight) {
        // For example: Cannot resize a 100x50 bitmap to 0x0.
        super("Cannot resize a " + bmWidth + "x" + bmHeight + " bitmap to " + newWidth + "x" + newHeight);
    }
}
