/*
 * Checked exception with an optional custom message.
 */
package cn.rennolor.scyh_account.net;

public class NetException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetException(String msg) {
        this.msg = msg;
    }

    public NetException() {
        super();
    }

    private String msg;

    @Override
    public String getMessage() {
        // An unset or empty message falls back to Exception's message, which is null after the
        // no-argument constructor.
        return msg == null || msg.equals("") ? super.getMessage() : msg;
    }

}
