/*
 * Holds one configuration response: the media identity, three optional rule objects, a request id
 * and an expire count. All of these are set and read through plain accessors with no validation.
 * Each rule class is a holder with public fields: an action, a rule id, time windows, counters or
 * rates, and a logical operator. No code here applies any rule. The toString methods nest, so
 * printing the outer object also prints each rule through its own toString.
 */
package com.hihonor.adsdk.base.net.resp;

public class ConfigResp {

    private Media mediaInfo;
    private AdRequestBlockingRule adRequestBlockingRule;
    private AdClickBlockingRule adClickBlockingRule;
    private SilentDownloadDegradationRule silentDownloadDegradationRule;
    private String requestId;
    /**
     * Defaults to 0 when never set; this class does not fix its unit.
     */
    private int expire;

    /**
     * Has two time windows and a request count. The fields carry rule parameters only, so callers
     * must read and apply them.
     */
    public static class AdRequestBlockingRule {
        public String action;//指令，规则触发命中后，执行的指令
        public String ruleId;//规则ID
        public double timeWindow1;//过去多久
        public String logicalOperators;//逻辑运算符
        public int requestTimes;//广告请求次数
        public double timeWindow2;// 过去多久

        @Override
        public String toString() {
            // Prints logicalOperators before timeWindow1, so log output does not follow the field
            // declaration order.
            return "AdRequestBlockingRule{" + "action='" + action + '\'' +
                ", ruleId='" + ruleId + '\'' +
                ", logicalOperators='" + logicalOperators + '\'' +
                ", timeWindow1=" + timeWindow1 +
                ", requestTimes=" + requestTimes +
                ", timeWindow2=" + timeWindow2 +
                '}';
        }
    }

    /**
     * Has a single time window plus both a click count and a click rate, in contrast to the
     * two-window request and download rules.
     */
    public static class AdClickBlockingRule {
        public String action;//指令，规则触发命中后，执行的指令
        public String ruleId;//规则ID
        public double timeWindow;//过去多久
        public int clickTimes;//统计周期内的点击次数
        public double clickRate;//统计周期内的点击率
        public String logicalOperators;//逻辑运算符

        @Override
        public String toString() {
            return "AdClickBlockingRule{" + "action='" + action + '\'' +
                ", ruleId='" + ruleId + '\'' +
                ", timeWindow=" + timeWindow +
                ", clickTimes=" + clickTimes +
                ", clickRate=" + clickRate +
                ", logicalOperators='" + logicalOperators + '\'' +
                '}';
        }
    }

    public static class SilentDownloadDegradationRule {
        public String action;//指令，规则触发命中后，执行的指令
        public String ruleId;//规则ID
        public double timeWindow1;//过去多久
        public String logicalOperators;//逻辑运算符
        public int downloadTimes;//下载次数
        public double timeWindow2;// 统计周期

        @Override
        public String toString() {
            // Builds a single long concatenation; the field order in the output matches
            // AdRequestBlockingRule.toString.
            return "SilentDownloadDegradationRule{"
                + "action='" + action + '\'' + ", ruleId='" + ruleId + '\'' + ", logicalOperators='" + logicalOperators
                + '\'' + ", timeWindow1=" + timeWindow1 + ", downloadTimes=" + downloadTimes + ", timeWindow2="
                + timeWindow2 + '}';
        }
    }

    /**
     * The fields are private and this class has no getters or setters, so outside code here can
     * see them only through toString.
     */
    public static class Media {
        //广告媒体ID
        private String mediaId;
        //广告媒体应用包名
        private String mediaPackage;

        @Override
        public String toString() {
            // Unlike the rule classes, this prints values without quotes, so a null id shows as
            // null and an empty one shows nothing.
            return "Media{" +
                "mediaId=" + mediaId +
                ", mediaPackage=" + mediaPackage +
                '}';
        }
    }

    /**
     * Returns null until set, like the other object getters in this class.
     */
    public Media getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(Media mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public AdRequestBlockingRule getAdRequestBlockingRule() {
        return adRequestBlockingRule;
    }

    public void setAdRequestBlockingRule(AdRequestBlockingRule adRequestBlockingRule) {
        this.adRequestBlockingRule = adRequestBlockingRule;
    }

    public AdClickBlockingRule getAdClickBlockingRule() {
        return adClickBlockingRule;
    }

    public void setAdClickBlockingRule(AdClickBlockingRule adClickBlockingRule) {
        this.adClickBlockingRule = adClickBlockingRule;
    }

    public SilentDownloadDegradationRule getSilentDownloadDegradationRule() {
        return silentDownloadDegradationRule;
    }

    public void setSilentDownloadDegradationRule(SilentDownloadDegradationRule silentDownloadDegradationRule) {
        this.silentDownloadDegradationRule = silentDownloadDegradationRule;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    @Override
    public String toString() {
        // String concatenation calls each nested toString, and any member that was never set
        // appears as null rather than throwing.
        return "ConfigResp{" + "mediaInfo=" + mediaInfo +
            ", adRequestBlockingRule=" + adRequestBlockingRule +
            ", adClickBlockingRule=" + adClickBlockingRule +
            ", silentDownloadDegradationRule=" + silentDownloadDegradationRule +
            ", requestId='" + requestId + '\'' +
            ", expire=" + expire +
            '}';
    }
}
