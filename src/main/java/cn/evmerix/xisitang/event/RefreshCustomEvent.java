/*
 * Empty marker class holding no state, only a no-argument constructor.
 */
package cn.evmerix.xisitang.event;

public class RefreshCustomEvent {
    public RefreshCustomEvent() {
    }
}
