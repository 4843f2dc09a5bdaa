// Stand-in for com.facebook.share.model.ShareContent (Facebook SDK): what a share dialog shares.
package com.facebook.share.model;

public abstract class ShareContent {
}
