// Stand-in for Play In-App Review (com.google.android.play.core.review.ReviewManager, not available here):
// the request answers a review info at once; launching the flow completes without showing anything, as
// the real flow does when the user has no review to give (the API never tells whether one was written).
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("PlayReview", "review flow for " + activity.getPackageName() + " completed");
        return Tasks.forResult(null);
    }
}
