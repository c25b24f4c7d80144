// A plain stand-in for MobTech SMSSDK's EventHandler (SMS verification service, not served): subclasses
// receive afterEvent(event, result, data) from the SMSSDK stand-in.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
