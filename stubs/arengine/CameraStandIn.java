/*
 * A plain stand-in for the AR engine and the camera behind the page scanner (ImageTargets); it
 * replaces the image-recognition engine and the device camera, and is not the real thing. A run or
 * a test says which page of the book is in front of the camera; the scanner asks for it.
 */
package arengine;

public class CameraStandIn {

    private static volatile String pageInFront;

    /**
     * Puts a page (a target name such as "chapter1") in front of the camera; null means no page.
     * The page stays there until another call changes it.
     */
    public static void setPageInFront(String page) {
        pageInFront = page;
    }

    /**
     * The page the camera sees now, or null.
     */
    public static String getPageInFront() {
        return pageInFront;
    }
}
