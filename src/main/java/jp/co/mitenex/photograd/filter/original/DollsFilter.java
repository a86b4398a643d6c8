/*
 * Fixes the three floats 1.3, 0.3 and 1.1 passed to BSCFilter.
 */
package jp.co.mitenex.photograd.filter.original;

import jp.co.mitenex.photograd.filter.BSCFilter;

/**
 * オリジナルフィルター（ドールフィルター）
 */
public class DollsFilter extends BSCFilter {

    public DollsFilter() {
        super(1.3f, 0.3f, 1.1f);
    }
}
