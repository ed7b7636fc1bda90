/*
 * Stand-in for the TopOn ad SDK (not served): core.b.p is an ad error (AdError).
 */
package com.anythink.core.b;

public class p {
    private final String code;
    private final String desc;

    public p(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String a() {
        return code;
    }

    public String b() {
        return desc;
    }

    public String e() {
        return f();
    }

    public String f() {
        return "code:" + code + ", desc:" + desc;
    }
}
