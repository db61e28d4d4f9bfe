// Stand-in for the maker's anka error handler type (not rebuilt).
package com.yy.anka.io.netty;

public interface ErrorHandler {
}
