// Stand-in for Play In-App Review's opaque flow token (com.google.android.play.core.review.ReviewInfo).
package com.google.android.play.core.review;

public class ReviewInfo {
}
