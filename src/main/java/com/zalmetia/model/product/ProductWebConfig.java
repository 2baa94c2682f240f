/*
 * Builds cached scraping profiles for six barcode lookup sites. Each profile says how to form the
 * request from a barcode and how to tell a blocked, loading, empty or found page apart. It also
 * says which regex capture group yields each product or firm value. Every getter builds its
 * ProductWebConfig on the first call, stores it in the matching static field, and returns that
 * same instance afterwards, so all callers share one mutable object. Product values go in the
 * inherited RegexFields, while the maker or publisher is kept apart in FirmRegexFields.
 */
package com.zalmetia.model.product;

import com.zalmetia.model.Field;
import com.zalmetia.model.RegexField;
import com.zalmetia.model.UrlField;
import com.zalmetia.model.WebConfig;

public class ProductWebConfig extends WebConfig {
    /**
     * Firm patterns, held apart from the product patterns in RegexFields. Each entry gives the
     * target field name, the pattern and the index of the capture group that holds the value.
     */
    public RegexField[] FirmRegexFields;
    /**
     * Each static field stays null until its getter first runs, then holds the instance that every
     * later call returns.
     */
    private static ProductWebConfig productDouBanConfig;
    private static ProductWebConfig productApi68Config;
    private static ProductWebConfig productGouXinConfig;
    private static ProductWebConfig productShanDongConfig;
    private static ProductWebConfig productGdsImportConfig;
    private static ProductWebConfig productXunConfig;

    public static ProductWebConfig getProductDouBanConfig() {
        if (productDouBanConfig == null) {
            ProductWebConfig config = new ProductWebConfig();
            // The one %s in the format is paired with the single Barcode entry in UrlFields.
            config.UrlFormat = "https://search.douban.com/book/subject_search?cat=1001&search_text=%s";
            config.UrlFields = new UrlField[]{new UrlField("Barcode")};

            config.VerifyRegex = "有异常请求从你的\\s*IP\\s*发出";
            // The \d+ lets the not-found message match whatever barcode was searched, not one
            // fixed number.
            config.NullRegex = "没有找到关于\\s*“\\d+”\\s*的书";
            // The trailing [\s"] makes item-root match only as a whole class token, so a longer
            // class such as item-rootx is not mistaken for it. Every class-based pattern below
            // uses the same guard.
            config.SuccessRegex = "\\sclass\\s*=\\s*\"item-root[\\s\"]";

            config.InvalidTexts = new String[]{ "undefined" };
            config.InvalidImageUrls = new String[]{ "/book-default-lpic.gif" };

            // The author pattern captures lazily inside the same abstract line as the price. A
            // lookahead stops the capture just before an optional slash followed by either a
            // segment ending in the publisher suffix or a number.
            config.RegexFields = new RegexField[]{
                    //输出产品名称
                    new RegexField("ProductName", "\\sclass\\s*=\\s*\"title-text[\\s\"][^>]*>([^<]+)<", 1),
                    //输出产品价格
                    new RegexField("ProductPrice", "\\sclass\\s*=\\s*\"meta abstract[\\s\"][^<]*[/>]\\s*(\\d+(\\.\\d+)?)\\s*<", 1),
                    //输出产品作者
                    new RegexField("ProductAuthor", "\\sclass\\s*=\\s*\"meta abstract[\\s\"][^>]*>([^<]*?)(?=/?(?:[^</]+出版社|\\s*\\d+))[^<]*<", 1)
            };

            // The firm capture starts at the first slash-free segment ending in the publisher
            // suffix. It may extend over further text up to another such suffix, so a name that
            // repeats the suffix is kept whole.
            config.FirmRegexFields = new RegexField[]{
                    //输出出版社
                    new RegexField("FirmName", "\\sclass\\s*=\\s*\"meta abstract[\\s\"][^>]*>[^<]*?([^</]+出版社([^<]+出版社)*)[^<]*<", 1)
            };

            productDouBanConfig = config;
        }
        return productDouBanConfig;
    }

