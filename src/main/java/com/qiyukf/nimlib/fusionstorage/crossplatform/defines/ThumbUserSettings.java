package com.qiyukf.nimlib.fusionstorage.crossplatform.defines;

/**
 * Thumbnail settings of a user's storage, held by StorageSettings.
 */
public class ThumbUserSettings {
}
