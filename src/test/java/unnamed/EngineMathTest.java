/*
 * Checks the projection the renderer builds and the small matrix and vector classes it uses. The
 * first test starts the wallpaper, resizes the surface to landscape and portrait, and pushes the
 * background sprite's private vertex buffer through the renderer's mvp matrix. The other tests pin
 * down the conventions of Matrix3, Matrix4, Vec2 and MathUtil with hand-worked numbers: row and
 * column order, column-major output for GL, the ortho depth mapping, and whether an operation
 * writes into its operand.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import com.lansavan.planetslivewallpaper.WallpaperHost;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineMathTest {
    /**
     * Tolerance for float comparisons.
     */
    private static final float E = 1e-5f;

    @Test
    public void backgroundCoversWideAndTallScreensAtDepthTenAndThePlanetStaysRound() throws Exception {
        WallpaperHost.start();
        WallpaperRenderer renderer = WallpaperRenderer.getInstance();
        // vertexBuffer is private to Sprite, so it is read by reflection.
        Field buffer = Sprite.class.getDeclaredField("vertexBuffer");
        buffer.setAccessible(true);
        for (int[] size : new int[][] {{1920, 1080}, {1080, 1920}}) {
            renderer.onSurfaceChanged(null, size[0], size[1]);
            float[] mvp = renderer.state.mvp.getValues();
            FloatBuffer quad = (FloatBuffer) buffer.get(renderer.background);
            // Four corners of three floats each, 12 floats in all.
            for (int i = 0; i < 12; i += 3) {
                float[] clip = new float[4];
                Matrix.multiplyMV(clip, 0, mvp, 0, new float[] {quad.get(i), quad.get(i + 1), quad.get(i + 2), 1}, 0);
                // Each corner must land exactly on the screen edge (clip x and y of plus or minus
                // 1, with the sign of the sprite's own vertex), so the background fills the screen
                // with no border or overflow.
                assertEquals(Math.signum(renderer.background.vertices[i]), clip[0], E);
                assertEquals(Math.signum(renderer.background.vertices[i + 1]), clip[1], E);
                // Depth strictly inside -1 to 1 keeps the quad from being clipped by the near or
                // far plane.
                assertTrue(Math.abs(clip[2]) < 1);
            }
            // Equal pixels per unit on both axes keeps the planet round: at 1920 by 1080, mvp[5]
            // must be 1920 / 1080 times mvp[0].
            assertEquals(mvp[0] * size[0], mvp[5] * size[1], 1e-3f);
        }
    }

    @Test
    public void matrix3ReadsRowByRowAndMultipliesInOrder() {
        Matrix3 m = new Matrix3();
        // setCell(row, column, value): 2 in row 0, column 1 makes x' = x + 2y, which is 3 for (1,
        // 1, 1).
        m.setCell(0, 1, 2);
        Vec3 v = m.transform(new Vec3(1, 1, 1));
        assertArrayEquals(new float[] {3, 1, 1}, v.coords, E);

        Matrix3 scale = new Matrix3();
        scale.setCell(1, 1, 5);
        // (m * scale) gives x = 1 + 2 * 5 for (1, 1, 1); (scale * m) would give 3.
        assertEquals(11, m.multiplyBy(scale).transform(new Vec3(1, 1, 1)).getX(), E);
        // reset() returns the same matrix as identity, so (1, 1, 1) keeps x = 1.
        assertEquals(1, m.reset().transform(new Vec3(1, 1, 1)).getX(), E);

        // A quarter turn around the second column (y) takes x to -z.
        Vec3 turned = new Vec3();
        new Matrix3().setAndTransform((float) Math.PI / 2, new Vec3(1, 0, 0), turned);
        assertArrayEquals(new float[] {0, 0, -1}, turned.coords, E);
    }

    @Test
    public void matrix4GivesColumnsForGlAndOrthoKeepsSpriteDepth() {
        Matrix3 m = new Matrix3();
        m.setCell(0, 1, 2);
        // Column-major for GL: row 0, column 1 lands at index 1 * 4 + 0 = 4, the mirrored cell at
        // index 1 stays 0, and the added corner at 15 is 1.
        float[] gl = m.toMatrix4().getValues();
        assertEquals(2, gl[4], E);
        assertEquals(0, gl[1], E);
        assertEquals(1, gl[15], E);

        // Width 4 gives an x scale of 2 / 4 = 0.5, so x = 2 maps to 1 and y = -1 to -1; depth 1
        // (near) maps to -1 and depth 100 (far) to 1, so positive depths in front of the camera
        // stay inside clip space.
        Matrix4 ortho = new Matrix4().setOrtho(-2, 2, -1, 1, 1, 100);
        float[] clip = new float[4];
        Matrix.multiplyMV(clip, 0, ortho.getValues(), 0, new float[] {2, -1, 1, 1}, 0);
        assertArrayEquals(new float[] {1, -1, -1, 1}, clip, E);
        Matrix.multiplyMV(clip, 0, ortho.getValues(), 0, new float[] {0, 0, 100, 1}, 0);
        assertEquals(1, clip[2], E);

        // multiply returns a new matrix and leaves ortho as it was; the product's index 4 is
        // ortho's x scale times m's 2.
        Matrix4 product = ortho.multiply(m.toMatrix4());
        assertEquals(0.5f, ortho.getValues()[0], E);
        assertEquals(0.5f * 2, product.getValues()[4], E);
    }

    @Test
    public void differenceLeavesItsOperandUnlessInPlace() {
        Vec2 a = new Vec2(3, 4);
        // With false, difference returns a new vector, here (3, 4) of length 5, and a keeps x = 3;
        // with true it writes into a, giving 3 - 1 = 2.
        assertEquals(5, MathUtil.length(MathUtil.difference(a, new Vec2(0, 0), false)), E);
        assertEquals(3, a.getX(), E);
        MathUtil.difference(a, new Vec2(1, 1), true);
        assertEquals(2, a.getX(), E);
        assertEquals(-1, MathUtil.clamp(-7, -1, 1), E);
        // A default Vec2Boxed has length 0.
        assertEquals(0, new Vec2Boxed().length(), E);
    }
}
