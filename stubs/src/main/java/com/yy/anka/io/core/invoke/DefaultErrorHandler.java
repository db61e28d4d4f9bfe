// Stand-in for the maker's anka default error handler (not rebuilt).
package com.yy.anka.io.core.invoke;

import com.yy.anka.io.netty.ErrorHandler;

public class DefaultErrorHandler implements ErrorHandler {
}
