/*
 * Holds a host name and base path as public static fields that any code can read or reassign.
 */
package app.core;

public class AppConfig {
    static public String host = "jump.example";
    static public String basePath = "/app4coach/";
}
