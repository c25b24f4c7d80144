/*
 * Holds one manual string in HTML form behind a plain getter and setter, with no checks.
 */
package cn.rennolor.scyh_account.model.app;

public class AppOperationModel {
    private String operationManual; // html格式的字符串

    public String getOperationManual() {
        return operationManual;
    }

    public void setOperationManual(String operationManual) {
        this.operationManual = operationManual;
    }
}
