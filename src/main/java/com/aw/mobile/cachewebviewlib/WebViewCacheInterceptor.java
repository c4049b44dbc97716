/*
 * Answers WebView GET requests for extensions that the CacheExtensionConfig accepts. It tries
 * three sources in turn: a file under the app's assets dir, then a file in the cache path named by
 * the URL's MD5, then a one-time HTTP fetch written into that cache path. The asset list is built
 * once, either lazily or up front through initAssetsData, and every later request shares it. fetch
 * writes to a temp file, renames it into place, then calls trimCache, which deletes the oldest
 * files until the directory fits the size limit. Instances come only from the nested Builder.
 */
package com.aw.mobile.cachewebviewlib;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.aw.mobile.cachewebviewlib.config.CacheExtensionConfig;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers GET requests for the configured extensions: from the assets under the assets dir, else
 * from the disk cache under the cache path, else fetched once into that cache. Anything else
 * returns null so the WebView loads it itself.
 */
public class WebViewCacheInterceptor {

    private final Context mContext;
    private final String mAssetsDir;
    private final File mCachePath;
    private final CacheExtensionConfig mConfig;
    private final boolean mAssetsSuffixMod;
    private final long mCacheSize;
    private final boolean mDebug;
    /**
     * Null until initAssetsData runs. After that it holds full asset paths such as
     * "web/js/app.js", with the assets dir prefix included.
     */
    private List<String> mAssetFiles;

    private WebViewCacheInterceptor(Builder builder) {
        mContext = builder.mContext;
        // Trailing slashes are stripped so the listing and matching code can join and cut paths
        // with exactly one "/". For example, "web//" becomes "web".
        mAssetsDir = builder.mAssetsDir == null ? null : builder.mAssetsDir.replaceAll("/+$", "");
        mCachePath = builder.mCachePath;
        mConfig = builder.mConfig;
        mAssetsSuffixMod = builder.mAssetsSuffixMod;
        mCacheSize = builder.mCacheSize;
        mDebug = builder.mDebug;
    }

    /**
     * Lists the files under the assets dir once.
     */
    synchronized void initAssetsData() {
        // The method is synchronized and checks for null first, so concurrent or repeated calls
        // list the assets only once. A null or empty assets dir leaves an empty list, and every
        // asset lookup then misses.
        if (mAssetFiles != null) {
            return;
        }
        mAssetFiles = new ArrayList<>();
        if (!TextUtils.isEmpty(mAssetsDir)) {
            listAssets(mContext.getAssets(), mAssetsDir);
        }
        CacheWebViewLog.d("assets files:" + mAssetFiles.size(), mDebug);
    }

    /**
     * Walks the assets tree depth-first. A path whose list() is empty is recorded as a file, and
     * any other path is recursed into. The root itself is never recorded, so an empty assets dir
     * yields no entries. An IOException on one path is logged, and only that branch is skipped.
     */
    private void listAssets(AssetManager assets, String path) {
        try {
            String[] names = assets.list(path);
            if (names == null || names.length == 0) {
                if (!path.equals(mAssetsDir)) {
                    mAssetFiles.add(path);
                }
                return;
            }
            for (String name : names) {
                listAssets(assets, path + "/" + name);
            }
        } catch (IOException e) {
            CacheWebViewLog.d("list assets failed:" + e, mDebug);
        }
    }

