/*
 * Fixes the three floats 1.495, 1.365 and 1.121 passed to BSCFilter.
 */
package jp.co.mitenex.photograd.filter.original;

import jp.co.mitenex.photograd.filter.BSCFilter;

/**
 * オリジナルフィルター（スマイルフィルター）
 */
public class SmileFilter extends BSCFilter {

    public SmileFilter() {
        super(1.495f, 1.365f, 1.121f);
    }

}
