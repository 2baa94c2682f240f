/*
 * Declares report event codes as String constants; each value is the ten-digit string written in
 * the constant's own name, so event8817000054 holds "8817000054". Because this is an interface,
 * every field is implicitly public, static and final. The interface holds no methods or lookup
 * table. Other code refers to a code by its field name, and editing a value changes the string
 * that every class referring to it holds once those classes are recompiled.
 */
package com.hihonor.adsdk.base.constants;

/**
 * 上报事件码统一管理
 */
public interface EventCodes {
    /**
     * Each value is a string literal and therefore a compile-time constant, which javac copies
     * into every class that reads it. A changed value reaches those classes only when they are
     * recompiled as well; shipping this interface alone is not enough.
     */
    String event8817000054 = "8817000054";
    String event8817000055 = "8817000055";
    String event8817000056 = "8817000056";
    String event8817000057 = "8817000057";
    String event8817000058 = "8817000058";
    String event8817000059 = "8817000059";
    String event8817000060 = "8817000060";
    String event8817000061 = "8817000061";
    String event8817000062 = "8817000062";
    String event8817000063 = "8817000063";
    String event8817000064 = "8817000064";
    String event8817000065 = "8817000065";
    String event8817000066 = "8817000066";
    String event8817000067 = "8817000067";
    String event8817000068 = "8817000068";
    String event8817000070 = "8817000070";
    String event8817000075 = "8817000075";
    String event8817000077 = "8817000077";
    String event8817000078 = "8817000078";
    String event8817000079 = "8817000079";
    String event8817000080 = "8817000080";
    String event8817000081 = "8817000081";
    String event8817000082 = "8817000082";
    String event8817000083 = "8817000083";
    String event8817000085 = "8817000085";
    String event8817000086 = "8817000086";
    /**
     * Declaration order does not follow the numbers: 8817000025 sits here, after 8817000086. Order
     * has no effect on interface constants, so a new code can go anywhere, and a value repeated
     * under another name would still compile without complaint.
     */
    String event8817000025 = "8817000025";
    String event8817000088 = "8817000088";
    /**
     * Using event8817000026 draws a compiler deprecation warning, but the field and its value stay
     * available and behave like the others.
     */
    @Deprecated
    String event8817000026 = "8817000026";
    String event8817000027 = "8817000027";
    String event8817000028 = "8817000028";
    String event8817000029 = "8817000029";
    String event8817000030 = "8817000030";
    String event8817000032 = "8817000032";
    String event8817000033 = "8817000033";
    String event8817000001 = "8817000001";
    String event8817000002 = "8817000002";
    String event8817000040 = "8817000040";
    String event8817000041 = "8817000041";
    String event8817000003 = "8817000003";
    String event8817000004 = "8817000004";
    String event8817000005 = "8817000005";
    String event8817000006 = "8817000006";
    String event8817000007 = "8817000007";
    String event8817000008 = "8817000008";
    String event8817000009 = "8817000009";
    String event8817000010 = "8817000010";
    String event8817000011 = "8817000011";
    String event8817000012 = "8817000012";
    String event8817000013 = "8817000013";
    String event8817000014 = "8817000014";
    String event8817000015 = "8817000015";
    String event8817000016 = "8817000016";
    String event8817000017 = "8817000017";
    String event8817000018 = "8817000018";
    String event8817000019 = "8817000019";
    String event8817000020 = "8817000020";
    String event8817000021 = "8817000021";
    String event8817000022 = "8817000022";
    String event8817000023 = "8817000023";
    String event8817000024 = "8817000024";
    String event8817000034 = "8817000034";
    String event8817000035 = "8817000035";
    String event8817000036 = "8817000036";
    String event8817000037 = "8817000037";
    String event8817000038 = "8817000038";
    String event8817000039 = "8817000039";
    String event8817000042 = "8817000042";
    String event8817000043 = "8817000043";
    String event8817000044 = "8817000044";
    String event8817000045 = "8817000045";
    String event8817000046 = "8817000046";
    String event8817000047 = "8817000047";
    String event8817000048 = "8817000048";
    String event8817000049 = "8817000049";
    String event8817000050 = "8817000050";
    String event8817000051 = "8817000051";
    String event8817000052 = "8817000052";
    String event8817000053 = "8817000053";
}
