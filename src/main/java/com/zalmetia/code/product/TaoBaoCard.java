/*
 * Gson target for one search result card: a title and its seller offers.
 */
package com.zalmetia.code.product;

import java.util.List;

// 和淘宝对接口
public class TaoBaoCard {

	public String			title;

	public List<TaoBaoMarket>	auctionList;

}
