/*
 * Server URLs, each built from main_url; url_save ends in '?', so any text appended to it becomes
 * its query string.
 */
package com.beldeza.mahendidesign2016;

public class Constants {

    public static final String main_url = "https://designs-host.example/mahendi_design/";

    public static final String url_image = main_url + "images/";

    public static final String url_save = main_url+"api/save_image_api?";

}
