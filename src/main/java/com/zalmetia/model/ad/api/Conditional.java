/*
 * Each condition is a Name, an operator name in Compare and a string Value. isValid evaluates a
 * list of groups: a group passes when all its conditions pass, and the whole list passes when any
 * group does, or when it is null or empty. The isInValid helpers return true when a condition
 * fails, and any operator they do not handle makes it fail.
 */
package com.zalmetia.model.ad.api;

import com.zalmetia.config.ConfigManager;

import java.util.List;

public class Conditional {
    public String Name;
    public String Compare;
    public String Value;

    /**
     * Integer test; Value is parsed on every call, so a non-numeric Value throws
     * NumberFormatException. For example, Greater with Value 28 fails for 28 and passes for 29. In
     * and NotIn are not handled, so they fail.
     */
    public static boolean isInValid(Conditional conditional, int num) {
        if (CompareType.Greater.name().equals(conditional.Compare)) {
            return num <= Integer.parseInt(conditional.Value);
        } else if (CompareType.Less.name().equals(conditional.Compare)) {
            return num >= Integer.parseInt(conditional.Value);
        } else if (CompareType.Equal.name().equals(conditional.Compare)) {
            return num != Integer.parseInt(conditional.Value);
        } else if (CompareType.NotEqual.name().equals(conditional.Compare)) {
            return num == Integer.parseInt(conditional.Value);
        } else {
            return true;
        }
    }

    /**
     * String test with exact, case-sensitive matching; Greater and Less are not handled, so they
     * fail.
     */
    public static boolean isInValid(Conditional conditional, String value) {
        if (CompareType.Equal.name().equals(conditional.Compare)) {
            return !value.equals(conditional.Value);
        } else if (CompareType.NotEqual.name().equals(conditional.Compare)) {
            return value.equals(conditional.Value);
        } else if (CompareType.In.name().equals(conditional.Compare)) {
            return !in(value, conditional.Value);
        } else if (CompareType.NotIn.name().equals(conditional.Compare)) {
            return in(value, conditional.Value);
        } else {
            return true;
        }
    }

    /**
     * Splits on bare commas without trimming, so "a, b" does not match "b".
     */
    public static boolean in(String value, String item) {
        String[] items = item.split(",");
        for (String s:items) {
            if (value.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The sign of ConfigManager.compareVersion(value, Value) decides: Greater needs it positive,
     * Less negative, Equal zero and NotEqual non-zero.
     */
    public static boolean isInValidVersion(Conditional conditional, String value) {
        if (CompareType.Greater.name().equals(conditional.Compare)) {
            return ConfigManager.compareVersion(value, conditional.Value) <= 0;
        } else if (CompareType.Less.name().equals(conditional.Compare)) {
            return ConfigManager.compareVersion(value, conditional.Value) >= 0;
        } else if (CompareType.Equal.name().equals(conditional.Compare)) {
            return ConfigManager.compareVersion(value, conditional.Value) != 0;
        } else if (CompareType.NotEqual.name().equals(conditional.Compare)) {
            return ConfigManager.compareVersion(value, conditional.Value) == 0;
        } else {
            return true;
        }
    }

    public static boolean isValid(List<List<Conditional>> conditionals, ConditionalInfo conditionalInfo, boolean isNewUser, String adVersion) {
        if (conditionals == null || conditionals.isEmpty()) {
            return true;
        }
        for (List<Conditional> conditionalList: conditionals) {
            // Reset for each group, so a group that is empty or holds only unrecognised names
            // passes.
            boolean isAllValid = true;
            for (Conditional conditional: conditionalList) {
                if ("IsNewUser".equals(conditional.Name)) {
                    // Boolean.parseBoolean returns true only for "true" in any letter case, so any
                    // other Value means false.
                    isAllValid = isNewUser == Boolean.parseBoolean(conditional.Value);
                } else if ("IsHms".equals(conditional.Name)) {
                    isAllValid = conditionalInfo.isHms == Boolean.parseBoolean(conditional.Value);
                } else if ("AppStore".equals(conditional.Name)) {
                    isAllValid = !isInValid(conditional, conditionalInfo.appStore);
                } else if ("Manufacturer".equals(conditional.Name)) {
                    isAllValid = !isInValid(conditional, conditionalInfo.manufacturer);
                } else if ("AppVersion".equals(conditional.Name)) {
                    // appVersion and androidVersion are ints, so these use the numeric overload;
                    // for example, AndroidVersion Greater 28 passes on SDK level 29.
                    isAllValid = !isInValid(conditional, conditionalInfo.appVersion);
                } else if ("AndroidVersion".equals(conditional.Name)) {
                    isAllValid = !isInValid(conditional, conditionalInfo.androidVersion);
                } else if ("AdVersion".equals(conditional.Name)) {
                    isAllValid = !isInValidVersion(conditional, adVersion);
                }
                // The first failing condition ends its group; later groups are still tried.
                if (!isAllValid) {
                    break;
                }
            }
            if (isAllValid) {
                return true;
            }
        }
        return false;
    }
}
