/*
 * Converts Android color ints and 0–255 RGB to and from an HSL form (hue in degrees, saturation
 * and lightness on a 0–255 scale), and to a 12-character string of three 4-hex-digit fields, each
 * scaled to 0–65535. Packing runs color, then RGB2HSL, then scaling, then hex. Unpacking runs
 * parseHsl, which rescales and calls HSL2RGB, which reads each channel from RGBFromHue. All
 * methods are static and share no state.
 */
package com.dradafen.radar.common;

import android.graphics.Color;

import com.dradafen.radar.common.app.AppHelper;
import com.telink.ble.mesh.util.LogUtil;

import java.util.Locale;

public class ColorUtils {

    private static final String TAG = "ColorUtils";

    /**
     * Works on a 256-based scale. L is the mean of the largest and smallest channel, S uses a
     * formula chosen by which half L falls in, and H comes from per-channel distances offset by
     * the sector of the largest channel. Example: (255,0,0) gives L=127.5, S=256 capped to 255,
     * and del_G=del_B=240, so H=0.
     */
    public static float[] RGB2HSL(int r, int g, int b) {
        float H = 0;
        float S = 0;
        float L = 0;
        float comp_max, comp_min;
        float del_R, del_G, del_B;

        comp_max = Math.max(r, Math.max(b, g));
        comp_min = Math.min(r, Math.min(b, g));


        L = (comp_max + comp_min) / 2;
        if (comp_max == comp_min) {
            S = 0f;
            H = 0f;
        } else {
            if (L < 128) {
                S = 256 * (comp_max - comp_min) / (comp_max + comp_min);
            } else {
                S = 256 * (comp_max - comp_min) / (512 - comp_max - comp_min);
            }
            del_R = (((comp_max - r) * 360f / 6f) + ((comp_max - comp_min) * 360f / 2f)) / (comp_max - comp_min);
            del_G = (((comp_max - g) * 360f / 6f) + ((comp_max - comp_min) * 360f / 2f)) / (comp_max - comp_min);
            del_B = (((comp_max - b) * 360f / 6f) + ((comp_max - comp_min) * 360f / 2f)) / (comp_max - comp_min);
            if (r == comp_max) {
                H = del_B - del_G;
            } else if (g == comp_max) {
                H = 120f + del_R - del_B;
            } else if (b == comp_max) {
                H = 240f + del_G - del_R;
            }
            // A single wrap is enough to bring H into 0–360; for example, green (0,255,0) gives
            // 120+240-240=120.
            if (H < 0)
                H += 360;
            if (H >= 360)
                H -= 360;

            if (L >= 256)
                L = 255;
            if (S >= 256)
                S = 255;
        }
        return new float[]{H, S, L};
    }


    /**
     * HSL（H 0-360，S/L 0-255）转 RGB
     */
    public static int[] HSL2RGB(int h, int s, int l) {
        // temp1 is the upper level and temp2 the lower; each channel is read from the hue curve at
        // its own 120-degree offset, then clamped and truncated. Example: h=0, s=255, l=127 gives
        // temp1≈253.5 and temp2≈0.5, so the result is (253,0,0).
        float S = s, L = l, H = h;
        float R, G, B;
        float temp1, temp2;
        if (S == 0) {
            R = L;
            G = L;
            B = L;
        } else {
            if (L < 128) {
                temp1 = ((256 + S) * L) / 256;
            } else {
                temp1 = L + S - (L * S) / 256;
            }
            if (temp1 > 255) {
                temp1 = Math.round(temp1);
            }
            if (temp1 > 254) {
                temp1 = 255;
            }
            temp2 = 2 * L - temp1;
            R = RGBFromHue(temp2, temp1, H + 120);
            G = RGBFromHue(temp2, temp1, H);
            B = RGBFromHue(temp2, temp1, H - 120);
        }
        if (R < 0) {
            R = 0;
        }
        if (R > 255) {
            R = 255;
        }
        if (G < 0) {
            G = 0;
        }
        if (G > 255) {
            G = 255;
        }
        if (B < 0) {
            B = 0;
        }
        if (B > 255) {
            B = 255;
        }
        return new int[]{(int) R, (int) G, (int) B};
    }

    /**
     * Piecewise-linear curve from level a to level b: it rises over 0–60 degrees, holds b up to
     * 180, falls back to a by 240 and holds a up to 360. A single wrap covers the -120 and +120
     * offsets that HSL2RGB adds.
     */
    public static float RGBFromHue(float a, float b, float h) {
        if (h < 0) {
            h += 360;
        }
        if (h >= 360) {
            h -= 360;
        }
        if (h < 60) {
            return a + (b - a) * h / 60;
        } else if (h < 180) {
            return b;
        } else if (h < 240) {
            return a + (b - a) * (240 - h) / 60;
        } else {
            return a;
        }
    }

    /**
     * Alpha is ignored. Hue is scaled by 65535/360 and S and L by 65535/255, then truncated, so
     * red gives {0,65535,32767}.
     */
    public static int[] packHslIntFromColor(int mColor) {
        int R = Color.red(mColor);
        int G = Color.green(mColor);
        int B = Color.blue(mColor);
        LogUtil.d(TAG, "packHsl() called with: R = [" + R + "] G = [" + G + "] B = [" + B + "]");
        float[] hsl = RGB2HSL(R, G, B);
        int[] colorhsl = new int[3];
        colorhsl[0] = (int) ((hsl[0] / 360f) * 65535);
        colorhsl[1] = (int) ((hsl[1] / 255f) * 65535);
        colorhsl[2] = (int) ((hsl[2] / 255f) * 65535);

        LogUtil.d(TAG, "packHsl() called with: H = [" + colorhsl[0] + "] S = [" + colorhsl[1] + "] B = [" + colorhsl[2] + "]");
        return colorhsl;
    }


