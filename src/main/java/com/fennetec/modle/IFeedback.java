package com.fennetec.modle;

/**
 * Result callback of the emotion APIs: a response code (0 failed, 1 data, 2 refused, 4 last page)
 * with the data that came with it.
 */
public interface IFeedback<T> {
    void feedback(int responseCode, T data);
}
