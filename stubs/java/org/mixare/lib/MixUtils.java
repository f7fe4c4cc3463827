// Stand-in for the mixare library's MixUtils (not served by any registry).
package org.mixare.lib;

public class MixUtils {
    /** Direction in degrees, -180 to 180, of the line from the centre to the post point. */
    public static float getAngle(float centerX, float centerY, float postX, float postY) {
        return (float) Math.toDegrees(Math.atan2(postY - centerY, postX - centerX));
    }
}
