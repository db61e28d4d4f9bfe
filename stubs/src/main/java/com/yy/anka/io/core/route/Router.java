// Stand-in for the maker's anka server router (not rebuilt): keeps its packages, IoC support, interceptors and error handler.
package com.yy.anka.io.core.route;

import com.yy.anka.io.core.invoke.interceptor.InterceptorWrapper;
import com.yy.anka.io.netty.ErrorHandler;
import com.yy.anka.io.spring.SpringIocSupport;

import java.util.List;
import java.util.Map;

public class Router {

    private List<String> packages;

    private SpringIocSupport iocSupport;

    private Map<String, InterceptorWrapper> interceptors;

    private ErrorHandler errorHandler;

    public void setPackages(List<String> packages) {
        this.packages = packages;
    }

    public void setIocSupport(SpringIocSupport iocSupport) {
        this.iocSupport = iocSupport;
    }

    public void setInterceptors(Map<String, InterceptorWrapper> interceptors) {
        this.interceptors = interceptors;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

}
