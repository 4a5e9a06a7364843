package app.model;

/**
 * 工作台任务统计需要刷新的事件（EventBus）
 */
public class TaskStatsEvent {
}
