package com.torberia.Stream;

public class Config {

    /**
     * LauncherActivity fetches this once and passes the body to MainActivity.
     */
    public static final String APP_BASE_URL = "https://config.example/app.json";

}
