// Stand-in for the maker's anka RPC local registry (not rebuilt): nothing to keep.
package com.yy.anka.io.registry.impl;

import com.yy.anka.io.registry.Registry;

public class LocalRegistry implements Registry {
}
