// Stand-in for RxHttp (rxhttp.wrapper.annotation.Param), which no registry here serves: marks a custom param
// class; RxHttp's compiler makes a static RxHttp factory of that name for it (here: rxhttp.RxHttp).
package rxhttp.wrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Param {
    String methodName();
}
