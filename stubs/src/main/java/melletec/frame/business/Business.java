package melletec.frame.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the missing framework: marks a business call.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Business {
    boolean trans() default true;

    /** Whether the call is written to the operator log. */
    boolean log() default true;

    boolean auth() default true;
}
