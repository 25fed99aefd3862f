package melletec.frame.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import melletec.util.ThreadLocalUtil;

/**
 * Stand-in for the missing framework: gives the business code the caller of each request,
 * "ClientIp" (remote host + ":" + remote address) and "UserToken" (the HTTP header UserToken).
 */
public class ClientRequestFilter implements Filter {
    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        ThreadLocalUtil.set("ClientIp", request.getRemoteHost() + ":" + request.getRemoteAddr());
        ThreadLocalUtil.set("UserToken", ((HttpServletRequest) request).getHeader("UserToken"));
        try {
            chain.doFilter(request, response);
        } finally {
            ThreadLocalUtil.clear();
        }
    }

    @Override
    public void destroy() {
    }
}
