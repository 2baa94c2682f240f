/*
 * Resolves host names through a remote HTTP DNS service and builds DnsData of type 2. The factory
 * methods fix the mode once. The HTTP mode sends an id, encrypts the host list and decrypts the
 * reply with AES when an AES key is given, otherwise with DES. The HTTPS mode sends a token and
 * reads a plain reply. multiLookup checks the hosts, builds the URL, sends a GET with the
 * configured timeouts, reads the body, decrypts it when needed and parses it into DnsData. Every
 * failure ends as an empty list rather than an exception, and lookup is multiLookup for a single
 * host.
 */
package com.hihonor.hm.httpdns.tencent;

import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.hm.httpdns.ResolveType;
import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.dns.IDns;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * TencentDns
 *
 */
public class TencentDns implements IDns {
    /**
     * DNS解析类型.
     */
    public static final int DNS_TYPE = 2;
    /**
     * The constant TAG.
     */
    private static final String TAG = "TencentDns";
    /**
     * These Base64 constants are decoded once at class load into the default server addresses for
     * the HTTP and HTTPS modes.
     */
    private static final String DNS_SERVICE_SECRET_HTTP_IP = "MTB1LsE2VuE7Jni9";
    private static final String DNS_SERVICE_SECURE_HTTPS_IP = "MTE5LjI5LjI5Ljk5";
    /**
     * The constant Ip http.
     */
    private static final String IP_HTTP = new String(Base64.decode(DNS_SERVICE_SECRET_HTTP_IP, Base64.NO_WRAP),
        StandardCharsets.UTF_8);
    /**
     * The constant Ip https.
     */
    private static final String IP_HTTPS = new String(Base64.decode(DNS_SERVICE_SECURE_HTTPS_IP, Base64.NO_WRAP),
        StandardCharsets.UTF_8);
    /**
     * The constant TIME_OUT, Default timeout time of request method.
     */
    public static final int TIME_OUT = 2000;
    /**
     * The Custom server ip.
     */
    private String customServerIp;
    /**
     * The Use https.
     */
    private boolean useHttps;
    /**
     * The Token, 使用Https的Token.
     */
    private String token;
    /**
     * The Id, 使用Http的id.
     */
    private String id;
    /**
     * 超时时间
     * The Timeout millis.
     */
    private int timeoutMillis = TIME_OUT;
    /**
     * 加密方式，用于Http的解密方式
     * The Use aes.
     */
    private boolean useAes;
    /**
     * Http使用的Aes的Key.
     */
    private String aesKey;
    /**
     * Http使用的Des的Key.
     */
    private String desKey;

    /**
     * 用于控制DNS域名解析的IP类型
     */
    private ResolveType resolveType = ResolveType.A;

    /**
     * Instantiates a new Tencent dns.
     * 私有化默认构造器，构造TencentDns对象必须通过内部方法
     */
    private TencentDns() {

    }

    /**
     * Create by http tencent dns.
     *
     * @param id 解析的产品ID，也叫事业ID，登录腾讯云控制台获取ID，并授权该ID可以解析对应的已测试域名
     * @param aesKey aes的密钥秘钥Key，如果使用AES进行DNS解析返回结果的二次解密，需要传递该Key
     * @param desKey des的密钥秘钥Key，如果使用DES进行DNS解析返回结果的二次解密，需要传递该Key
     * @return the tencent dns
     */
    public static TencentDns createByHttp(String id, String aesKey, String desKey) {
        // Delegates with the default timeout of 2000 milliseconds.
        return createByHttp(id, aesKey, desKey, TIME_OUT);
    }

    /**
     * Create by https tencent dns.
     *
     * @param token 授权Token
     * @return the tencent dns
     */
    public static TencentDns createByHttps(String token) {
        // Delegates with the default timeout of 2000 milliseconds.
        return createByHttps(token, TIME_OUT);
    }

