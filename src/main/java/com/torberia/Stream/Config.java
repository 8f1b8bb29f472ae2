package com.torberia.Stream;

public class Config {

    /**
     * LauncherActivity fetches this once and passes the body to MainActivity. The system property
     * "app.base.url" overrides it, so that a run or a test can point it at this machine.
     */
    public static final String APP_BASE_URL = System.getProperty("app.base.url", "https://config.example/app.json");

}
