/*
 * Holds the user name and password as mutable statics shared across the process, both starting as
 * admin.
 */
package ilnk.lib.define;

public class IlnkGlobalVar {
    public static String user = "admin";
    public static String pwd = "admin";
}