    public static ProductWebConfig getProductApi68Config() {
        if (productApi68Config == null) {
            ProductWebConfig config = new ProductWebConfig();
            config.UrlFormat = "https://68api.com/barcode/%s";
            config.UrlFields = new UrlField[]{new UrlField("Barcode")};

            // A page counts as blocked when an element with the captcha68Api class appears.
            config.VerifyRegex = "\\sclass\\s*=\\s*\"captcha68Api[\\s\"]";
            config.NullRegex = ">\\s*404\\s*<";
            config.SuccessRegex = "\\sclass\\s*=\\s*\"bar-1[\\s\"]";

            config.InvalidTexts = new String[]{ "待补充", "undefined" };
            config.InvalidImageUrls = new String[]{ "/barcodeno.jpg" };

            // In the barcode patterns, group 1 swallows any non-digit prefix and 0? drops one
            // leading zero, which is why group 2 holds the code. For example, 06901234567892<
            // gives 6901234567892, because the zero is consumed and 13 digits follow. The trailing
            // [^\d] rejects runs longer than the allowed lengths.
            config.RegexFields = new RegexField[]{
                    //输出Barcode值
                    new RegexField("Barcode", "商品条形码[^<]*</[^>]+>[^<]*<[a-zA-Z][^>]*>([^<]*[^\\d])?0?(\\d{12,14}|\\d{8})[^\\d]", 2),
                    //输出产品名称
                    new RegexField("ProductName", "\\sclass\\s*=\\s*\"bar-1-right[\\s\"][^<]*<[a-zA-Z][^>]*>([^<]+)<", 1),
                    //输出产品价格
                    new RegexField("ProductPrice", "参考价格[^<]*</[^>]+>[^<]*<[a-zA-Z][^>]*>[^<]*?(\\d+(\\.\\d+)?)", 1),
                    //输出产品图片
                    new RegexField("ProductPicture", "\\sclass\\s*=\\s*\"bar-1-left[\\s\"][\\s\\S]*?<img[^>]*\\ssrc\\s*=\\s*\"([^\"]+)\"", 1),
                    //输出产品品牌
                    new RegexField("ProductBrand", "品牌名称[^<]*</[^>]+>[^<]*<[a-zA-Z][^>]*>([^<]+)<", 1),
                    //输出产品规格
                    new RegexField("ProductSpecification", "规格[^<]*</[^>]+>[^<]*<[a-zA-Z][^>]*>([^<]+)<", 1)
            };

            config.FirmRegexFields = new RegexField[]{
                    //输出公司名称
                    new RegexField("FirmName", "\\sclass\\s*=\\s*\"bar-2-2-2-1[\\s\"][^<]*<[a-zA-Z][^>]*>([^<]+)<", 1)
            };

            productApi68Config = config;
        }
        return productApi68Config;
    }

