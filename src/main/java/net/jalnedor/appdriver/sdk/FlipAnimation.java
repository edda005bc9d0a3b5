package net.jalnedor.appdriver.sdk;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flip animation rotating around the Y axis.
 */
public class FlipAnimation extends Animation {

    /**
     * The starting angle of the 3D rotation.
     */
    private final float fromDegrees;

    /**
     * The ending angle of the 3D rotation.
     */
    private final float toDegrees;

    /**
     * The X location of the center of rotation, as an absolute pixel value.
     */
    private final float centerX;

    /**
     * The Y location of the center of rotation, as an absolute pixel value.
     */
    private final float centerY;

    /**
     * Whether the rotation is being reversed or not.
     */
    private final boolean reverse;

    /**
     * The camera for the 3D rotation.
     */
    private Camera camera;

    /**
     * A flip animation between two degree positions.
     * 
     * @param fromDegrees the first rotation angle
     * @param toDegrees the second rotation angle
     * @param centerX the x position
     * @param centerY the y position
     * @param depthZ (not used)
     * @param reverse whether or not reversed
     */
    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        // The depthZ argument is never stored, so it has no effect on the animation.
        this.reverse = reverse;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The angle is interpolated linearly. For example, from 0 to 90 at time 0.5 gives 45
        // degrees.
        final float degrees = this.fromDegrees + ((this.toDegrees - this.fromDegrees) * interpolatedTime);

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        // The camera is only created in initialize(), so calling this method first would
        // dereference null.
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // save() and restore() keep the rotation from building up on the camera across frames.
        camera.save();
        if (this.reverse) {
            // Both branches translate by zero, so reverse does not change the result.
            camera.translate(0.0f, 0.0f, 0.0f);
        } else {
            camera.translate(0.0f, 0.0f, 0.0f);
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before rotating and back afterwards makes the flip turn
        // around (centerX, centerY) rather than the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // A new camera is made on every initialize, so each run starts with no leftover transform.
        this.camera = new Camera();

    }
}
