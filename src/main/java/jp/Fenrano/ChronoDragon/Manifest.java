/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for code that refers to it.
 */
package jp.Fenrano.ChronoDragon;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "jp.Fenrano.ChronoDragon.permission.C2D_MESSAGE";
    }
}