    /**
     * useAes is set at creation only when the AES key is non-empty; otherwise the DES key is used.
     */
    private String decrypt(String content) throws Exception {
        if (useAes) {
            return EncryptUtil.decryptAES(content, this.aesKey);
        } else {
            return EncryptUtil.decryptDES(content, this.desKey);
        }
    }

    /**
     * Shares its algorithm choice with decrypt, so the outgoing query and the reply use the same
     * algorithm and key.
     */
    private String encrypt(String content) throws Exception {
        if (useAes) {
            return EncryptUtil.encryptAES(content, this.aesKey);
        } else {
            return EncryptUtil.encryptDES(content, this.desKey);
        }
    }

    /**
     * 将解析到的单个域名的DNS信息封装成DnsData对象
     *
     * @param host 域名
     * @param dns 单个域名的DNS信息
     * @return 单个域名的解析信息
     */
    private DnsData getDnsFromStr(String host, String dns) {
        // Accepts either "ips,ttl" or two such groups joined by "-", with IPs separated by ";".
        // For example, "a;b,300-c,120" yields the IPs [a, b, c] with a TTL of 120.
        if (dns == null || dns.length() == 0) {
            return null;
        }

        // An IP part of "0" means that group has no result and is skipped, so "0,0-c,60" yields
        // only c with a TTL of 60.
        if (dns.contains("-")) {
            String[] data = dns.split("-");
            int ttl = 0;
            List<String> ips = new ArrayList<>();
            if (data.length > 0) {
                String[] split1 = data[0].split(",");
                if (split1.length == 2) {
                    String ip1 = split1[0];
                    String ttl1 = split1[1];
                    if (ip1 != null && !ip1.equals("0")) {
                        ips.addAll(Arrays.asList(ip1.split(";")));
                        // A non-numeric TTL throws NumberFormatException. multiLookup catches it,
                        // and the whole batch becomes an empty list.
                        ttl = Integer.parseInt(ttl1);
                    }
                }
            }
            if (data.length > 1) {
                String[] split1 = data[1].split(",");
                if (split1.length == 2) {
                    String ip1 = split1[0];
                    String ttl1 = split1[1];
                    if (ip1 != null && !ip1.equals("0")) {
                        ips.addAll(Arrays.asList(ip1.split(";")));
                        int ttl2 = Integer.parseInt(ttl1);
                        // When the first group gave no TTL, the second group's TTL is taken.
                        // Otherwise the smaller of the two is kept, so the entry expires when its
                        // shorter group does.
                        ttl = (ttl == 0) ? ttl2 : Math.min(ttl, ttl2);
                    }
                }
            }

            // The two-group form is rejected when no IPs were found or the TTL is not positive.
            if (ips.isEmpty() || ttl <= 0) {
                return null;
            }

            // join the two groups ip
            DnsData.Builder builder = new DnsData.Builder(host);
            builder.setType(DNS_TYPE);
            builder.setTtl(ttl);
            builder.setModifyTime(System.currentTimeMillis());
            builder.setIps(ips);
            builder.setServerIp(getDnsServerInfo());
            return builder.build();
        } else {
            // In the single-group form the TTL is stored as parsed.
            String[] data = dns.split(",");
            if (data.length == 2) {
                String ip1 = data[0];
                String ttl1 = data[1];
                if (ip1 != null && !ip1.equals("0")) {
                    DnsData.Builder builder = new DnsData.Builder(host);
                    builder.setType(DNS_TYPE);
                    builder.setTtl(Integer.parseInt(ttl1));
                    builder.setModifyTime(System.currentTimeMillis());
                    builder.setIps(Arrays.asList(data[0].split(";")));
                    builder.setServerIp(getDnsServerInfo());
                    return builder.build();
                }
            }
        }
        return null;
    }

