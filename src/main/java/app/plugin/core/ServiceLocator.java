/*
 * Process-wide registry of service interfaces, each looked up through ARouter navigation by its
 * interface class. The single instance lives in a nested holder. Each getter resolves its service
 * on first call and caches it in a public field. initServices resolves all of them at once and
 * overwrites any cached fields. getUserProvider, getUser, getRouter and getScanner are aliases
 * that share the caches of their underlying getters.
 */
package app.plugin.core;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.wii.base.service.IDoorService;
import com.calsalia.wii.base.service.IFlutterService;
import com.calsalia.wii.base.service.IFunctionService;
import com.calsalia.wii.base.service.IMessageService;
import com.calsalia.wii.base.service.IQRCodeService;
import com.calsalia.wii.base.service.IRouterService;
import com.calsalia.wii.base.service.ISalesService;
import com.calsalia.wii.base.service.IShellService;
import com.calsalia.wii.base.service.IUserService;

public class ServiceLocator {
    /**
     * The JVM initialises the static field once, when Holder is first used, so the instance is
     * built lazily without explicit locking.
     */
    public static class Holder{
        public final static ServiceLocator instance = new ServiceLocator();
        public static ServiceLocator get(){
            return instance;
        }
    }

    public static ServiceLocator getInstance() {
        return Holder.get();
    }
    /**
     * Each field starts null and is public, so assigning one directly makes the matching getter
     * return that value without a lookup.
     */
    public IDoorService doorService;
    public IFlutterService flutterService;
    public IFunctionService functionService;
    public IMessageService messageService;
    public IQRCodeService qrCodeService;
    public IRouterService routerService;
    public IShellService shellService;
    public IUserService userService;
    public ISalesService salesService;
    /**
     * Private, so the only instance is the one Holder creates.
     */
    private ServiceLocator(){
    }
    public IDoorService getDoorService() {
        // Only a null field triggers a lookup, so if navigation returns null the lookup is
        // repeated on every call; the other lazy getters work the same way.
        if (doorService == null)
            doorService = ARouter.getInstance().navigation(IDoorService.class);
        return doorService;
    }

    public IFlutterService getFlutterService() {
        if (flutterService == null)
            flutterService = ARouter.getInstance().navigation(IFlutterService.class);
        return flutterService;
    }

    public IFunctionService getFunctionService() {
        if (functionService == null)
            functionService = ARouter.getInstance().navigation(IFunctionService.class);
        return functionService;
    }

    public IMessageService getMessageService() {
        if (messageService == null)
            messageService = ARouter.getInstance().navigation(IMessageService.class);
        return messageService;
    }

    public IQRCodeService getQrCodeService() {
        if (qrCodeService == null)
            qrCodeService = ARouter.getInstance().navigation(IQRCodeService.class);
        return qrCodeService;
    }

    public IRouterService getRouterService() {
        if (routerService == null)
            routerService = ARouter.getInstance().navigation(IRouterService.class);
        return routerService;
    }

    public IShellService getShellService() {
        if (shellService == null)
            shellService = ARouter.getInstance().navigation(IShellService.class);
        return shellService;
    }

    public IUserService getUserService() {
        if (userService == null)
            userService = ARouter.getInstance().navigation(IUserService.class);
        return userService;
    }

    /**
     * getUserProvider and getUser both delegate to getUserService and share its cached field.
     */
    public IUserService getUserProvider() {
        return getUserService();
    }

    public IUserService getUser() {
        return getUserService();
    }

    /**
     * Delegates to getRouterService, so it shares that lazy cache.
     */
    public IRouterService getRouter() {
        return getRouterService();
    }

    /**
     * Returns the QR code service through the same lazy cache as getQrCodeService.
     */
    public IQRCodeService getScanner() {
        return getQrCodeService();
    }

    /**
     * salesService is assigned only here, so it stays null until this method runs. All other
     * cached services are replaced with fresh lookups.
     */
    public void initServices() {
        userService = ARouter.getInstance().navigation(IUserService.class);
        routerService = ARouter.getInstance().navigation(IRouterService.class);
        flutterService = ARouter.getInstance().navigation(IFlutterService.class);
        messageService = ARouter.getInstance().navigation(IMessageService.class);
        shellService = ARouter.getInstance().navigation(IShellService.class);
        qrCodeService = ARouter.getInstance().navigation(IQRCodeService.class);//二维码
        functionService = ARouter.getInstance().navigation(IFunctionService.class);
        salesService = ARouter.getInstance().navigation(ISalesService.class);
        doorService = ARouter.getInstance().navigation(IDoorService.class);
    }
}
