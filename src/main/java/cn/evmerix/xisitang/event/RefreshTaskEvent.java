package cn.evmerix.xisitang.event;

/**
 * <pre>
 *     desc   : 任务页面的刷新事件
 * </pre>
 */
public class RefreshTaskEvent {
    /**
     * Carries no data; receiving it is the whole signal to refresh.
     */
    public RefreshTaskEvent() {
    }
}