    /**
     * 将解析到的DNS信息封装成DnsData列表
     *
     * @param hosts 待解析域名列表
     * @param data 待解析的域名的DNS信息
     * @return 解析结果集合DnsData列表
     */
    private List<DnsData> getDnsListFromStr(List<String> hosts, String data) {
        if (data == null || data.length() == 0) {
            return Collections.emptyList();
        }

        List<DnsData> results = new ArrayList<>();
        // With one host the reply has no host prefix, so the requested host name is attached here.
        if (hosts.size() == 1) {
            // 单个域名解析的结果集在腾讯云HTTPDNS服务器中是无标识的，需额外手动加上
            DnsData dnsData = getDnsFromStr(hosts.get(0), data);
            if (dnsData != null) {
                results.add(dnsData);
            }
        } else {
            // With several hosts each line reads "host.:data". For example, "a.com.:x;y,60" gives
            // the host "a.com" and the data "x;y,60". Lines that do not split into two parts are
            // skipped, so the results may be fewer than the hosts and need not follow their order.
            String[] datas = data.split("\n");
            for (String dns : datas) {
                String[] result = dns.split("\\.:");
                if (result.length != 2) {
                    continue;
                }
                DnsData dnsData = getDnsFromStr(result[0], result[1]);
                if (dnsData != null) {
                    results.add(dnsData);
                }
            }
        }
        return results;
    }

    /**
     * 获取Http方式的完整的DNS解析访问的URL
     *
     * @param hosts 待解析域名列表
     * @return Http方式的完整的DNS解析访问的URL
     */
    private String getHttpQueryUrl(List<String> hosts) {
        // An empty host list gives null here, encrypt then throws, and the catch below returns a
        // null URL.
        String hostNames = getQueryHosts(hosts);
        String result;
        try {
            hostNames = encrypt(hostNames);
            String encryptType = useAes ? "aes" : "des";
            StringBuilder sb = new StringBuilder();
            // The encrypted host list is hex, so it goes into the query without escaping, and the
            // alg parameter names the same algorithm that decrypt will use.
            sb.append("http://").append(getDnsServerInfo()).append("/d").append("?dn=").append(hostNames)
                .append("&type=")
                .append(resolveType.getValue()).append("&ttl=1")
                .append("&alg=").append(encryptType).append("&id=").append(id);
            result = sb.toString();
        } catch (Exception ex) {
            DnsLog.d(TAG, "getHttpQueryUrl error!", ex);
            result = null;
        }
        return result;
    }

