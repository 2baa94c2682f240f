/*
 * Gson holder for the data part of a web-scan reply, nested inside UrlSecurityResult. Each field
 * name must equal a key in the reply's JSON, and a key absent from the reply leaves its field
 * null, so callers check each getter's result before use. Six fields share the UrlSecurityProblem
 * type and differ only by key, while score and loudong have their own types.
 */
package com.zalmetia.code.detail;

public class UrlSecurityData {
    /**
     * guama, xujia, cuangai, pangzhu, violation and google are filled from the keys of the same
     * names; renaming one stops Gson from filling it.
     */
    private UrlSecurityProblem guama;
    private UrlSecurityProblem xujia;
    private UrlSecurityProblem cuangai;
    private UrlSecurityProblem pangzhu;
    /**
     * score and loudong are parsed with their own classes, so their JSON objects must have the
     * shape those classes define.
     */
    private UrlSecurityScore score;
    private UrlSecurityProblem violation;
    private UrlSecurityProblem google;
    private UrlSecurityLouDong loudong;

    public UrlSecurityLouDong getLoudong() {
        return loudong;
    }

    public void setLoudong(UrlSecurityLouDong loudong) {
        this.loudong = loudong;
    }

    public UrlSecurityProblem getGuama() {
        return guama;
    }

    public void setGuama(UrlSecurityProblem guama) {
        this.guama = guama;
    }

    public UrlSecurityProblem getXujia() {
        return xujia;
    }

    public void setXujia(UrlSecurityProblem xujia) {
        this.xujia = xujia;
    }

    public UrlSecurityProblem getCuangai() {
        return cuangai;
    }

    public void setCuangai(UrlSecurityProblem cuangai) {
        this.cuangai = cuangai;
    }

    public UrlSecurityProblem getPangzhu() {
        return pangzhu;
    }

    public void setPangzhu(UrlSecurityProblem pangzhu) {
        this.pangzhu = pangzhu;
    }

    public UrlSecurityScore getScore() {
        return score;
    }

    public void setScore(UrlSecurityScore score) {
        this.score = score;
    }

    public UrlSecurityProblem getViolation() {
        return violation;
    }

    public void setViolation(UrlSecurityProblem violation) {
        this.violation = violation;
    }

    public UrlSecurityProblem getGoogle() {
        return google;
    }

    public void setGoogle(UrlSecurityProblem google) {
        this.google = google;
    }
    
}
