/*
 * Optional bean hook whose result AnkaServerAutoConfiguration uses as anka_errorHandler; the
 * default returns DefaultErrorHandler.
 */
package com.yy.live.boot.ankaio.server;

import com.yy.anka.io.core.invoke.DefaultErrorHandler;
import com.yy.anka.io.netty.ErrorHandler;

public interface ErrorHandlerConfigurer {
    default ErrorHandler configErrorHandler(ServerProperties properties) {
        return new DefaultErrorHandler();
    }
}