    /**
     * 获取Https方式的完整的DNS解析访问的URL
     *
     * @param hosts 待解析域名列表
     * @return Https方式的完整的DNS解析访问的URL
     */
    private String getHttpsQueryUrl(List<String> hosts) {
        String queryHosts = getQueryHosts(hosts);
        // A null or empty host string stops the request, and multiLookup then returns an empty
        // list.
        if (TextUtils.isEmpty(queryHosts)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Hosts and the token are appended unescaped; isValidHost has already limited the hosts to
        // letters, digits, dots and hyphens.
        sb.append("https://").append(getDnsServerInfo()).append("/d")
            .append("?dn=").append(queryHosts)
            .append("&token=").append(token)
            .append("&type=").append(resolveType.getValue())
            .append("&ttl=1");
        return sb.toString();
    }

    /**
     * 根据待解析的域名列表获取拼接后的域名列表串
     *
     * @param hosts 待解析域名列表
     * @return 拼接后的域名列表串
     */
    private String getQueryHosts(List<String> hosts) {
        // Each host gets a leading comma and the first comma is cut off: ["a","b"] gives ",a,b"
        // and then "a,b".
        if (hosts == null || hosts.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String host : hosts) {
            sb.append(",").append(host);
        }
        return sb.substring(1);
    }

    /**
     * 校验域名是否合法
     *
     * @param host 域名
     * @return 是否只包含字母、数字、点和连字符
     */
    private boolean isValidHost(String host) {
        // A null or empty host fails the check, because the pattern needs at least one character.
        return host != null && host.matches("^[a-zA-Z0-9.-]+$");
    }

    /**
     * 将输入流转换成字符串
     *
     * @param inputStream 输入流
     * @return 输入流转换成的字符串
     * @throws IOException 异常信息
     */
    private String streamToString(InputStream inputStream) throws IOException {
        // Reads to the end of the stream in 1 KB chunks, closes both streams and decodes the bytes
        // as UTF-8.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.close();
        inputStream.close();
        return baos.toString("UTF-8");
    }

    /**
     * 获取DNS解析的服务器的ip
     *
     * @return DNS解析的服务器的ip
     */
    public String getDnsServerInfo() {
        // A custom server IP overrides the defaults, and a null or empty one falls back to the
        // default for the current mode.
        if (TextUtils.isEmpty(customServerIp)) {
            return useHttps ? IP_HTTPS : IP_HTTP;
        }
        return customServerIp;
    }

    /**
     * Lookup dns data.
     *
     * @param host host
     * @return dns data
     */
    @Override
    public DnsData lookup(String host) {
        // An empty result, from any failure, becomes null, and otherwise the first parsed entry is
        // returned.
        List<DnsData> dnsDataList = multiLookup(Collections.singletonList(host));
        if (dnsDataList == null || dnsDataList.isEmpty()) {
            return null;
        }
        return dnsDataList.get(0);
    }

    @Override
    public List<DnsData> multiLookup(List<String> hosts) {
        DnsLog.d(TAG, ">> start load Tencent HttpDns");
        // One invalid host aborts the whole batch before any request is sent.
        for (String host : hosts) {
            if (!isValidHost(host)) {
                DnsLog.e(TAG, "Invalid host: " + host);
                return Collections.emptyList();
            }
        }
        // 请求串
        String url = useHttps ? getHttpsQueryUrl(hosts) : getHttpQueryUrl(hosts);
        if (url == null) {
            return Collections.emptyList();
        }
        // 请求串中含有token/id，日志中只输出服务器地址
        DnsLog.d(TAG, "[multiLookup]: request start, server:" + getDnsServerInfo());
        try {
            URL url1 = new URL(url);
            // Only http and https URLs are opened; any other protocol returns an empty list.
            if (!(url1.getProtocol().equalsIgnoreCase("http")
                || url1.getProtocol().equalsIgnoreCase("https"))) {
                DnsLog.e(TAG, "The url protocol: <" + url1.getProtocol() + "> is invalid.");
                return Collections.emptyList();
            }
            // DNS解析结果字符串
            String dns;
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url1.openConnection();
            // The same value bounds both connecting and each read.
            httpUrlConnection.setConnectTimeout(timeoutMillis);
            httpUrlConnection.setReadTimeout(timeoutMillis);
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.connect();
            // 返回的数据
            if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // 从inputStream读取返回内容
                dns = streamToString(httpUrlConnection.getInputStream());
            } else {
                // Any status other than 200 gives an empty list without reading the body.
                DnsLog.d(TAG, "[multiLookup]: response is failed !");
                return Collections.emptyList();
            }
            // Https方式返回的结果未加密，无需解密
            if (!this.useHttps) {
                // Only the HTTP mode's reply is encrypted; it is decrypted with the algorithm
                // chosen at creation.
                dns = decrypt(dns);
            }
            DnsLog.d(TAG, "[multiLookup]: response=" + dns);
            return getDnsListFromStr(hosts, dns);
        } catch (Exception e) {
            // Any exception, from network, decryption or TTL parsing, is logged and gives an empty
            // list.
            DnsLog.d(TAG, ">> response is failed with exception !", e);
            return Collections.emptyList();
        }
    }

    /**
     * Gets dns type.
     *
     * @return dns type
     */
    @Override
    public int getDnsType() {
        return DNS_TYPE;
    }

