/*
 * Runs under Robolectric with native graphics and checks ViewTransformAnimation: forView returns
 * the same instance on repeated calls and a new one after view.setAnimation(null), and the scale,
 * position, pivot and alpha that were set show up in the Transformation read at time 0. transform
 * maps one point through that transformation's matrix.
 */
package app.view.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewTransformAnimationTest {

    private static float[] transform(ViewTransformAnimation animation, float x, float y) {
        Transformation t = new Transformation();
        animation.getTransformation(0, t);
        float[] point = {x, y};
        t.getMatrix().mapPoints(point);
        return point;
    }

    @Test
    public void movesScalesAndFadesTheView() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Left 40, width 200, height 100, so the default pivot is the centre (100, 50) in view
        // coordinates.
        view.layout(40, 0, 240, 100);
        ViewTransformAnimation animation = ViewTransformAnimation.forView(view);
        assertSame(animation, ViewTransformAnimation.forView(view));

        // setX(70) against left 40 means a horizontal move of 30.
        animation.setScaleX(2f);
        animation.setX(70f);
        animation.setAlpha(0.5f);
        Transformation t = new Transformation();
        animation.getTransformation(0, t);
        assertEquals(0.5f, t.getAlpha(), 0f);
        // Scaled about the centre (100), then moved by x - left = 30.
        float[] corner = transform(animation, 0, 0);
        // Scaled by 2 about 100, x 0 becomes 100 + 2 * (0 - 100) = -100, plus 30 gives -70; scaleX
        // leaves y at 0.
        assertEquals(-70f, corner[0], 0.01f);
        assertEquals(0f, corner[1], 0.01f);

        animation.setPivotX(0f);
        animation.setPivotY(0f);
        animation.setTranslationY(10f);
        float[] pivoted = transform(animation, 100, 50);
        // About the pivot (0, 0) the scale doubles x, then the view moves by (30, 10).
        assertEquals(230f, pivoted[0], 0.01f);
        // x: 100 * 2 = 200, plus 30 = 230; y: 50 plus translationY 10 = 60.
        assertEquals(60f, pivoted[1], 0.01f);

        view.setAnimation(null);
        // Once the view's animation is cleared, forView no longer finds the old instance.
        assertNotSame(animation, ViewTransformAnimation.forView(view));
    }
}
