/*
 * Holds the server selection that subclasses read when building request URLs. Each Environment2
 * pairs a primary and a backup base URL, and environment stays QA until setEnvironment replaces
 * it.
 */
package com.welvetec.opendoor.api;

public abstract class BaseService {

    public enum  Environment2 {
        API("https://sc.doorvendor.example","https://sc.doorvendor.example"),
        QA("https://qasc.doorvendor.example","https://qasc.doorvendor.example"),
        LOCAL("http://127.0.0.1:18590","http://127.0.0.1:18590"),
        /**
         * DEV is the only entry whose backup URL differs from its primary, so only in DEV do the
         * V4 calls reach a different host.
         */
        DEV("http://192.168.56.101:8000","http://10.39.251.122");
        private String url;
        private String backupUrl;
        Environment2(String url, String backupUrl) {
            this.url = url;
            this.backupUrl = backupUrl;
        }
        public String getUrl() {
            return url;
        }
        public String getBackupUrl() {
            return backupUrl;
        }
    }
    public Environment2 environment=Environment2.QA;

    /**
     * The new value applies to requests built after this call.
     */
    public void setEnvironment(Environment2 environment){
        this.environment=environment;
    }
}