    public static ProductWebConfig getProductGouXinConfig() {
        if (productGouXinConfig == null) {
            ProductWebConfig config = new ProductWebConfig();
            config.UrlFormat = "https://m.gxzg.org.cn/product/%s?type=barCode";
            config.UrlFields = new UrlField[]{new UrlField("Barcode")};

            // The negative lookahead matches the loading element only while its style lacks
            // display:none, so a hidden spinner no longer counts as loading.
            config.LoadingRegex = "\\sclass\\s*=\\s*\"base-loading[\\s\"](?![^>]*\\sstyle\\s*=\\s*\"([^\"]*;)?\\s*display\\s*:\\s*none)";
            config.NullRegex = "\\sclass\\s*=\\s*\"tab-registration(\\s[^\"]*)?\\spt88[\\s\"]";
            // Success needs the content area first and then, later in the page, the same loading
            // element carrying display:none. Content that appears while the spinner is still
            // visible therefore does not count.
            config.SuccessRegex = "\\sclass\\s*=\\s*\"(?:product-info-top|([^\"]*\\s)?product-tab-content)[\\s\"][\\s\\S]*?\\sclass\\s*=\\s*\"base-loading[\\s\"][^>]*\\sstyle\\s*=\\s*\"([^\"]*;)?\\s*display\\s*:\\s*none";

            config.InvalidTexts = new String[]{ "-", "暂无", "undefined" };
            config.InvalidImageUrls = new String[]{ "/noshop.png" };

            // Price patterns return group 1, which holds the whole number with its decimals. Group
            // 2 is only the fractional part; for example, a price of 12.50 returns 12.50.
            config.RegexFields = new RegexField[]{
                    //输出Barcode值
                    new RegexField("Barcode", "产品条形码[^<]*</[^>]+>[^<]*<[a-zA-Z][^>]*>([^<]*[^\\d])?0?(\\d{12,14}|\\d{8})[^\\d]", 2),
                    //输出产品名称
                    new RegexField("ProductName", "\\sclass\\s*=\\s*\"product-text[\\s\"][^<]*<[a-zA-Z][^>]*>([^<]+?)(（[^<（]*）)?<", 1),
                    //输出产品价格
                    new RegexField("ProductPrice", "参考价：[^<]*</[^>]+>[^<]*<[a-zA-Z][^>]*>[^<]*?(\\d+(\\.\\d+)?)", 1),
                    //输出产品图片
                    new RegexField("ProductPicture", "\\sclass\\s*=\\s*\"imgWH[\\s\"][^<]*<img[^>]*\\ssrc\\s*=\\s*\"((?!\\s*data:image)[^\"]+)\"", 1),
                    //输出产品品牌
                    new RegexField("ProductBrand", "品牌[^<]*</[^>]+>[^<]*<[a-zA-Z][^>]*>([^<]+)<", 1),
                    //输出产品规格
                    new RegexField("ProductSpecification", "规格[^<]*</[^>]+>[^<]*<[a-zA-Z][^>]*>([^<]+)<", 1)
            };

            config.FirmRegexFields = new RegexField[]{
                    //输出公司名称
                    new RegexField("FirmName", "企业名称[^<]*</[^>]+>[^<]*<[a-zA-Z][^>]*>([^<]+)<", 1)
            };

            productGouXinConfig = config;
        }
        return productGouXinConfig;
    }

