// Stand-in for the maker's anka S2S registration trigger type (not rebuilt).
package com.yy.anka.io.core.spi;

public interface S2SRegisterTrigger {
}
