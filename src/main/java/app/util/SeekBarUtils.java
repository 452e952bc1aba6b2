/*
 * Static helpers that set the progress of IndicatorSeekBar sliders, tint the warm-white thumb by
 * blending linearly between two fixed colours, switch fine tuning and the indicator text, and
 * build preset-to-percent tables for trim, start-up and max levels. Callers pick the plain or
 * warm-white path with a boolean flag, and the tables are built anew on each call.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * The level and warm-white slider helpers of the device screens, and the preset tables of the
 * trim, start-up and max levels that DIN and push devices report as preset numbers.
 */
public class SeekBarUtils {

    /** Warm-white indexes run from 0 (2700 K) to 51 (6500 K), as Device.getKelvinStandard. */
    public static final int WARM_WHITE_MAX = 51;

    public static final int COLOR_WARM = Color.rgb(0xff, 0xa7, 0x57);
    public static final int COLOR_COLD = Color.rgb(0xf5, 0xf3, 0xff);

    /**
     * The thumb's colour of a warm-white index, blended from warm to cold; indexes out of range
     * take the nearest end.
     */
    public static int getWarmWhiteColor(int warmWhite) {
        // Clamps to 0..51, then scales to a fraction: index 0 gives 0 (pure warm colour), 51 gives
        // 1 (pure cold), 60 clamps to 51 and -3 clamps to 0.
        float f = Math.max(0, Math.min(WARM_WHITE_MAX, warmWhite)) / (float) WARM_WHITE_MAX;
        // Each channel moves from the warm value toward the cold one by that fraction and is
        // rounded to an integer.
        return Color.rgb(Math.round(Color.red(COLOR_WARM) + f * (Color.red(COLOR_COLD) - Color.red(COLOR_WARM))),
                Math.round(Color.green(COLOR_WARM) + f * (Color.green(COLOR_COLD) - Color.green(COLOR_WARM))),
                Math.round(Color.blue(COLOR_WARM) + f * (Color.blue(COLOR_COLD) - Color.blue(COLOR_WARM))));
    }

    public static void setProgress(IndicatorSeekBar seekBar, int level) {
        seekBar.setProgress(level);
    }

    /** Moves the warm-white slider and gives its thumb the colour of that warm white. */
    public static void setWarmWhiteProgress(IndicatorSeekBar seekBar, int warmWhite) {
        seekBar.setProgress(warmWhite);
        // The tint is redone on every move, so the thumb's colour always matches the last index
        // set here.
        seekBar.setThumbTintList(ColorStateList.valueOf(getWarmWhiteColor(warmWhite)));
    }

    public static void setSeekBarValue(IndicatorSeekBar seekBar, int value, boolean warmWhite) {
        if (warmWhite) {
            setWarmWhiteProgress(seekBar, value);
        } else {
            setProgress(seekBar, value);
        }
    }

    public static void setSeekBarProgress(IndicatorSeekBar seekBar, int value, boolean warmWhite) {
        setSeekBarValue(seekBar, value, warmWhite);
    }

    /**
     * Fine tuning on or off; the indicator shows the level in percent, or for the warm-white
     * slider the listener's text (its kelvin).
     */
    public static void setTuningMode(IndicatorSeekBar seekBar, boolean fineTuning, boolean warmWhite) {
        seekBar.setFineTuning(fineTuning);
        seekBar.setIndicatorTextFormat(warmWhite ? "${FUNCTION} K" : "${PROGRESS} %");
    }

    /*
     * Preset p of a device stands for a point of one brightness scale on which 422 is the full
     * level: trim and start-up presets at 3p + 22, max presets at p + 322
     * (Device.getCircadianBrightness maps them back the same way). Trim levels go in half
     * percents, max levels in whole percents, so neighbouring presets can share a level.
     */

    /** Preset (0 to 100) to trim or start-up level in percent. */
    public static Multimap<Integer, Float> trimLevelsByPreset() {
        Multimap<Integer, Float> levels = ArrayListMultimap.create();
        for (int preset = 0; preset <= 100; preset++) {
            // Example: preset 0 gives 22 × 200 / 422 ≈ 10.43, rounded to 10 and halved to 5.0 %;
            // preset 100 gives 322 × 200 / 422 ≈ 152.6, rounded to 153, so 76.5 %. Scaling by 200
            // and halving rounds to the nearest half percent.
            levels.put(preset, Math.round((3 * preset + 22) * 200 / 422f) / 2f);
        }
        return levels;
    }

    /** Preset (0 to 100) to max level in percent. */
    public static Multimap<Integer, Integer> maxLevelsByPreset() {
        Multimap<Integer, Integer> levels = ArrayListMultimap.create();
        for (int preset = 0; preset <= 100; preset++) {
            // Example: preset 0 gives 322 × 100 / 422 ≈ 76.3, so 76 %; presets 1 and 2 both round
            // to 77 %; preset 100 gives exactly 100 %. Each preset key holds exactly one value.
            levels.put(preset, Math.round((preset + 322) * 100 / 422f));
        }
        return levels;
    }
}
