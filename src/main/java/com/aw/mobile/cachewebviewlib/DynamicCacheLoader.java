/*
 * Finds a cached file for a URL through one lazily created shared instance. getUrlPath turns the
 * URL into a relative path without its leading slash. getResByUrl then walks a directory tree
 * depth first, comparing each file name against the end of that path, and returns the first match
 * or null.
 */
package com.aw.mobile.cachewebviewlib;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class DynamicCacheLoader {

    private static volatile DynamicCacheLoader INSTANCE;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static DynamicCacheLoader getInstance() {
        if (INSTANCE == null) {
            synchronized (DynamicCacheLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DynamicCacheLoader();
                }
            }
        }
        return INSTANCE;
    }


    public File getResByUrl(File dict, String url) {
        File file = null;
        String filePath = getUrlPath(url);
        if (dict.isDirectory()) {
            // Subdirectories are searched before later siblings, so the first match in listing
            // order wins.
            for (File cacheDicFile : dict.listFiles()) {
                if (cacheDicFile.isDirectory()) {
                    file = getResByUrl(cacheDicFile, url);
                    if (file != null) {
                        return file;
                    }
                } else if (filePath.endsWith(cacheDicFile.getName())) {
                    return cacheDicFile;
                }
            }
        } else {
            if (filePath.endsWith(dict.getName())) {
                return dict;
            }
        }
        return file;
    }

    /**
     * Returns the URL path without its leading slash, "/" alone for a root path, and an empty
     * string if the URL cannot be parsed.
     */
    public String getUrlPath(String url) {
        String path = "";
        try {
            URL mURL = new URL(url);
            path = mURL.getPath();
            if (path.startsWith("/")) {
                if (path.length() == 1) {
                    return path;
                } else {
                    path = path.substring(1);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return path;
    }
}
