/*
 * Parses a URL once into unchangeable parts, so WebView handlers can branch on scheme, host and
 * path. The String and Uri constructors both lead into the field constructor. queryOf reads the
 * query, and url keeps the Uri's full text.
 */
package com.galvivo.ui;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A URL a web page of the SDK asked to open, split into scheme, host, path and query parameters.
 */
public class Scheme {
    private final String scheme;
    private final String host;
    private final String path;
    private final Map<String, String> parameter;
    private final String url;

    public Scheme(String scheme, String host, String path, Map<String, String> parameter, String url) {
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.parameter = parameter;
        this.url = url;
    }

    public Scheme(Uri uri) {
        this(uri.getScheme(), uri.getHost(), uri.getPath(), queryOf(uri), uri.toString());
    }

    public Scheme(String uri) {
        this(Uri.parse(uri));
    }

    /**
     * Opaque URIs such as mailto:x have no query that Android can read, so they give an empty map.
     * A repeated key keeps its first value, so ?a=1&a=2 gives a=1.
     */
    private static Map<String, String> queryOf(Uri uri) {
        Map<String, String> map = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                map.put(key, uri.getQueryParameter(key));
            }
        }
        return map;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getParameter() {
        return parameter;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
