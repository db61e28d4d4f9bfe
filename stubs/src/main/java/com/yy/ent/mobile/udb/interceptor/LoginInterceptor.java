// Stand-in for the maker's sign-in interceptor (the sign-in service is not rebuilt): with defaultValidate
// it refuses every request it guards with 401, as no ticket can be checked here; without, it lets it pass.
package com.yy.ent.mobile.udb.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.servlet.HandlerInterceptor;

public class LoginInterceptor implements HandlerInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(LoginInterceptor.class);

    private Boolean defaultValidate;

    private ApplicationContext applicationContext;

    public void setDefaultValidate(Boolean defaultValidate) {
        this.defaultValidate = defaultValidate;
    }

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {
        if (Boolean.TRUE.equals(defaultValidate)) {
            logger.info("no ticket checked, refused: {}", request.getRequestURI());
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            return false;
        }
        return true;
    }

}
