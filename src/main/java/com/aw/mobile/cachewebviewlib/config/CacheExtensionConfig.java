/*
 * The set of file extensions that the page cache checks. Each is stored lower-cased, with
 * surrounding spaces and one leading dot removed, so ".JS ", "js" and "Js" all match the same
 * entry.
 */
package com.aw.mobile.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The file extensions (without the dot) whose URLs the page cache answers.
 */
public class CacheExtensionConfig {

    private final Set<String> extensions = new HashSet<>();

    public CacheExtensionConfig addExtension(String extension) {
        // A null extension is ignored. The method returns this so calls can be chained.
        if (extension != null) {
            extensions.add(normalize(extension));
        }
        return this;
    }

    public boolean canCache(String extension) {
        return extension != null && extensions.contains(normalize(extension));
    }

    private static String normalize(String extension) {
        String ext = extension.trim().toLowerCase(Locale.ROOT);
        return ext.startsWith(".") ? ext.substring(1) : ext;
    }
}
