/*
 * Form-encodes a string as UTF-8, then turns '+' into '%20' so spaces use percent encoding; for
 * example "a b" becomes "a%20b", and null becomes an empty string.
 */
package com.netease.nrtc.utility.upload.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

    public static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
