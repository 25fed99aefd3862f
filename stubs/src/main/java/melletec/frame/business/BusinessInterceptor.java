package melletec.frame.business;

import java.util.Date;

import melletec.frame.log.ILog;
import melletec.frame.log.LogHelper;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Stand-in for the missing framework: runs each @Business call in a transaction when trans is
 * true, writes the operator log with the call's LogHelper records after a call with log true, and
 * the error log when a call throws.
 */
public class BusinessInterceptor implements MethodInterceptor, BeanFactoryAware {
    /** The level of errors thrown by business calls. */
    public static final int ERROR_LEVEL = 10;

    private PlatformTransactionManager transactionManager;
    private BeanFactory beanFactory;

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        Business business = AnnotationUtils.findAnnotation(invocation.getMethod(), Business.class);
        String module = invocation.getThis().getClass().getSimpleName();
        TransactionStatus status = business.trans() ? transactionManager.getTransaction(new DefaultTransactionDefinition()) : null;
        try {
            Object result = invocation.proceed();
            if (status != null) {
                transactionManager.commit(status);
            }
            if (business.log()) {
                beanFactory.getBean(ILog.class).logOperator(module + "." + invocation.getMethod().getName() + " " + LogHelper.getLogRecords());
            }
            return result;
        } catch (Throwable ex) {
            if (status != null && !status.isCompleted()) {
                transactionManager.rollback(status);
            }
            beanFactory.getBean(ILog.class).logError("", module, new Date(), String.valueOf(ex.getMessage()), ERROR_LEVEL);
            throw ex;
        } finally {
            LogHelper.clear();
        }
    }

    public void setTransactionManager(PlatformTransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }
}
