package com.calvovex.sdd.config;

/**
 * The remote params that SplashActivity fetches at start; AdSwitch derives its switches and the
 * activity times from them. Until a reply arrives every value is 0 (st is empty).
 */
public class RemoteParams {
    private static int sKs;
    private static int va;
    private static int qa;
    private static int ac;
    private static int ao;
    private static String st = "";
    private static int sth;
    private static int gt;
    private static int edv;

    public static int getSKs() { return sKs; }
    public static void setSKs(int sKs) { RemoteParams.sKs = sKs; }
    public static int getVa() { return va; }
    public static void setVa(int va) { RemoteParams.va = va; }
    public static int getQa() { return qa; }
    public static void setQa(int qa) { RemoteParams.qa = qa; }
    public static int getAc() { return ac; }
    public static void setAc(int ac) { RemoteParams.ac = ac; }
    public static int getAo() { return ao; }
    public static void setAo(int ao) { RemoteParams.ao = ao; }
    public static String getSt() { return st; }
    public static void setSt(String st) { RemoteParams.st = st; }
    public static int getSth() { return sth; }
    public static void setSth(int sth) { RemoteParams.sth = sth; }
    public static int getGt() { return gt; }
    public static void setGt(int gt) { RemoteParams.gt = gt; }
    public static void setEdv(int edv) { RemoteParams.edv = edv; }
}
