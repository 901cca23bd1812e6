/*
 * Holds process-wide static settings: the base API URL, a mode code, the interface version sent
 * with requests, and debug flags; init() picks the server and mode from debug.
 */
package com.obnonia.base;

public class Config {


    public static final String server_test = "http://203.0.113.10:6060/coach/apiconn/";
    public static final String server_zs = "http://203.0.113.20:6060/coach/apiconn/";

    public static final String yl_mode_test = "01";
    public static final String yl_mode_zs = "00";

    public static boolean debug = false;

    public static boolean alwaysShowPrint = false;

    //     接口版本号
    public static double version = 7.0;

    public static String mMode = yl_mode_test;

    public static String server = System.getProperty("coach.server", server_test);

    public static int days = 3;

    /**
     * The coach.server system property overrides either URL, but NetworkUtils copies server into
     * its URLs when that class first loads, so init must run before then.
     */
    public static void init() {
        if (debug) {
            server = System.getProperty("coach.server", server_test);
            mMode = yl_mode_test;
            System.out.println("" + server + "---" + mMode);
        } else {
            server = System.getProperty("coach.server", server_zs);
            mMode = yl_mode_zs;

        }
    }


}