    public static ProductWebConfig getProductShanDongConfig() {
        if (productShanDongConfig == null) {
            ProductWebConfig config = new ProductWebConfig();
            // The %s is the last query parameter. The other parameters are fixed for every lookup.
            config.UrlFormat = "http://www.sdancc.cn/index/index!queryData.action?way=1&searchtype=&firstway=3&query1=Papery&query2=Flat&query=%s";
            config.UrlFields = new UrlField[]{new UrlField("Barcode")};

            config.VerifyRegex = "\\ssrc\\s*=\\s*\"[^\"]*/checkMa";
            config.NullRegex = ">[^<]*没有符合条件的记录[^<]*<";
            // Success means a header row whose first cell contains the barcode label, followed by
            // a first body cell that contains digits.
            config.SuccessRegex = "<tr[^>]*>[^<]*<td[^>]*>[^<]*商品条码[^<]*</td\\s*>([^<]*<td[^>]*>[^<]*</td\\s*>)*[^<]*</tr\\s*>[^<]*</thead\\s*>[^<]*<tbody[^>]*>[^<]*<tr[^>]*>[^<]*<td[^>]*>[^<]*\\d+[^<]*</td\\s*>";

            config.InvalidTexts = new String[]{ "undefined" };

            // These table patterns locate a column by its header label, then skip the same number
            // of cells in the first body row. The barcode sits in cell one, the name in cell two,
            // the specification in cell three ({2} skipped) and the firm in cell five ({4}
            // skipped). Each repeated group also counts as a capture group, which is why the
            // indexes are 3, 2 and 4.
            config.RegexFields = new RegexField[]{
                    //输出Barcode值
                    new RegexField("Barcode", "<tr[^>]*>[^<]*<td[^>]*>[^<]*商品条码[^<]*</td\\s*>([^<]*<td[^>]*>[^<]*</td\\s*>)*[^<]*</tr\\s*>[^<]*</thead\\s*>[^<]*<tbody[^>]*>[^<]*<tr[^>]*>[^<]*<td[^>]*>([^<]*[^\\d])?0?(\\d{12,14}|\\d{8})[^\\d]", 3),
                    //输出产品名称
                    new RegexField("ProductName", "<tr[^>]*>[^<]*<td[^>]*>[^<]*</td\\s*>[^<]*<td[^>]*>[^<]*名称[^<]*</td\\s*>([^<]*<td[^>]*>[^<]*</td\\s*>)*[^<]*</tr\\s*>[^<]*</thead\\s*>[^<]*<tbody[^>]*>[^<]*<tr[^>]*>[^<]*<td[^>]*>[^<]*</td\\s*>[^<]*<td[^>]*>([^<]+)</td\\s*>", 2),
                    //输出产品规格
                    new RegexField("ProductSpecification", "<tr[^>]*>([^<]*<td[^>]*>[^<]*</td\\s*>){2}[^<]*<td[^>]*>[^<]*规格型号[^<]*</td\\s*>([^<]*<td[^>]*>[^<]*</td\\s*>)*[^<]*</tr\\s*>[^<]*</thead\\s*>[^<]*<tbody[^>]*>[^<]*<tr[^>]*>([^<]*<td[^>]*>[^<]*</td\\s*>){2}[^<]*<td[^>]*>([^<]+)</td\\s*>", 4)
            };

            config.FirmRegexFields = new RegexField[]{
                    //输出公司名称
                    new RegexField("FirmName", "<tr[^>]*>([^<]*<td[^>]*>[^<]*</td\\s*>){4}[^<]*<td[^>]*>[^<]*厂商名称[^<]*</td\\s*>([^<]*<td[^>]*>[^<]*</td\\s*>)*[^<]*</tr\\s*>[^<]*</thead\\s*>[^<]*<tbody[^>]*>[^<]*<tr[^>]*>([^<]*<td[^>]*>[^<]*</td\\s*>){4}[^<]*<td[^>]*>([^<]+)</td\\s*>", 4)
            };

            productShanDongConfig = config;
        }
        return productShanDongConfig;
    }

    public static ProductWebConfig getProductGdsImportConfig() {
        if (productGdsImportConfig == null) {
            ProductWebConfig config = new ProductWebConfig();
            // The keyword follows a # fragment, so the search is handled by the page's script
            // rather than by the server.
            config.UrlFormat = "https://import.gds.org.cn/#/productList/index?keyword=%s";
            config.UrlFields = new UrlField[]{new UrlField("Barcode")};

            // The mask counts as loading only while its style is not display:none, just as in the
            // getProductGouXinConfig profile.
            config.LoadingRegex = "\\sclass\\s*=\\s*\"el-loading-mask[\\s\"](?![^>]*\\sstyle\\s*=\\s*\"([^\"]*;)?\\s*display\\s*:\\s*none)";
            config.NullRegex = "\\sclass\\s*=\\s*\"noData_txt[\\s\"]";
            config.SuccessRegex = "\\sclass\\s*=\\s*\"pro-item[\\s\"]";

            config.InvalidTexts = new String[]{ "错误的条码", "undefined" };
            config.InvalidImageUrls = new String[]{ "/mdefault.jpg", "/defaultImg.4ab4ae3b.png", "/errorImg.6de50f8d.png" };

            config.RegexFields = new RegexField[]{
                    //输出Barcode值
                    new RegexField("Barcode", "商品条码：</[^>]+><[a-zA-Z][^>]*><[a-zA-Z][^>]*>([^<]*[^\\d])?0?(\\d{12,14}|\\d{8})[^\\d]", 2),
                    //输出产品名称
                    new RegexField("ProductName", "\\sclass\\s*=\\s*\"lineOneEllipsis text-link text-center[\\s\"][^>]*>([^<]+)<", 1),
                    //输出产品图片
                    new RegexField("ProductPicture", "\\sclass\\s*=\\s*\"imgShow[\\s\"][\\s\\S]*?<img[^>]*\\ssrc\\s*=\\s*\"([^\"]+)\"", 1)
            };

            config.FirmRegexFields = new RegexField[]{
                    //输出公司名称
                    new RegexField("FirmName", "发布企业：</[^>]+><[a-zA-Z][^>]*><[a-zA-Z][^>]*>([^<]+)<", 1)
            };

            productGdsImportConfig = config;
        }
        return productGdsImportConfig;
    }

