/**
 * Places a point on a circle around a centre, in screen coordinates where y grows downwards. The
 * result is left in pointX and pointY.
 */
public final class RadialPointCalculator {

    public double pointX;
    public double pointY;
    private double angleRadians;
    private double offsetRadians;

    // The radius used is fixed at 26; the last parameter is not used.
    public final void computePosition(int centerX, int centerY, int currentAngle,
            int offset, int circleRadius) {
        // Every branch reduces to x = cx + 26·cos(a−o) and y = cy − 26·sin(a−o). For example,
        // angle 90 with offset 0 gives (cx, cy − 26).
        angleRadians = Math.toRadians(currentAngle);
        offsetRadians = Math.toRadians(offset);

        // At 0, 90, 180 and 270 with offset 0, one coordinate is set exactly, avoiding values like
        // cx + 1.6e-15 from cos of 90°.
        if(currentAngle == 0) {
            pointX = centerX + 26 * Math.cos(angleRadians - offsetRadians);
            if(offset != 0) {
                pointY = centerY + -1.0 * (26 * Math.sin(angleRadians
                        - offsetRadians));
            } else {
                pointY = centerY;
            }
        } else if(currentAngle > 0 && currentAngle < 90) {
            pointX = centerX + 26 * Math.cos(angleRadians - offsetRadians);
            pointY = centerY - 26 * Math.sin(angleRadians - offsetRadians);
        } else if(currentAngle == 90) {
            if(offset != 0) {
                pointX = centerX + 26 * Math.cos(angleRadians - offsetRadians);
            } else {
                pointX = centerX;
            }
            pointY = centerY + -1.0 * (26 * Math.sin(angleRadians
                    - offsetRadians));
        } else if(currentAngle > 90 && currentAngle < 180) {
            pointX = centerX - -1.0 * (26 * Math.cos(angleRadians
                    - offsetRadians));
            pointY = centerY - 26 * Math.sin(angleRadians
                    - offsetRadians);
        } else if(currentAngle == 180) {
            pointX = centerX - -1.0 * (26 * Math.cos(angleRadians
                    - offsetRadians));
            if(offset != 0) {
                pointY = centerY - 26 * Math.sin(angleRadians
                        - offsetRadians);
            } else {
                pointY = centerY;
            }
        } else if(currentAngle > 180 && currentAngle < 270) {
            pointX = centerX - -1.0 * (26 * Math.cos(angleRadians
                    - offsetRadians));
            pointY = centerY + -1.0 * (26 * Math.sin(angleRadians
                    - offsetRadians));
        } else if(currentAngle == 270) {
            if(offset != 0) {
                pointX = centerX - -1.0 * (26 * Math.cos(angleRadians
                        - offsetRadians));
            } else {
                pointX = centerX;
            }
            pointY = centerY + -1.0 * (26 * Math.sin(angleRadians
                    - offsetRadians));
        } else if(currentAngle > 270 && currentAngle <= 359) {
            pointX = centerX + 26 * Math.cos(angleRadians
                    - offsetRadians);
            pointY = centerY + -1.0 * (26 * Math.sin(angleRadians
                    - offsetRadians));
        }
    }

}
