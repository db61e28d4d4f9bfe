// Stand-in for the maker's anka Spring lookup of handler beans (not rebuilt): nothing to keep.
package com.yy.anka.io.spring;

public class SpringIocSupport {
}