    public static ProductWebConfig getProductXunConfig() {
        if (productXunConfig == null) {
            ProductWebConfig config = new ProductWebConfig();
            // This URL has no %s placeholder, and this profile has no UrlFields. The barcode
            // reaches the page only through InitJs.
            config.UrlFormat = "http://www.xunw.com/barcode.html";
            // The script fills the first element named barcode with the %s value, then clicks the
            // first layui-btn element. It does nothing if either element is absent. Its single
            // placeholder pairs with the one Barcode entry in InitJsFields.
            config.InitJs = "javascript:var views=document.getElementsByName(\"barcode\");if(views&&views.length>0){views[0].value=\"%s\";views=document.getElementsByClassName(\"layui-btn\");if(views&&views.length>0){views[0].click();}}";
            config.InitJsFields = new Field[]{new Field("Barcode")};

            config.LoadingRegex = "\\sclass\\s*=\\s*\"layui-layer-loading[\\s\"]";
            config.NullRegex = "\\sclass\\s*=\\s*\"layui-layer-content[\\s\"][^<]*未搜索到相关数据";
            // Success means the element with id barcode starts with text containing at least one
            // digit.
            config.SuccessRegex = "\\sid\\s*=\\s*\"barcode\"[^>]*>[^<]*\\d+";

            config.InvalidTexts = new String[]{ "-", "undefined" };

            // Each value comes from an element with a fixed id, so these patterns do not depend on
            // labels or table layout.
            config.RegexFields = new RegexField[]{
                    //输出Barcode值
                    new RegexField("Barcode", "\\sid\\s*=\\s*\"barcode\"[^>]*>([^<]*[^\\d])?0?(\\d{12,14}|\\d{8})[^\\d]", 2),
                    //输出产品名称
                    new RegexField("ProductName", "\\sid\\s*=\\s*\"name\"[^>]*>([^<]+)<", 1),
                    //输出产品价格
                    new RegexField("ProductPrice", "\\sid\\s*=\\s*\"price\"[^>]*>[^<]*?(\\d+(\\.\\d+)?)", 1),
                    //输出产品品牌
                    new RegexField("ProductBrand", "\\sid\\s*=\\s*\"brand\"[^>]*>([^<]+)<", 1),
                    //输出产品规格
                    new RegexField("ProductSpecification", "\\sid\\s*=\\s*\"spec\"[^>]*>([^<]+)<", 1),
                    //输出产品包装
                    new RegexField("ProductPackaging", "\\sid\\s*=\\s*\"unit\"[^>]*>([^<]+)<", 1)
            };

            config.FirmRegexFields = new RegexField[]{
                    //输出公司名称
                    new RegexField("FirmName", "\\sid\\s*=\\s*\"supplier\"[^>]*>([^<]+)<", 1)
            };

            productXunConfig = config;
        }
        return productXunConfig;
    }
}
