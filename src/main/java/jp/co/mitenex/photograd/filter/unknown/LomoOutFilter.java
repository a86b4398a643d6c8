/*
 * Builds a fixed chain of GPU filters and hands it to MixOriginalFilterGroup: a BSCFilter with
 * arguments 1.0, 1.5 and 1.5, a vertical then a horizontal LinearBlurFilter, and a
 * CenterFocusFilter.
 */
package jp.co.mitenex.photograd.filter.unknown;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.mitenex.photograd.filter.BSCFilter;
import jp.co.mitenex.photograd.filter.blur.CenterFocusFilter;
import jp.co.mitenex.photograd.filter.blur.LinearBlurFilter;
import jp.co.mitenex.photograd.filter.mixer.MixOriginalFilterGroup;

public class LomoOutFilter extends MixOriginalFilterGroup {
    public LomoOutFilter() {
        // Double-brace initialisation creates an anonymous ArrayList subclass and fills it when
        // the constructor runs.
        super(new ArrayList<GPUImageFilter>() {{
            add(new BSCFilter(1.0f, 1.5f, 1.5f));
            add(new LinearBlurFilter(LinearBlurFilter.Orientation.VERTICAL));
            add(new LinearBlurFilter(LinearBlurFilter.Orientation.HORIZONTAL));
            add(new CenterFocusFilter());
        }});
    }
}
