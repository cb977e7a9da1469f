/*
 * createFilterForType maps each FilterType to a newly built GPUImage filter. FilterAdjuster wraps
 * one such filter and maps a 0..100 percentage linearly onto its parameter, choosing the setter by
 * the filter's runtime class. The two meet only through those classes: filters made for the first
 * eight types match a branch of adjust, while filters made for the last six fall through it and
 * keep the settings given here.
 */
package com.evnonex.photoeditorformen.util;

import android.content.Context;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Creates the editor's GPUImage filters: the adjustable ones of AdjustFragment and the fixed looks
 * of LiveFiltersFragment.
 */
public class GPUImageFilterTools {

    /**
     * BRIGHTNESS through VIGNETTE produce filters that FilterAdjuster can set; GRAYSCALE through
     * VINTAGE are the fixed looks.
     */
    public enum FilterType {
        BRIGHTNESS, CONTRAST, SATURATION, HUE, SHARPEN, WHITE_BALANCE, HIGHLIGHT_SHADOW, VIGNETTE,
        GRAYSCALE, SEPIA, INVERT, EXPOSURE, GAMMA, VINTAGE
    }

    /**
     * Each filter starts neutral or at its usual look; a FilterAdjuster sets the adjustable ones.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // Every call builds a new instance, so two callers never share one filter's settings.
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case HUE:
                return new GPUImageHueFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter();
            case HIGHLIGHT_SHADOW:
                return new GPUImageHighlightShadowFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaFilter();
            case INVERT:
                return new GPUImageColorInvertFilter();
            case EXPOSURE:
                // Fixed value; adjust has no branch for exposure or gamma filters, so it stays as
                // given here.
                return new GPUImageExposureFilter(0.6f);
            case GAMMA:
                return new GPUImageGammaFilter(1.6f);
            case VINTAGE:
                // GPUImageFilterGroup runs its filters in list order, here sepia at 0.7 and then a
                // vignette with default settings; adjust does not match a group, so this look
                // cannot be tuned.
                return new GPUImageFilterGroup(Arrays.asList(new GPUImageSepiaFilter(0.7f), new GPUImageVignetteFilter()));
            default:
                // Reached only if a constant is added to FilterType without a case here.
                throw new IllegalArgumentException("No filter of type " + type);
        }
    }

    /**
     * Sets a filter's strength from a percentage 0..100 spread over its range: brightness -1..1,
     * contrast 0..2, saturation 0..2, hue -180..180 degrees, sharpness -4..4, white balance
     * 2000..8000 K, shadows 0..1, vignette start 0..1. Other filters have nothing to set.
     */
    public static class FilterAdjuster {
        /**
         * Kept by reference, so adjust changes the very filter a view is rendering with.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percentage) {
            // A filter of any other class, including a group, is left unchanged; for example, 50
            // sets brightness 0 and contrast 1.
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1f, 1f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0f, 2f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0f, 2f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percentage, -180f, 180f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4f, 4f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percentage, 2000f, 8000f));
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter).setShadows(range(percentage, 0f, 1f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0f, 1f));
            }
        }

        private static float range(int percentage, float start, float end) {
            // Linear map with no clamping: range(25, 2000, 8000) = 2000 + 6000 * 25 / 100 = 3500,
            // while 150 for brightness gives 2.
            return start + (end - start) * percentage / 100f;
        }
    }
}
