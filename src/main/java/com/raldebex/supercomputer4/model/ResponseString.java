package com.raldebex.supercomputer4.model;

public class ResponseString {

    public static final String GoogleProjectNo = "YOUR_GOOGLE_PROJECT_NUMBER";
    public static String USER_DATA = "userData";
    public static String APP = "SuperComputer4";
    public static String FILE_ANDROID_ASSETS_FOLDER = APP + "/";
    /**
     * Evaluates to "SuperComputer4/chapters/".
     */
    public static String FILE_ANDROID_ASSETS_FOLDER_CHAPTERS = FILE_ANDROID_ASSETS_FOLDER + "chapters/";
    public static String FILE_ANDROID_ASSETS_WEB = "file:///android_asset/" + FILE_ANDROID_ASSETS_FOLDER + "web/";
    /**
     * This is ARGB: the same RGB as APP_DARK_COLOR with alpha 0x80, about half opacity.
     */
    public static String APP_LIGHT_COLOR = "#8020194f";
    public static String APP_DARK_COLOR = "#20194f";
    public static String REGISTRATION_APP_ID = "60";

    public static String App42API_API_KEY = "YOUR_APP42_API_KEY";
    public static String App42API_SECRET_KEY = "YOUR_APP42_SECRET_KEY";


    //Preferences Key
    public static String PH_USER_NAME = "name";
    public static String PH_SCHOOL_NAME = "schoolName";
    public static String PH_CITY = "city";
    public static String PH_STATE = "state";
    public static String PH_EMAIL = "email";
    public static String PH_REGISTER_DEVICE_ID = "registerDeviceId";
    public static String PH_REGISTER_DEVICE_NAME = "registerDeviceName";

    /**
     * On success RegistrationTaskHelper sets REGISTRATION_STATUS to 1; when REGISTRATION_WITH is
     * 1 it also shows its dialog and opens ImageTargets.
     */
    public static String REGISTRATION_STATUS = "registrationStatus";
    /**
     * RegistrationTaskHelper reads this with a default of 0, so an unset key behaves like a
     * registration not sent from the form.
     */
    public static String REGISTRATION_WITH = "registrationwith";

    public static String PH_FILE_FOLDER_NAME = "fileFolderName";
    public static String PH_ANIM_DATA_LIST_TITLE = "ph_anim_data_list_title";
    public static String PH_CHAPTER_NAME = "ph_chapterName";
    public static String PH_ANIM_DATA_NAME = "ph_anim_data_name";
    public static String PH_ANIM_VIDEO_URI = "ph_anim_video_uri";

    public static String PH_EXPLAINER_DATA_LIST_TITLE = "ph_explainer_data_list_title";
    public static String PH_EXPLAINER_DATA_NAME = "ph_explainer_data_name";
    public static String PH_EXPLAINER_VIDEO_URI = "ph_explainer_video_uri";

    public static String PH_COMPREHENSION_DATA_LIST_TITLE = "ph_comprehension_DATA_list_title";
    public static String PH_COMPREHENSION_DATA_NAME = "ph_comprehension_data_name";
    public static String PH_COMPREHENSION_ABOUT_EXERCISE = "ph_comprehension_about_exercise";
    public static String PH_EXERCISE_LIST = "ph_exerciseList";

    public static String PH_INFO_GRAPHIC_IMAGE_LIST = "ph_INFOGRAPHIC_imageList";

    public static String PH_SLIDESHOW_DATA_LIST_TITLE = "ph_SLIDESHOW_data_list_title";
    public static String PH_SLIDESHOW_DATA_NAME = "ph_SLIDESHOW_data_name";
    public static String PH_SLIDESHOW_IMAGE_LIST = "ph_SLIDESHOW_imageList";
    public static String PH_SUBJECT_NAME = "ph_SubjectName";

    public static String PH_ANIMATION_LIST = "gkAnimationList";
    public static String PH_EXPLAINER_LIST = "ExplainerList";

    /**
     * Evaluates to "SuperComputer4.xml".
     */
    public static String ASSETS_DATA_SET_STRING = APP + ".xml";

    public static String VUFORIA_LICENSE_KEY = "YOUR_VUFORIA_LICENSE_KEY";

    public static String SUBJECT = "subjectType";
    public static String CHAPTER_NAME = "chapterName";
    public static String DASHBOARD_ITEMS = "dashboardItems";

    public static String EXERCISE_EXERCISE = "EXERCISE";

    /**
     * Evaluates to "SuperComputer4Video", with no separator between the two parts.
     */
    public static String DOWNLOAD_DIR = APP + "Video";

    public static String MOTIVATIONAL_PRO_NOTIFICATION = "M";
    public static String ENGLISH_PRO_NOTIFICATION = "E";


    public static String FONT_TYPE = "fonts/AppFont.ttf";


}
