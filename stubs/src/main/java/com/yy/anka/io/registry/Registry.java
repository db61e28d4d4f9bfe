// Stand-in for the maker's anka RPC registry type (not rebuilt): the supertype of LocalRegistry and S2sRegistry.
package com.yy.anka.io.registry;

public interface Registry {
}
