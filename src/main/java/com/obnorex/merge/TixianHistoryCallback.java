package com.obnorex.merge;

/**
 * Result of a withdraw history request.
 */
public interface TixianHistoryCallback {
    /** The history as {"data":[{waKey, fee, updatedAt, createdAt, status}]}. */
    void onSuccess(String json);

    /** The history could not be fetched. */
    void onFailure(String message);
}