    /**
     * Builds the string that the parse methods read: green scales to 21845, 65535 and 32767, and
     * %04x formats these as 5555ffff7fff.
     */
    public static String packHsl(int mColor) {
        int R = Color.red(mColor);
        int G = Color.green(mColor);
        int B = Color.blue(mColor);
        LogUtil.d(TAG, "packHsl() called with: R = [" + R + "] G = [" + G + "] B = [" + B + "]");
        float[] hsl = RGB2HSL(R, G, B);
        int[] colorhsl = new int[3];
        colorhsl[0] = (int) ((hsl[0] / 360f) * 65535);
        colorhsl[1] = (int) ((hsl[1] / 255f) * 65535);
        colorhsl[2] = (int) ((hsl[2] / 255f) * 65535);

        LogUtil.d(TAG, "packHsl() called with: H = [" + colorhsl[0] + "] S = [" + colorhsl[1] + "] B = [" + colorhsl[2] + "]");
        StringBuilder stringBuilder = new StringBuilder();
        for (int color : colorhsl) {
            stringBuilder.append(AppHelper.format(Locale.ENGLISH, "%04x", color));
        }
        return stringBuilder.toString();
    }

    public static String packHsl(int[] colorhsl) {
        LogUtil.d(TAG, "packHsl() called with: H = [" + colorhsl[0] + "] S = [" + colorhsl[1] + "] B = [" + colorhsl[2] + "]");
        StringBuilder stringBuilder = new StringBuilder();
        for (int color : colorhsl) {
            stringBuilder.append(AppHelper.format(Locale.ENGLISH, "%04x", color));
        }
        return stringBuilder.toString();
    }

    public static int[] parseHslToHslArray(String hsl) {

        // Null or wrong-length input is logged and replaced by a fixed default instead of failing,
        // but non-hex characters still make Integer.parseInt throw. Values come back raw on the
        // 0–65535 scale.
        if (hsl == null || hsl.length() != 12) {
            LogUtil.e(TAG, "parseHslToHslArray() called with: 不合格的数据 hsl = [" + hsl + "]");
            hsl = "0000ffff7fff";
        }
        String hh = hsl.substring(0, 4);
        String ss = hsl.substring(4, 8);
        String bb = hsl.substring(8);

        int[] hsls = new int[3];
        LogUtil.d(TAG, "parseHsl() called with:hsl=[" + hsl + "] H = [" + Integer.parseInt(hh, 16) + "] S = [" + Integer.parseInt(ss, 16) + "] B = [" + Integer.parseInt(bb, 16) + "]");
        hsls[0] = Integer.parseInt(hh, 16);
        hsls[1] = Integer.parseInt(ss, 16);
        hsls[2] = Integer.parseInt(bb, 16);
        return hsls;
    }

    public static int[] parseHsl(String hsl) {
        // Stays {0,0,0} for null or wrong-length input, unlike parseHslToHslArray, which
        // substitutes a default.
        int[] rgb = new int[3];
        if (hsl != null && hsl.length() == 12) {
            String hh = hsl.substring(0, 4);
            String ss = hsl.substring(4, 8);
            String bb = hsl.substring(8);

            int[] hsls = new int[3];
            LogUtil.d(TAG, "parseHsl() called with:hsl=[" + hsl + "] H = [" + Integer.parseInt(hh, 16) + "] S = [" + Integer.parseInt(ss, 16) + "] B = [" + Integer.parseInt(bb, 16) + "]");
            // Integer scaling truncates: 21845*360/65535 = 120 and 32767*255/65535 = 127. The
            // largest product, 65535*360, still fits in an int.
            hsls[0] = (Integer.parseInt(hh, 16) * 360) / 65535;
            hsls[1] = (Integer.parseInt(ss, 16) * 255) / 65535;
            hsls[2] = (Integer.parseInt(bb, 16) * 255) / 65535;
            rgb = HSL2RGB(hsls[0], hsls[1], hsls[2]);

            int intColor = Color.rgb(rgb[0], rgb[1], rgb[2]);
            LogUtil.i(TAG, "parseHsl" + getColorRgbString(intColor));
        }
        return rgb;
    }

    /**
     * Color.rgb produces an opaque color, so invalid input becomes opaque black.
     */
    public static int parseHslToColor(String hsl) {
        int[] rgb = parseHsl(hsl);
        int intColor = Color.rgb(rgb[0], rgb[1], rgb[2]);
        LogUtil.i(TAG, getColorRgbString(intColor));
        return intColor;
    }


    public static String getColorRgbString(int intColor) {
        int r = Color.red(intColor);
        int g = Color.green(intColor);
        int b = Color.blue(intColor);
        return "(" + r + ","
                + g + ","
                + b + ")";
    }

    /**
     * Uses Android's HSV saturation (0–1), not the HSL scale above, returned as a truncated
     * percentage from 0 to 100.
     */
    public static int getSaturationOfColor(int intColor) {
        float[] pix = new float[3];
        Color.colorToHSV(intColor, pix);
        return (int) (pix[1] * 100);
    }

}
