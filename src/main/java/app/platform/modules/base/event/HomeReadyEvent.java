package app.platform.modules.base.event;

/**
 * Posted on the EventBus by the home page once its presenter has loaded the start-up data.
 */
public class HomeReadyEvent {
}
