package cn.evmerix.xisitang.event;

/**
 * <pre>
 *     desc   : 用于刷新Web页面
 * </pre>
 */
public class RefreshWebEvent {
    /**
     * Carries no data; receiving it is the whole signal to refresh.
     */
    public RefreshWebEvent() {
    }
}
