package com.albevex.ooquan.app.tim;

/**
 * Gives a storage path for a MIME type, for preparers and fetchers.
 */
public interface TimFetcherSupplier {
    String getStoragePath(String mime);
}
