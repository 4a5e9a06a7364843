package app.client.modules.base.event;

/**
 * The EventBus event of a punch, on which C5ScheduleFragment reloads today's records. Nothing in
 * the program posts it.
 */
public class PunchEvent {
}
