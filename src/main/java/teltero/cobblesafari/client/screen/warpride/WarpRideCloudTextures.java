/*
 * Builds and selects the two white-with-alpha cloud textures for the warp ride, a tiling wall and
 * a ring. ensure() asks the resource manager for each shipped PNG. If it is there, that location
 * is configured and returned. If not, a procedurally built NativeImage is wrapped in a
 * DynamicTexture and registered under a generated id, at most once per session. wall() and ring()
 * return the last choice, so ensure() must run before the generated ids are drawn. The noise is
 * hashed from integer lattice points, so every build gives the same pixels.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * The cloud textures: the authored PNGs under cobblesafari:textures/gui/warpride/ are
 * used when a resource provides them; otherwise procedural stand-ins are generated here.
 * Everything is white-with-alpha.
 */
public final class WarpRideCloudTextures {

    public static final ResourceLocation AUTHORED_WALL = ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/gui/warpride/cloud_wall.png");
    public static final ResourceLocation AUTHORED_RING = ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/gui/warpride/cloud_ring.png");
    private static final ResourceLocation GENERATED_WALL = ResourceLocation.fromNamespaceAndPath("cobblesafari", "warpride/generated/cloud_wall");
    private static final ResourceLocation GENERATED_RING = ResourceLocation.fromNamespaceAndPath("cobblesafari", "warpride/generated/cloud_ring");

    // rebound to the shipped textures whenever the resources are present
    private static ResourceLocation wall = GENERATED_WALL;
    private static ResourceLocation ring = GENERATED_RING;

    public static ResourceLocation wall() { return wall; }
    public static ResourceLocation ring() { return ring; }

    private static final int WALL_SIZE = 256;
    private static final int RING_SIZE = 512;
    private static final int SEED = 0xBF;

    private WarpRideCloudTextures() {}

    /** Uses the shipped textures when the resources are present (they replace the
        generation entirely); otherwise registers the generated versions once. */
    public static void ensure() {
        // Both textures are resolved again on each call, so a resource reload that adds or drops a
        // PNG changes the next result of wall() or ring().
        wall = resolve(AUTHORED_WALL, GENERATED_WALL, true);
        ring = resolve(AUTHORED_RING, GENERATED_RING, false);
    }

    private static ResourceLocation resolve(ResourceLocation authored, ResourceLocation generated, boolean isWall) {
        Minecraft mc = Minecraft.getInstance();
        // A shipped texture gets the same linear filter and repeat wrapping as a generated one, so
        // the two kinds sample alike.
        if (mc.getResourceManager().getResource(authored).isPresent()) {
            configure(mc.getTextureManager().getTexture(authored));
            return authored;
        }
        // The flag is set before building, so repeated calls never rebuild the image. A generated
        // texture stays registered even after a shipped PNG takes over.
        if (isWall && !wallGenerated) { wallGenerated = true; register(generated, buildWall()); }
        else if (!isWall && !ringGenerated) { ringGenerated = true; register(generated, buildRing()); }
        return generated;
    }

    private static boolean wallGenerated;
    private static boolean ringGenerated;

    private static void register(ResourceLocation id, NativeImage image) {
        DynamicTexture texture = new DynamicTexture(image);
        Minecraft.getInstance().getTextureManager().register(id, texture);
        configure(texture);
    }

    /** Linear filtering and REPEAT wrapping on both axes (GL_TEXTURE_2D, WRAP_S/WRAP_T, GL_REPEAT). */
    private static void configure(AbstractTexture texture) {
        // Blur on and mipmaps off give plain linear filtering.
        texture.setFilter(true, false);
        // _texParameter acts on the currently bound texture, so the bind must come first.
        texture.bind();
        GlStateManager._texParameter(3553, 10242, 10497);
        GlStateManager._texParameter(3553, 10243, 10497);
    }

    /** Periodic value noise over the 256 px texture, so the wall tiles seamlessly. */
    private static NativeImage buildWall() {
        NativeImage image = new NativeImage(WALL_SIZE, WALL_SIZE, false);
        for (int y = 0; y < WALL_SIZE; y++) {
            for (int x = 0; x < WALL_SIZE; x++) {
                double n = 0.0, amp = 0.5, sum = 0.0;
                int base = 8;
                for (int octave = 0; octave < 5; octave++) {
                    // The cell counts are 8, 16, 32, 64 and 128, and each divides 256. For cells 8
                    // and x = 255, u is about 7.97, and the next lattice column wraps to 0, so the
                    // texture tiles seamlessly.
                    int cells = base << octave;
                    double u = x / (double) WALL_SIZE * cells;
                    double v = y / (double) WALL_SIZE * cells;
                    n += amp * wrappedNoise(u, v, cells);
                    sum += amp;
                    amp *= 0.5;
                }
                // The amplitudes sum to 0.96875, so dividing by them maps the value back into [0,
                // 1]. For example, 0.42 gives alpha 0, 0.57 gives 0.5 and 0.72 or more gives 1.
                double value = n / sum;
                // Broad, soft masses: wide smoothstep semi-transparency between clear sky and cloud.
                double m = smooth(clamp01((value - 0.42) / 0.30));
                image.setPixelRGBA(x, y, whiteWithAlpha(m));
            }
        }
        return image;
    }

    /** A soft cloud band around a circle of radius RING_RADIUS (in normalized texture
        space), with a Gaussian radial falloff modulated by angular noise. */
    public static final float RING_RADIUS = 0.80f;
    private static final double RING_WIDTH = 0.070;

