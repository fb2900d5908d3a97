/*
 * Holds this app's C2D_MESSAGE permission name as a constant.
 */
package melraria.kaomoji.keyboard;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="melraria.kaomoji.keyboard.permission.C2D_MESSAGE";
    }
}
