/*
 * Checked exception with no state of its own beyond Exception.
 */
package cn.rennolor.scyh_account.net;

public class CallException extends Exception {

    private static final long serialVersionUID = 1L;
}
