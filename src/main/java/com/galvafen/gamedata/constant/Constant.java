/*
 * Fixed values for the game-data SDK: local database limits, the version strings that HttpUtil
 * adds to every request carrying base parameters, string keys, crypto constants and the SQL that
 * creates the local report table.
 */
package com.galvafen.gamedata.constant;

public class Constant {

    public static final int DATABASE_MAX_COUNT = 30;

    public static final int DATABASE_MAX_CLEAR_DATA = 10;

    public static final String SDK_VERSION = "1.5.3";

    public static final String API_VERSION = "1.2";

    public static final String GalvaFenInstallReported = "GalvaFenInstallReported";

    public static final String GalvaFenGPURender = "GalvaFenGPURender";

    public static final String GalvaFenGPUVendor = "GalvaFenGPUVendor";

    public static final String GalvaFenGPUObationState = "GalvaFenGPUObationState";

    public static final String GalvaFenBatchLocalData = "GalvaFenBatchLocalData";

    public static final String AES_IV = "cfbsdfgsdfxccvd1";

    public static final String RAS_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5Z5t/8sZI6c8zLnKHrBwGj" +
            "30Ifb+Z124l2z1/ZheUn6XCFVz5cwVpv8TH8Ls91w8tXohFuSYbaaCp2SGoiNEyFKD" +
            "uJhJ8KSBMNKri7Oo+a2xQggJi3JxYjbB/lbDNgAUgsDbQl9LHrXasdt1HViXRNVrS6" +
            "imDYAud1DsuL5uxelbHtahLQNG73Z70RvTjzJZsc8JjetTmtc2SnnIvBPHdr6sOghq" +
            "8WO0DrjDLrNRTxjo2powZCEvMbLYPArgx+RsLe2hT1X70p5JB81d6bJ0DxTzIBJjjv" +
            "3sHCcfQjGESQKNOdGaMCVTxcz1NlwUJw0fTWJW4jjqF+wM8AmQdGOZRwIDAQAB";

    /**
     * Not final, so it can be reassigned at runtime; each row of batchperservedata holds one
     * non-null data text, a report_count that starts at 0, and a required report_statu flag.
     */
    public static String report_data_table_sql = "create table batchperservedata (" +
            "id integer primary key autoincrement, " +
            "data text not null, " +
            "report_count int not null default (0), " +    //上报次数
            "report_statu boolean not null" +
            ");";

    public static final int RETRY_REPORT = 5;
}
