/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk;

/** The feed ad's listeners; only the interaction listener type is named by the tree. */
public interface BDAdvanceFeedListener {
    interface AdInteractionListener {
    }
}
