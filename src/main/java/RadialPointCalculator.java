/**
 * Converts an angle in degrees on a circle into screen coordinates, leaving the result in the
 * public fields pointX and pointY for the caller to read after each computePosition call. The
 * angle runs anticlockwise from the positive x axis and is shifted back by offset. The y term is
 * subtracted because screen y grows downward.
 */
public final class RadialPointCalculator {

    /**
     * Results of the last computePosition call. They stay unchanged when the angle matches no
     * branch.
     */
    public double pointX;
    public double pointY;
    /**
     * Scratch values in radians for the current call.
     */
    private double angleRadians;
    private double offsetRadians;

    public final void computePosition(int centerX, int centerY, int currentAngle,
            int offset, int circleRadius) {
        // Every branch reduces to x = cx + r·cos(a−o) and y = cy − r·sin(a−o). For example,
        // angle 90 with offset 0 and radius 26 gives (cx, cy − 26).
        angleRadians = Math.toRadians(currentAngle);
        offsetRadians = Math.toRadians(offset);

        // For angles 90, 180 and 270, the floating-point cosine or sine of the angle in radians is
        // a tiny nonzero value rather than 0. When the offset is zero, these axis cases set the
        // on-axis coordinate to the centre exactly instead.
        if(currentAngle == 0) {
            pointX = centerX + circleRadius * Math.cos(angleRadians - offsetRadians);
            if(offset != 0) {
                pointY = centerY - circleRadius * Math.sin(angleRadians - offsetRadians);
            } else {
                pointY = centerY;
            }
        } else if(currentAngle > 0 && currentAngle < 90) {
            pointX = centerX + circleRadius * Math.cos(angleRadians - offsetRadians);
            pointY = centerY - circleRadius * Math.sin(angleRadians - offsetRadians);
        } else if(currentAngle == 90) {
            if(offset != 0) {
                pointX = centerX + circleRadius * Math.cos(angleRadians - offsetRadians);
            } else {
                pointX = centerX;
            }
            pointY = centerY - circleRadius * Math.sin(angleRadians - offsetRadians);
        } else if(currentAngle > 90 && currentAngle < 180) {
            pointX = centerX + circleRadius * Math.cos(angleRadians - offsetRadians);
            pointY = centerY - circleRadius * Math.sin(angleRadians - offsetRadians);
        } else if(currentAngle == 180) {
            pointX = centerX + circleRadius * Math.cos(angleRadians - offsetRadians);
            if(offset != 0) {
                pointY = centerY - circleRadius * Math.sin(angleRadians - offsetRadians);
            } else {
                pointY = centerY;
            }
        } else if(currentAngle > 180 && currentAngle < 270) {
            pointX = centerX + circleRadius * Math.cos(angleRadians - offsetRadians);
            pointY = centerY - circleRadius * Math.sin(angleRadians - offsetRadians);
        } else if(currentAngle == 270) {
            if(offset != 0) {
                pointX = centerX + circleRadius * Math.cos(angleRadians - offsetRadians);
            } else {
                pointX = centerX;
            }
            pointY = centerY - circleRadius * Math.sin(angleRadians - offsetRadians);
        } else if(currentAngle > 270 && currentAngle <= 359) {
            pointX = centerX + circleRadius * Math.cos(angleRadians - offsetRadians);
            pointY = centerY - circleRadius * Math.sin(angleRadians - offsetRadians);
        }
    }

}
