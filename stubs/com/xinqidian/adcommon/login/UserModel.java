package com.xinqidian.adcommon.login;

/**
 * Stand-in for the maker's SDK user info answer (com.xinqidian.adcommon.login.UserModel).
 */
public class UserModel {

    public static class DataBean {
        /** The VIP end as epoch milliseconds text, "" when the account never paid. */
        private final String expireDate;

        public DataBean(String expireDate) {
            this.expireDate = expireDate;
        }

        public String getExpireDate() {
            return expireDate;
        }
    }
}
