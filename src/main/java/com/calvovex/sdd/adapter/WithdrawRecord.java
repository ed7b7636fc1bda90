package com.calvovex.sdd.adapter;

/**
 * The status icon is chosen only for the values 1, 4 and 7.
 */
public class WithdrawRecord {
    // 提现ID以big开头时，则为红包提现
    // 否则为元宝提现
    public String waKey;

    // 提现金额
    public double fee;

    // 提现记录最后更新时间戳
    public String updatedAt;

    // 提现记录创建时间戳
    public String createdAt;

    // 提现状态，1完成；4:审核中；7：审核失败；
    public int status;
}
