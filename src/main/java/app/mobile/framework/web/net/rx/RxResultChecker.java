/*
 * Shared singleton Rx Function that passes each response body to RxUtils.identity and then returns
 * that same body object to the next stage of the chain.
 */
package app.mobile.framework.web.net.rx;

import com.calsalia.app.maia.base.util.RxUtils;

import io.reactivex.functions.Function;

public final class RxResultChecker implements Function {
    public static final RxResultChecker INSTANCE = new RxResultChecker();

    @Override
    public final Object apply(Object body) throws Exception {
        RxUtils.identity(body);
        return body;
    }
}
