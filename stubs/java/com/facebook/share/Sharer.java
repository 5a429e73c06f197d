package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's sharer and its result.
 */
public interface Sharer {
    /**
     * Unlike the SDK's result, this one carries no post id.
     */
    class Result {
    }
}
