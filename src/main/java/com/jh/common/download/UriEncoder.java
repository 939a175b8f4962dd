/*
 * Rebuilds a URL string from a parsed Uri's scheme, authority and path, then adds a query and the
 * fragment. appendParams takes its query entries from a caller-supplied map, and encode takes them
 * from the URL itself. Both encode values with URLEncoder as UTF-8 but append keys unchanged.
 * getQueryParameterNames splits the raw query so encode can walk the names in their original
 * order.
 */
package com.jh.common.download;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class UriEncoder {
    public static String appendParams(Map<String,String> params,final String url){
        Uri oldUri = Uri.parse(url);
        oldUri.getPathSegments();
        oldUri.getPath();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(oldUri.getScheme()).append("://").append(oldUri.getAuthority()).append(oldUri.getPath());
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        int i=0;
        while (iterator.hasNext()){
            Map.Entry<String, String> next = iterator.next();
            // The counter makes the first entry start the query with "?" and later entries use
            // "&".
            if (i==0){
                try {
                    stringBuffer.append("?").append(next.getKey()).append("=").append(URLEncoder.encode(next.getValue(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    stringBuffer.append("&").append(next.getKey()).append("=").append(URLEncoder.encode(next.getValue(),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            i++;
        }
        // Uses the encoded fragment, so it is appended without being decoded and encoded again.
        String oldFragment = oldUri.getEncodedFragment();
        if (!TextUtils.isEmpty(oldFragment)) {
            stringBuffer.append("#").append(oldFragment);
        }
        return stringBuffer.toString();
    }

    public static String encode(final String url) throws UnsupportedEncodingException {
        Uri oldUri = Uri.parse(url);
        oldUri.getPathSegments();
        // Names come back de-duplicated, so a repeated key is written once, with only the value
        // that getQueryParameter returns for it.
        Set<String> queryParameterNames = getQueryParameterNames(oldUri);
        oldUri.getPath();

        StringBuffer newUri = new StringBuffer();
        newUri.append(oldUri.getScheme()).append("://").append(oldUri.getAuthority()).append(oldUri.getPath());
        int i = 0;
        // Query Parameter
        Iterator<String> iterator = queryParameterNames.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (i==0){
                newUri.append("?");
            }else {
                newUri.append("&");
            }
            i++;
            newUri.append(key);
            // A key with an empty or absent value is written bare, without "=".
            if (!TextUtils.isEmpty(oldUri.getQueryParameter(key))){
                // getQueryParameter returns a decoded value, which is then encoded again with
                // URLEncoder.
                newUri.append("=").append(URLEncoder.encode(oldUri.getQueryParameter(key),"utf-8"));
            }
        }
        // Fragment
        if (!TextUtils.isEmpty(oldUri.getFragment())) {
            newUri.append("#").append(oldUri.getFragment());
        }
        return newUri.toString();
    }

    public static Set<String> getQueryParameterNames(Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptySet();
        }

        // LinkedHashSet keeps first-seen order and drops repeated names.
        Set<String> names = new LinkedHashSet<String>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;
            int separator = query.indexOf('=', start);
            // An "=" that lies past the next "&" belongs to a later pair, so the name runs to the
            // end of this pair. For "a=1&b&c=3" this yields a, b (its search for "=" finds the one
            // at 7, which is past end 5) and c.
            if (separator > end || separator == -1) {
                separator = end;
            }
            String name = query.substring(start, separator);
            names.add(Uri.decode(name));
            // An empty query still runs the loop once and yields a single empty name.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }
}
