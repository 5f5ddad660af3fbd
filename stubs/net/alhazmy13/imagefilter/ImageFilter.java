// Stand-in, written for this project, for the net.alhazmy13 image filter library
// (only the members the app calls). The original library is not available here; this
// plain-Java version applies each filter to the pixels and returns a new ARGB_8888 bitmap.
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;

import java.util.Random;

public class ImageFilter {

    public enum Filter {
        GRAY, RELIEF, AVERAGE_BLUR, OIL, NEON, PIXELATE, TV, INVERT, BLOCK, OLD, SHARPEN,
        LIGHT, LOMO, HDR, GAUSSIAN_BLUR, SOFT_GLOW, SKETCH, MOTION_BLUR, GOTHAM
    }

    private static final int[] SOBEL_X = {-1, 0, 1, -2, 0, 2, -1, 0, 1};

    /** Returns a new ARGB_8888 bitmap of the same size; the source is not modified. */
    public static Bitmap applyFilter(Bitmap src, Filter filter, Object... options) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        int[] o;
        switch (filter) {
            case RELIEF:
                o = conv(p, w, h, new double[] {-1, -1, 0, -1, 0, 1, 0, 1, 1}, 3, 3, 128); // emboss
                break;
            case SHARPEN:
                o = conv(p, w, h, new double[] {0, -1, 0, -1, 5, -1, 0, -1, 0}, 3, 3, 0);
                break;
            case AVERAGE_BLUR:
                o = blur(p, w, h, line(Math.max(1, (int) opt(options, 0, 3)) | 1, 1)); // odd size stays centred
                break;
            case GAUSSIAN_BLUR:
                o = blur(p, w, h, gaussKernel(opt(options, 0, 1.0)));
                break;
            case MOTION_BLUR: { // horizontal line of `length` samples, `step` pixels apart
                int len = Math.max(1, (int) opt(options, 0, 5)), step = Math.max(1, Math.abs((int) opt(options, 1, 1)));
                double[] k = line(len, step);
                o = conv(p, w, h, k, k.length, 1, 0);
                break;
            }
            case OIL:
                o = oil(p, w, h, Math.max(1, (int) opt(options, 0, 5)), 20);
                break;
            case PIXELATE:
                o = pixelate(p, w, h, Math.max(1, (int) opt(options, 0, 8)));
                break;
            case HDR:
            case SOFT_GLOW:
            case SKETCH:
                o = point(filter, p, blur(p, w, h, gaussKernel(filter == Filter.SKETCH ? 2.0 : 3.0)), w, h, options);
                break;
            default:
                o = point(filter, p, p, w, h, options);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(o, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Filters that change each pixel on its own, from its position and (for HDR, SOFT_GLOW and
     * SKETCH) the same pixel of the blurred copy bl: one loop, one switch.
     */
    private static int[] point(Filter f, int[] p, int[] bl, int w, int h, Object[] opts) {
        int[] o = new int[p.length];
        Random rnd = new Random(12345);
        double cx = w / 2.0, cy = h / 2.0, maxD = Math.hypot(cx, cy);
        double lx = opt(opts, 0, cx), ly = opt(opts, 1, cy), lr = Math.max(1.0, opt(opts, 2, Math.min(cx, cy)));
        double lomoR = opt(opts, 0, Math.min(cx, cy)), glow = Math.max(0.0, Math.min(1.0, opt(opts, 0, 0.5)));
        for (int y = 0; y < h; y++) {
            int rowNoise = rnd.nextInt(31) - 15;
            for (int x = 0; x < w; x++) {
                int i = y * w + x, c = p[i], q = bl[i], gv = gray(c);
                double cr = r(c), cg = g(c), cb = b(c), nr = cr, ng = cg, nb = cb;
                switch (f) {
                    case GRAY:
                        nr = ng = nb = gv;
                        break;
                    case INVERT:
                        nr = 255 - cr; ng = 255 - cg; nb = 255 - cb;
                        break;
                    case BLOCK:
                        nr = ng = nb = gv >= 128 ? 255 : 0;
                        break;
                    case OLD: // sepia
                        nr = 0.393 * cr + 0.769 * cg + 0.189 * cb;
                        ng = 0.349 * cr + 0.686 * cg + 0.168 * cb;
                        nb = 0.272 * cr + 0.534 * cg + 0.131 * cb;
                        break;
                    case TV: { // odd rows darkened, plus per-row and per-pixel noise
                        double k = (y % 2 == 1) ? 0.55 : 1.0, n = rowNoise + rnd.nextInt(21) - 10;
                        nr = cr * k + n; ng = cg * k + n; nb = cb * k + n;
                        break;
                    }
                    case LIGHT: { // up to +150 brightness at the centre, fading to 0 at the radius
                        double d = Math.hypot(x - lx, y - ly), add = d < lr ? 150.0 * (1.0 - d / lr) : 0.0;
                        nr = cr + add; ng = cg + add; nb = cb + add;
                        break;
                    }
                    case LOMO: { // mild contrast boost; darken up to 80% from the radius out to the corners
                        double d = Math.hypot(x - cx, y - cy);
                        double t = d <= lomoR ? 0.0 : maxD > lomoR ? Math.min(1.0, (d - lomoR) / (maxD - lomoR)) : 1.0;
                        double k = 1.0 - 0.8 * t;
                        nr = contrast(cr, 1.2) * k; ng = contrast(cg, 1.2) * k; nb = contrast(cb, 1.2) * k;
                        break;
                    }
                    case GOTHAM: // half desaturated, high contrast, cooled towards blue
                        nr = contrast((cr + gv) / 2.0, 1.4) * 0.85;
                        ng = contrast((cg + gv) / 2.0, 1.4) * 0.95;
                        nb = contrast((cb + gv) / 2.0, 1.4) * 1.1 + 15;
                        break;
                    case NEON: { // Sobel edge strength of the gray image, in the given colour on black
                        int gx = 0, gy = 0;
                        for (int j = 0; j < 9; j++) {
                            int v = gray(at(p, w, h, x + j % 3 - 1, y + j / 3 - 1));
                            gx += SOBEL_X[j] * v;
                            gy += SOBEL_X[(j % 3) * 3 + j / 3] * v; // transposed kernel
                        }
                        double m = Math.min(255.0, Math.sqrt(gx * gx + gy * gy)) / 255.0;
                        nr = opt(opts, 0, 255) * m; ng = opt(opts, 1, 255) * m; nb = opt(opts, 2, 255) * m;
                        break;
                    }
                    case HDR: // local contrast: add back 1.5 x (pixel - blurred pixel)
                        nr = cr + 1.5 * (cr - r(q)); ng = cg + 1.5 * (cg - g(q)); nb = cb + 1.5 * (cb - b(q));
                        break;
                    case SOFT_GLOW: // screen-blend the blurred copy, brightened 1.3x, weighted by strength
                        nr = cr + glow * (screen(cr, 1.3 * r(q)) - cr);
                        ng = cg + glow * (screen(cg, 1.3 * g(q)) - cg);
                        nb = cb + glow * (screen(cb, 1.3 * b(q)) - cb);
                        break;
                    case SKETCH: // gray colour-dodged with its blurred inverse: gray * 255 / blurred gray
                        nr = ng = nb = gray(q) == 0 ? 255 : Math.min(255.0, gv * 255.0 / gray(q));
                        break;
                    default:
                        break;
                }
                o[i] = argb(a(c), nr, ng, nb);
            }
        }
        return o;
    }

    private static double opt(Object[] o, int i, double def) {
        return (o != null && i < o.length && o[i] instanceof Number) ? ((Number) o[i]).doubleValue() : def;
    }

    private static int a(int c) { return (c >>> 24) & 255; }
    private static int r(int c) { return (c >> 16) & 255; }
    private static int g(int c) { return (c >> 8) & 255; }
    private static int b(int c) { return c & 255; }

    private static int gray(int c) {
        return (int) Math.round(0.299 * r(c) + 0.587 * g(c) + 0.114 * b(c));
    }

    private static int clamp(double v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) Math.round(v);
    }

    private static int argb(int a, double r, double g, double b) {
        return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static double contrast(double v, double k) {
        return (v - 128) * k + 128;
    }

    private static double screen(double x, double y) {
        return 255 - (255 - x) * (255 - Math.min(255.0, y)) / 255.0;
    }

    /** Value at (x, y) with coordinates clamped to the image edge. */
    private static int at(int[] v, int w, int h, int x, int y) {
        x = x < 0 ? 0 : x >= w ? w - 1 : x;
        y = y < 0 ? 0 : y >= h ? h - 1 : y;
        return v[y * w + x];
    }

    /** 1-D averaging kernel: n equal weights, step apart (step 1 is a box). */
    private static double[] line(int n, int step) {
        double[] k = new double[(n - 1) * step + 1];
        for (int i = 0; i < n; i++) {
            k[i * step] = 1.0 / n;
        }
        return k;
    }

    private static double[] gaussKernel(double sigma) {
        sigma = Math.max(0.1, sigma);
        int rad = (int) Math.ceil(3 * sigma);
        double[] k = new double[2 * rad + 1];
        double sum = 0;
        for (int i = -rad; i <= rad; i++) {
            k[i + rad] = Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += k[i + rad];
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        return k;
    }

    /** Separable blur: the same 1-D kernel horizontally, then vertically. */
    private static int[] blur(int[] p, int w, int h, double[] k) {
        return conv(conv(p, w, h, k, k.length, 1, 0), w, h, k, 1, k.length, 0);
    }

    /** Convolution with a kw x kh kernel (row by row) centred on each pixel; edges are clamped. */
    private static int[] conv(int[] p, int w, int h, double[] k, int kw, int kh, double offset) {
        int[] o = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double sr = offset, sg = offset, sb = offset;
                for (int j = 0; j < k.length; j++) {
                    if (k[j] != 0) {
                        int s = at(p, w, h, x + j % kw - kw / 2, y + j / kw - kh / 2);
                        sr += k[j] * r(s);
                        sg += k[j] * g(s);
                        sb += k[j] * b(s);
                    }
                }
                o[y * w + x] = argb(a(p[y * w + x]), sr, sg, sb);
            }
        }
        return o;
    }

    /** Each s x s block filled with its mean colour. */
    private static int[] pixelate(int[] p, int w, int h, int s) {
        int bw = (w + s - 1) / s;
        long[] sum = new long[4 * bw * ((h + s - 1) / s)]; // r, g, b, count per block
        int[] o = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int k = 4 * ((i / w / s) * bw + i % w / s);
            sum[k] += r(p[i]); sum[k + 1] += g(p[i]); sum[k + 2] += b(p[i]); sum[k + 3]++;
        }
        for (int i = 0; i < p.length; i++) {
            int k = 4 * ((i / w / s) * bw + i % w / s);
            double n = sum[k + 3];
            o[i] = argb(a(p[i]), sum[k] / n, sum[k + 1] / n, sum[k + 2] / n);
        }
        return o;
    }

    /** Oil painting: each pixel takes the mean colour of the most frequent intensity bucket nearby. */
    private static int[] oil(int[] p, int w, int h, int rad, int levels) {
        int[] o = new int[p.length], lv = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            lv[i] = gray(p[i]) * levels / 256;
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int[] cnt = new int[levels];
                long[] sr = new long[levels], sg = new long[levels], sb = new long[levels];
                for (int yy = Math.max(0, y - rad); yy <= Math.min(h - 1, y + rad); yy++) {
                    for (int xx = Math.max(0, x - rad); xx <= Math.min(w - 1, x + rad); xx++) {
                        int i = yy * w + xx, l = lv[i];
                        cnt[l]++;
                        sr[l] += r(p[i]);
                        sg[l] += g(p[i]);
                        sb[l] += b(p[i]);
                    }
                }
                int best = 0;
                for (int l = 1; l < levels; l++) {
                    best = cnt[l] > cnt[best] ? l : best;
                }
                o[y * w + x] = argb(a(p[y * w + x]), (double) sr[best] / cnt[best],
                        (double) sg[best] / cnt[best], (double) sb[best] / cnt[best]);
            }
        }
        return o;
    }
}
