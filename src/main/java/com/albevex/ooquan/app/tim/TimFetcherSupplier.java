package com.albevex.ooquan.app.tim;

/**
 * Gives a storage path for a file name, for preparers and fetchers.
 */
public interface TimFetcherSupplier {
    String getStoragePath(String fileName);
}
