// Stand-in for the maker's anka interceptor holder (not rebuilt): nothing to keep.
package com.yy.anka.io.core.invoke.interceptor;

public class InterceptorWrapper {
}
