/*
 * Holds a shared, changeable prefix string, "ff" by default.
 */
package app.sdk;

public class Constants {

    public static String prefix = "ff";

}