    /**
     * Returns null, so the WebView loads the URL itself, in these cases: non-http URLs, names
     * without a dot, extensions not in the config, and when no asset matches and there is no cache
     * path or the fetch fails. headers are the page request's headers and may be null.
     */
    WebResourceResponse interceptRequest(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        String path = DynamicCacheLoader.getInstance().getUrlPath(url);
        // For a path ending in "/lib/app.min.js", name is "app.min.js" and extension is "js", the
        // text after the last dot.
        String name = path.substring(path.lastIndexOf('/') + 1);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        // A name with no dot gives lastIndexOf -1, which would make the whole name the extension,
        // so such names are rejected here.
        if (!name.contains(".") || mConfig == null || !mConfig.canCache(extension)) {
            return null;
        }
        InputStream in = openAsset(path);
        if (in != null) {
            CacheWebViewLog.d("from assets:" + url, mDebug);
            return response(extension, in);
        }
        if (mCachePath == null) {
            return null;
        }
        // The cache file name is the MD5 of the whole URL. Two URLs that differ only in their
        // query string are therefore cached as separate files.
        File file = new File(mCachePath, md5(url));
        // An existing cache file is served as it is, with no check against the server. Only a
        // missing file triggers fetch.
        if (!file.exists() && !fetch(url, headers, file)) {
            return null;
        }
        try {
            CacheWebViewLog.d("from disk cache:" + url, mDebug);
            // The opened stream is handed to the WebView inside the response. If the file can't be
            // opened, null hands the request back to the WebView.
            return response(extension, new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Triggers the lazy asset listing, then returns the first listed asset that matches the
     * request path. In suffix mode only the file name counts: asset "web/js/app.js" matches any
     * path ending in "app.js". Otherwise the asset's path relative to the assets dir, "js/app.js",
     * must equal the path exactly.
     */
    private InputStream openAsset(String path) {
        initAssetsData();
        String match = null;
        for (String asset : mAssetFiles) {
            String name = mAssetsSuffixMod ? asset.substring(asset.lastIndexOf('/') + 1)
                    : asset.substring(mAssetsDir.length() + 1);
            if (mAssetsSuffixMod ? path.endsWith(name) : path.equals(name)) {
                match = asset;
                break;
            }
        }
        if (match == null) {
            return null;
        }
        try {
            return mContext.getAssets().open(match);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Fetches the URL once into the cache file. The aw.server setting, when set, replaces its
     * scheme, host and port, as for every other request of the SDK.
     */
    private boolean fetch(String url, Map<String, String> headers, File file) {
        // Returns true only once the whole body is in the cache file. A status other than 200, an
        // exception or a failed rename leaves no cache file and returns false.
        HttpURLConnection connection = null;
        File tmp = null;
        try {
            String server = System.getProperty("aw.server");
            URL target = new URL(url);
            if (!TextUtils.isEmpty(server)) {
                // getFile() keeps the path and query. A URL whose file part is "/a.js?v=1" is
                // therefore requested at the aw.server value followed by "/a.js?v=1".
                target = new URL(server + target.getFile());
            }
            connection = (HttpURLConnection) target.openConnection();
            // Connect timeout is 10 s and read timeout is 20 s, given in milliseconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // the body is stored as received: no compressed or partial replies
                    if (!"Accept-Encoding".equalsIgnoreCase(header.getKey()) && !"Range".equalsIgnoreCase(header.getKey())) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // Any status other than 200, such as 206 or 304, returns false and caches nothing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            mCachePath.mkdirs();
            // The body goes to a temp file in the same directory and is renamed afterwards. This
            // way a partly written body never appears under the cache name that interceptRequest
            // checks with exists().
            tmp = File.createTempFile("aw_cache", ".tmp", mCachePath);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            if (!tmp.renameTo(file)) {
                return false;
            }
            CacheWebViewLog.d("cached:" + url, mDebug);
            // The new file has the latest modification time, so it is the last candidate for
            // deletion.
            trimCache();
            return true;
        } catch (Exception e) {
            CacheWebViewLog.d("fetch failed:" + url + " " + e, mDebug);
            return false;
        } finally {
            // On failure this removes the partial temp file. After a successful rename nothing is
            // left at the temp path, and delete just returns false.
            if (tmp != null) {
                tmp.delete();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Deletes the oldest cache files while the cache is larger than the cache size.
     */
    private synchronized void trimCache() {
        File[] files = mCachePath.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Sorts oldest first by last-modified time.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example: with a 100 MB limit and files of 60, 30 and 40 MB from oldest to newest, the
        // total is 130 MB. Deleting the 60 MB file brings it to 70 MB, and the loop stops.
        for (int i = 0; i < files.length && total > mCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * Looks up the MIME type in the platform's MimeTypeMap using the lower-cased extension. It
     * falls back to the listed web types, then to application/octet-stream. The encoding is always
     * given as UTF-8, whatever the bytes are.
     */
    private static WebResourceResponse response(String extension, InputStream in) {
        String ext = extension.toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mimeType == null) {
            // the page's own types, where the platform table has none
            if (ext.startsWith("htm")) {
                mimeType = "text/html";
            } else if (ext.equals("js")) {
                mimeType = "application/javascript";
            } else if (ext.equals("css")) {
                mimeType = "text/css";
            } else if (ext.equals("json")) {
                mimeType = "application/json";
            } else {
                mimeType = "application/octet-stream";
            }
        }
        WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", in);
        Map<String, String> headers = new HashMap<>();
        // The wildcard CORS header lets scripts from any origin read the answered resource;
        // browsers otherwise require the server to allow this.
        headers.put("Access-Control-Allow-Origin", "*");
        response.setResponseHeaders(headers);
        return response;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, and %032x pads back to 32 hex digits. Without
            // the padding, a digest starting with byte 0x0a would print as only 31 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the name falls back to the string's hashCode. That
            // name is shorter and more likely to be shared by two URLs.
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * Every setting except the Context is optional. Without a cache path only assets are served,
     * and without a config nothing is.
     */
    public static class Builder {
        private final Context mContext;
        private String mAssetsDir;
        private File mCachePath;
        private CacheExtensionConfig mConfig;
        private boolean mAssetsSuffixMod;
        /**
         * The default cache limit is 100 * 1024 * 1024 = 104,857,600 bytes.
         */
        private long mCacheSize = 100 * 1024 * 1024;
        private boolean mDebug;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setAssetsDir(String assetsDir) {
            mAssetsDir = assetsDir;
            return this;
        }

        public Builder setCachePath(File cachePath) {
            mCachePath = cachePath;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            mConfig = config;
            return this;
        }

        /**
         * true switches asset matching to file-name suffix mode, as described at openAsset.
         */
        public Builder isAssetsSuffixMod(boolean suffixMod) {
            mAssetsSuffixMod = suffixMod;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            mCacheSize = cacheSize;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
