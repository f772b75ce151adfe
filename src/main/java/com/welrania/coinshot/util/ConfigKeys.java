package com.welrania.coinshot.util;

public class ConfigKeys {
    static {
        NetworkUtil.getHostFromUrl("https://service.example");
    }
    // Base64 SHA digest of the expected signing certificate
    public static String getKey(){
            return "B0I+o6fFT98N8ObMEx3BaguyCSQ=";

    }
}
