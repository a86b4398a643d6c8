/*
 * Passes a fixed chain of a vertical LinearBlurFilter, a horizontal LinearBlurFilter and a
 * LowFocusFilter to MixOriginalFilterGroup, with no shader of its own.
 */
package jp.co.mitenex.photograd.filter.unknown;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.mitenex.photograd.filter.blur.LinearBlurFilter;
import jp.co.mitenex.photograd.filter.blur.LowFocusFilter;
import jp.co.mitenex.photograd.filter.mixer.MixOriginalFilterGroup;

public class MiniatureFilter extends MixOriginalFilterGroup {
    public MiniatureFilter() {
        // Double-brace initialisation builds the filter list as an anonymous ArrayList subclass
        // during construction.
        super(new ArrayList<GPUImageFilter>() {{
            add(new LinearBlurFilter(LinearBlurFilter.Orientation.VERTICAL));
            add(new LinearBlurFilter(LinearBlurFilter.Orientation.HORIZONTAL));
            add(new LowFocusFilter());
        }});
    }
}
