/*
 * Builds a seeded permutation table once, then computes 2D gradient noise from it. Each point
 * hashes the four corners of its grid cell through the table, takes a diagonal gradient's dot
 * product with its offset to each corner, and blends the four results with a smoothed weight.
 * noise2dNormalized maps the -1..1 result into 0..1.
 */
package teltero.cobblesafari.underground.logic;

import java.util.Random;

/**
 * Seeded 2D gradient (Perlin) noise: the same seed gives the same pattern; neighbouring points get close values.
 */
public final class PerlinNoise {

    private final int[] perm = new int[512];

    public PerlinNoise(long seed) {
        int[] p = new int[256];
        for (int i = 0; i < 256; i++) {
            p[i] = i;
        }
        Random random = new Random(seed);
        // A Fisher–Yates shuffle of 0..255 driven by a seeded java.util.Random, so the same seed
        // always yields the same table.
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        // The table is doubled to 512 entries, so an index such as (xi & 255) + perm[...], which
        // can reach 510, needs no second wrap.
        for (int i = 0; i < 512; i++) {
            perm[i] = p[i & 255];
        }
    }

    /** The noise at (x, y) mapped to 0..1; 0.5 is the mean, and it is exactly 0.5 at whole coordinates. */
    public double noise2dNormalized(double x, double y) {
        return Math.clamp((noise2d(x, y) + 1.0) / 2.0, 0.0, 1.0);
    }

    private double noise2d(double x, double y) {
        int xi = (int) Math.floor(x);
        int yi = (int) Math.floor(y);
        double xf = x - xi;
        double yf = y - yi;
        int a = perm[(xi & 255) + perm[yi & 255]];
        int b = perm[((xi + 1) & 255) + perm[yi & 255]];
        int c = perm[(xi & 255) + perm[(yi + 1) & 255]];
        int d = perm[((xi + 1) & 255) + perm[(yi + 1) & 255]];
        double u = fade(xf);
        double v = fade(yf);
        double bottom = lerp(u, grad(a, xf, yf), grad(b, xf - 1, yf));
        double top = lerp(u, grad(c, xf, yf - 1), grad(d, xf - 1, yf - 1));
        // With the four diagonal gradients the result stays within -1..1.
        return lerp(v, bottom, top);
    }

    private static double fade(double t) {
        // This is 6t^5 - 15t^4 + 10t^3. It is 0 at t = 0 and 1 at t = 1, with flat slopes at both
        // ends, so neighbouring cells join smoothly.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    private static double grad(int hash, double x, double y) {
        // The hash's low two bits choose one of the four gradients (±1, ±1).
        return ((hash & 1) == 0 ? x : -x) + ((hash & 2) == 0 ? y : -y);
    }
}
