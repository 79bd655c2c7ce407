/*
 * Wraps three device and network lookups: the screen's pixel width through the held Context,
 * whether a connected network exists, and a blocking HTTP GET that returns the whole response body
 * as one string.
 */
package com.pelvera.coolwallpapers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class ApiClient {
    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo gives null when there is no default network, so null counts as
        // offline, as does a network that exists but is not connected.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** The body of a GET, or null when it fails or the server does not answer 200. */
    public static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // The \A pattern matches only at the start of input, so next() returns the entire
                // stream as one token; an empty body has no token, hence "" rather than null.
                Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                return scanner.hasNext() ? scanner.next() : "";
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
