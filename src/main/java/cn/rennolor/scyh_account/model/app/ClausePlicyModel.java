/*
 * Carries two HTML strings, clause and plicy; the setters store whatever is passed, null included,
 * and the getters return it unchanged.
 */
package cn.rennolor.scyh_account.model.app;

public class ClausePlicyModel {
    private String clause; // html格式的字符串
    private String plicy; // html格式的字符串

    public String getClause() {
        return clause;
    }

    public void setClause(String clause) {
        this.clause = clause;
    }

    public String getPlicy() {
        return plicy;
    }

    public void setPlicy(String plicy) {
        this.plicy = plicy;
    }
}
