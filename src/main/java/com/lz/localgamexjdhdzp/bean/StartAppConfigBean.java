/*
 * Holds the startup config reply; the field names are the JSON keys, so renaming a field stops
 * that key from being read. The class has getters but no setters, so values arrive only through
 * reflective JSON mapping. Every value except status and kp_cd_sec is a string.
 */
package com.lz.localgamexjdhdzp.bean;

/**
 * 应用启动配置（appConfig.ashx getAppConfig），字段名即JSON键名
 */
public class StartAppConfigBean {
    private int status;
    /**
     * Settings grouped by the aw, kp, qp and cp slots; the csj and gdt id fields follow the same
     * slots, and only the csj group adds an xxl id.
     */
    private String aw_plat_cfg, kp_plat_cfg, qp_plat_cfg, cp_plat_cfg;
    private String csj_aw_codeid, csj_kp_codeid, csj_qp_codeid, csj_cp_codeid, csj_xxl_codeid;
    private String gdt_aw_codeid, gdt_kp_codeid, gdt_qp_codeid, gdt_cp_codeid;
    private String force_active, force_vip_tlfc, share_text;
    /**
     * 开屏冷却秒数
     */
    private long kp_cd_sec;

    public int getStatus() { return status; }
    public String getAw_plat_cfg() { return aw_plat_cfg; }
    public String getKp_plat_cfg() { return kp_plat_cfg; }
    public String getQp_plat_cfg() { return qp_plat_cfg; }
    public String getCp_plat_cfg() { return cp_plat_cfg; }
    public String getCsj_aw_codeid() { return csj_aw_codeid; }
    public String getCsj_kp_codeid() { return csj_kp_codeid; }
    public String getCsj_qp_codeid() { return csj_qp_codeid; }
    public String getCsj_cp_codeid() { return csj_cp_codeid; }
    public String getCsj_xxl_codeid() { return csj_xxl_codeid; }
    public String getGdt_aw_codeid() { return gdt_aw_codeid; }
    public String getGdt_kp_codeid() { return gdt_kp_codeid; }
    public String getGdt_qp_codeid() { return gdt_qp_codeid; }
    public String getGdt_cp_codeid() { return gdt_cp_codeid; }
    public String getForce_active() { return force_active; }
    public String getForce_vip_tlfc() { return force_vip_tlfc; }
    public String getShare_text() { return share_text; }
    public long getKp_cd_sec() { return kp_cd_sec; }
}
