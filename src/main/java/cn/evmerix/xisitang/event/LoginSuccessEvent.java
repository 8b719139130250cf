package cn.evmerix.xisitang.event;

/**
 * <pre>
 *     desc   : 发送登录成功通知
 * </pre>
 */
public class LoginSuccessEvent {
    /**
     * Carries no data; subscribers act on the event type alone.
     */
    public LoginSuccessEvent() {
    }
}
