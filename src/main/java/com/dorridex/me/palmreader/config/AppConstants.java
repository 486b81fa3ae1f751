/*
 * Holds the image file paths and request values that several screens share as plain strings. The
 * paths are built once from the files dir when the class is first used. Nothing here creates or
 * checks the files.
 */
package com.dorridex.me.palmreader.config;

import com.dorridex.me.palmreader.app.MyApp;

/**
 * Request codes and the image files that the recognize and result screens share, all in the app's
 * own files dir. The face photo that a recognize screen saves and its result screen uploads is one
 * file under several names.
 */
public final class AppConstants {

    /**
     * Evaluated once, when AppConstants is initialised, and fixed from then on.
     */
    private static final String DIR = MyApp.getInstance().getFilesDir().getPath() + "/";

    public static final int REPORT_TYPE = 1;
    public static final int APP_ID = 1;
    public static final int clientVersion = 1;
    public static final int MERGE_OR_NOT = 0;

    public static final String RAW_IMAGE_PATH = DIR + "face.jpg";
    /**
     * All these aliases hold the same string, so a save through any of them replaces the file the
     * others point to.
     */
    public static final String CAMERA_IMAGE_PATH = RAW_IMAGE_PATH;
    public static final String FACE_IMAGE_PATH = RAW_IMAGE_PATH;
    public static final String PHOTO_PATH = RAW_IMAGE_PATH;
    public static final String ALBUM_IMAGE_PATH = RAW_IMAGE_PATH;
    public static final String PALM_IMAGE_PATH = DIR + "palm.jpg";

    /**
     * Base64 JPEG text of the aged faces: FIRST is age 30, THIRD age 60; nothing writes SECOND.
     */
    public static final String FUTURE_IMG_30_PATH = DIR + "future_30";
    public static final String FUTURE_IMG_60_PATH = DIR + "future_60";
    public static final String FUTURE_FIRST_IMAGE_PATH = FUTURE_IMG_30_PATH;
    public static final String FUTURE_SECOND_IMAGE_PATH = DIR + "future_45";
    public static final String FUTURE_THIRD_IMAGE_PATH = FUTURE_IMG_60_PATH;

    /**
     * One fixed file per country result, so each new result for a country overwrites the previous
     * one.
     */
    public static final String EGYPT_RESULT_PATH = DIR + "foreign_egypt";
    public static final String INDIAN_RESULT_PATH = DIR + "foreign_indian";
    public static final String BRAZIL_RESULT_PATH = DIR + "foreign_brazil";
    public static final String JAPAN_RESULT_PATH = DIR + "foreign_japan";
    public static final String CHINA_RESULT_PATH = DIR + "foreign_china";
    public static final String AMERICA_RESULT_PATH = DIR + "foreign_america";

    /**
     * Private constructor: the class only holds constants.
     */
    private AppConstants() {
    }
}