    private static NativeImage buildRing() {
        NativeImage image = new NativeImage(RING_SIZE, RING_SIZE, false);
        for (int y = 0; y < RING_SIZE; y++) {
            for (int x = 0; x < RING_SIZE; x++) {
                // Samples at pixel centres are mapped into [-1, 1]. Pixel 0 gives about -0.998, so
                // the grid is symmetric about the centre.
                double u = (x + 0.5) / RING_SIZE * 2.0 - 1.0;
                double v = (y + 0.5) / RING_SIZE * 2.0 - 1.0;
                double rr = Math.hypot(u, v);
                // dz counts ring widths from the circle. At rr 0.80 it is 0 and radial is 1. At rr
                // 0.87 it is 1 and radial is exp(-2.2), about 0.11.
                double dz = (rr - RING_RADIUS) / RING_WIDTH;
                // Soft outward falloff: the ring is a broad haze, not a hard edge.
                double radial = Math.exp(-dz * dz * 2.2);
                double value = 0.0;
                // Noise is skipped where the band is negligible. This means |dz| greater than
                // about 1.62, or roughly 0.114 from the radius.
                if (radial > 0.003) {
                    // Feeding cos and sin rather than the raw angle traces a circle through noise
                    // space, so there is no seam where atan2 jumps from pi to -pi.
                    double angle = Math.atan2(v, u);
                    // Angle drives the first two noise axes, radius the third.
                    double mid = fbm3(Math.cos(angle) * 2.6 + 5.0, Math.sin(angle) * 2.6 + 5.0,
                            rr * 4.5, 5);
                    double m = smooth(clamp01((mid - 0.42) / 0.30));
                    value = radial * m;
                }
                image.setPixelRGBA(x, y, whiteWithAlpha(value));
            }
        }
        return image;
    }

    private static int whiteWithAlpha(double alpha) {
        // Alpha is clamped before scaling, so out-of-range values saturate. For example, 0.5
        // rounds to 128.
        int a = (int) Math.round(clamp01(alpha) * 255.0);
        // All 24 colour bits are set, so the channel order inside them doesn't matter. Only the
        // top byte varies.
        return (a << 24) | 0xFFFFFF;
    }

    // --- noise (deterministic) ---

    private static double fbm3(double x, double y, double z, int octaves) {
        // The frequency grows by 2.03 per octave, not exactly 2, and the total is normalized by
        // the amplitude sum as in the wall.
        double total = 0.0, amplitude = 0.5, frequency = 1.0, sum = 0.0;
        for (int octave = 0; octave < octaves; octave++) {
            total += amplitude * noise3(x * frequency, y * frequency, z * frequency);
            sum += amplitude;
            amplitude *= 0.5;
            frequency *= 2.03;
        }
        return total / sum;
    }

    private static double noise3(double x, double y, double z) {
        // Math.floor rather than a cast keeps the correct lattice cell for negative coordinates.
        int xi = (int) Math.floor(x), yi = (int) Math.floor(y), zi = (int) Math.floor(z);
        // Smoothstep on the fractional part gives zero slope at cell edges, which hides the
        // lattice grid.
        double fx = smooth(x - xi), fy = smooth(y - yi), fz = smooth(z - zi);
        // Trilinear blend: x then y on the near z face, the same on the far face, then z.
        double a = lerp(lerp(hash(xi, yi, zi), hash(xi + 1, yi, zi), fx),
                lerp(hash(xi, yi + 1, zi), hash(xi + 1, yi + 1, zi), fx), fy);
        double b = lerp(lerp(hash(xi, yi, zi + 1), hash(xi + 1, yi, zi + 1), fx),
                lerp(hash(xi, yi + 1, zi + 1), hash(xi + 1, yi + 1, zi + 1), fx), fy);
        return lerp(a, b, fz);
    }

    private static double wrappedNoise(double x, double y, int period) {
        int xi = (int) Math.floor(x), yi = (int) Math.floor(y);
        double fx = smooth(x - xi), fy = smooth(y - yi);
        // floorMod keeps indices in [0, period), so the last cell blends into cell 0.
        int x0 = Math.floorMod(xi, period), x1 = Math.floorMod(xi + 1, period);
        int y0 = Math.floorMod(yi, period), y1 = Math.floorMod(yi + 1, period);
        // z is fixed at 7, so this 2D noise reuses the 3D hash.
        return lerp(lerp(hash(x0, y0, 7), hash(x1, y0, 7), fx),
                lerp(hash(x0, y1, 7), hash(x1, y1, 7), fx), fy);
    }

    private static double hash(int x, int y, int z) {
        // Java int arithmetic wraps on overflow, so these products mix the bits without error.
        int h = x * 374761393 + y * 668265263 + z * (int) 2147483647L + (int) 382178273L;
        h = (h ^ (h >>> 13)) * 1274126177;
        h = h ^ (h >>> 16);
        // The low 16 bits are scaled to [0, 1]. 0xFFFF gives exactly 1.0.
        return ((h & 0xFFFF) / 65535.0);
    }

    /**
     * Maps 0 to 0, 0.5 to 0.5 and 1 to 1, with flat ends. Callers clamp first where the input can
     * leave [0, 1].
     */
    private static double smooth(double t) { return t * t * (3.0 - 2.0 * t); }
    private static double lerp(double a, double b, double t) { return a + (b - a) * t; }
    private static double clamp01(double v) { return Math.max(0.0, Math.min(1.0, v)); }
}
