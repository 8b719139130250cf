package cn.evmerix.xisitang.event;

/**
 * <pre>
 *    用于刷新消息通知
 * </pre>
 */
public class RefreshMessageEvent {
    /**
     * Carries no data; receiving it is the whole signal to refresh.
     */
    public RefreshMessageEvent() {
    }
}
