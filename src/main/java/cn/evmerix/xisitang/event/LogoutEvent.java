package cn.evmerix.xisitang.event;

/**
 * <pre>
 *
 *     desc   : 退出登录事件
 * </pre>
 */
public class LogoutEvent {
    /**
     * Posted by CommonHelper.LogOut after the token is cleared and login opened.
     */
    public LogoutEvent() {
    }
}
