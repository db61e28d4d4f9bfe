// Stand-in for the maker's anka ping service (not rebuilt): nothing to keep.
package com.yy.anka.io.core.ping;

public class AnkaPingpongServiceImpl {
}