    /**
     * 设置下次请求使用的DNS解析服务器的Ip
     *
     * @param dnsServerIp DNS解析服务器的Ip
     */
    public void setDnsServerIp(final String dnsServerIp) {
        // The new address is used on the next URL built, and null or empty restores the default.
        this.customServerIp = dnsServerIp;
    }

    /**
     * 设置用于控制DNS域名解析的IP类型
     *
     * @param resolveType 指定DNS解析的IP类型，为空时使用A
     */
    public void setResolveType(ResolveType resolveType) {
        // A null argument resets the type to A, so resolveType is never null.
        this.resolveType = (resolveType == null) ? ResolveType.A : resolveType;
    }

    /**
     * Create by http tencent dns.
     *
     * @param id 解析的Id，也叫事业ID，登录腾讯云控制台获取ID，并授权该ID可以解析对应的已测试域名
     * @param aesKey aes的密钥秘钥Key，如果使用AES进行DNS解析返回结果的二次解密，需要传递该Key
     * @param desKey des的密钥秘钥Key，如果使用DES进行DNS解析返回结果的二次解密，需要传递该Key
     * @param timeout 请求超时时间，单位毫秒
     * @return the tencent dns
     */
    public static TencentDns createByHttp(String id, String aesKey, String desKey, int timeout) {
        return createByHttp(id, aesKey, desKey, timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Create by https tencent dns.
     *
     * @param token 授权Token
     * @param timeout 请求超时时间，单位毫秒
     * @return the tencent dns
     */
    public static TencentDns createByHttps(String token, int timeout) {
        return createByHttps(token, timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Create by http tencent dns.
     *
     * @param id 解析的Id，也叫事业ID，登录腾讯云控制台获取ID，并授权该ID可以解析对应的已测试域名
     * @param aesKey Aes加密的密钥AesKey，如果使用AES进行DNS解析返回结果的二次解密，需要传递该Key
     * @param desKey Des加密的密钥DesKey，如果使用DES进行DNS解析返回结果的二次解密，需要传递该Key
     * @param timeout 请求超时时间
     * @param unit 时间单位
     * @return TencentDns tencent dns
     */
    public static TencentDns createByHttp(String id, String aesKey, String desKey, int timeout, TimeUnit unit) {
        // The timeout falls back to 2000 when converting it throws. The millisecond value is cast
        // to int, so 3 seconds gives 3000.
        int timeoutMillis = TIME_OUT;
        try {
            timeoutMillis = (int) unit.toMillis(timeout);
        } catch (Exception ignored) {
            DnsLog.w(TAG, ignored.getMessage());
        }
        TencentDns tencentDns = new TencentDns();
        tencentDns.useHttps = false;
        tencentDns.id = id;
        tencentDns.aesKey = aesKey;
        tencentDns.desKey = desKey;
        tencentDns.timeoutMillis = timeoutMillis;
        // A null or empty AES key leaves useAes false, so DES with desKey is used for the query
        // and the reply.
        if (aesKey != null && aesKey.length() > 0) {
            tencentDns.useAes = true;
        }
        return tencentDns;
    }

    /**
     * Create by https tencent dns.
     *
     * @param token 授权Token
     * @param timeout 请求超时时间
     * @param unit 时间单位
     * @return TencentDns tencent dns
     */
    public static TencentDns createByHttps(String token, int timeout, TimeUnit unit) {
        int timeoutMillis = TIME_OUT;
        try {
            timeoutMillis = (int) unit.toMillis(timeout);
        } catch (Exception ignored) {
            DnsLog.w(TAG, ignored.getMessage());
        }
        TencentDns tencentDns = new TencentDns();
        tencentDns.useHttps = true;
        // The HTTPS mode stores only the token and the timeout; the id and both keys stay null.
        tencentDns.token = token;
        tencentDns.timeoutMillis = timeoutMillis;
        return tencentDns;
    }
}
