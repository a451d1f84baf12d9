// Stand-in for the ad library's bean (not the real library): the code ids per platform and ad type,
// stored by the app as Gson JSON under AdShowIds (AdPlayUtil reads the field names).
package com.lz.lzadutis.bean;

public class Adids {
    private String csj_aw_codeid, csj_kp_codeid, gdt_aw_codeid, gdt_kp_codeid,
            csj_qp_codeid, csj_cp_codeid, gdt_qp_codeid, gdt_cp_codeid;

    public void setCsj_aw_codeid(String s) { csj_aw_codeid = s; }
    public void setCsj_kp_codeid(String s) { csj_kp_codeid = s; }
    public void setGdt_aw_codeid(String s) { gdt_aw_codeid = s; }
    public void setGdt_kp_codeid(String s) { gdt_kp_codeid = s; }
    public void setCsj_qp_codeid(String s) { csj_qp_codeid = s; }
    public void setCsj_cp_codeid(String s) { csj_cp_codeid = s; }
    public void setGdt_qp_codeid(String s) { gdt_qp_codeid = s; }
    public void setGdt_cp_codeid(String s) { gdt_cp_codeid = s; }
}
