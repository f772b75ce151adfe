/*
 * Holds two URL helpers: downloadBitmap opens a connection and decodes the response body into a
 * Bitmap, returning null on any failure, and getHostFromUrl parses a URL string and returns its
 * host, or an empty string when the string is malformed.
 */
package com.welrania.coinshot.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class NetworkUtil {
    public static Bitmap downloadBitmap(String strUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(strUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            // getContentLength returns -1 when the length is unknown, and the check below then
            // uses the default buffer size.
            int contentLength = connection.getContentLength();


            // input stream buffered to the reported content length, when known
            InputStream input = contentLength > 0
                    ? new BufferedInputStream(connection.getInputStream(), contentLength)
                    : new BufferedInputStream(connection.getInputStream());

            try {
                // A response that is not a decodable image gives null here, and close still runs
                // in the finally block.
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }


        } catch (Exception e) {
            // any failure yields a null bitmap
        }

        return bitmap;
    }

    public static String getHostFromUrl(String urlStr) {
        String strHost = "";
        try {
            URL url = new URL(urlStr);
            strHost = url.getHost();
        } catch (MalformedURLException e) {
        } finally {
            // Returning from finally always hands back strHost, which stays empty when parsing
            // failed.
            return strHost;
        }
    }
}
